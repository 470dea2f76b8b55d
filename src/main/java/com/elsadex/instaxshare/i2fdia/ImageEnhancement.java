/*
 * Runs a native image enhancement on an ARGB_8888 bitmap. Loading the class loads the native
 * libraries. EnhanceImage checks its arguments, copies the bitmap's pixels into a byte array, and
 * passes that array to the native method with the profile path, the mode code and an output
 * parallax array. On success it builds a new bitmap from the same array. Every failure, whether
 * from an argument check or from the native return code, comes out as an I2FDIA_Exception with a
 * numeric code.
 */
package com.elsadex.instaxshare.i2fdia;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
*@class ImageEnhancement
* ライブラリへのインターフェースを提供するクラス。
*/
public class ImageEnhancement {

    //-----------------------------------------------------------------------------
    //  クラス定数定義
    //-----------------------------------------------------------------------------
    static final int noError = 0;
    /**
     * Codes 30001 to 30005 below are the argument-check failures, raised before any native call.
     */
    static final int erroBaseError = 30000;

    static final int errParamPathEmpty = 30001;
    static final int errParamPathNoExist = 30002;
    static final int errModeNoExist = 30003;
    static final int errImageEmpty = 30004;
    static final int errNotSupportedImage = 30005;


    //-----------------------------------------------------------------------------
    //  ライブラリロード
    //-----------------------------------------------------------------------------
    static {
        // 32bitの場合はライブラリをロード
        if(!Build.CPU_ABI.contains("64") && !Build.CPU_ABI2.contains("64")) {
            // These libraries load only when neither reported ABI string contains 64, while the
            // four after the block load on every device. A library that cannot be found makes
            // class initialisation fail with UnsatisfiedLinkError.
            System.loadLibrary("fdiatool");
            System.loadLibrary("fdiabase");
            System.loadLibrary("fdiaprofile");
            System.loadLibrary("fdiaprofileex");
            System.loadLibrary("fdiapreference");
            System.loadLibrary("fdiafile");
            System.loadLibrary("fdiaconv");
            System.loadLibrary("fdiaprofilemgr");
            System.loadLibrary("fdiasetup");
            System.loadLibrary("i2fdiawrapper");
        }
        // 32bit or 64bitの場合はライブラリをロード
        System.loadLibrary("iconv");
        System.loadLibrary("ffaipii");
        System.loadLibrary("i2fdiainstaxwrapper");
        System.loadLibrary("jnii2fdiainstaxwrapper");
    }

    //-----------------------------------------------------------------------------
    //  ネイティブメソッド定義
    //-----------------------------------------------------------------------------
    /**
     * Native メソッド本体
     *
     * @param app_context アプリケーションコンテキスト
     * @param param_Path パラメータプロファイルパス
     * @param param_mode Enhance Mode
     * @param image_data (ByteArray)　トリミング済の編集対象画像
     * @param Width トリミング済の編集対象画像幅
     * @param Height トリミング済の編集対象画像高さ
     * @param outParallax 出力データ視差データ取得
     *
     * @return 0:正常終了、0！：異常終了
     */
    private native int enhanceImageImpl(Context app_context, String param_Path, int param_mode, byte[] image_data, int Width, int Height, byte[] outParallax);

    //-----------------------------------------------------------------------------
    //  メソッド定義
    //-----------------------------------------------------------------------------
    /**
     * Bitmap形式からRGBA(ByteArray)形式への変換
     *
     * @param image トリミング済みbitmap画像
     */
    private ByteBuffer convertImageToRGBA(Bitmap image) {

        // The buffer holds four bytes per pixel, so a 100 by 50 bitmap needs 20,000 bytes.
        // allocate makes a heap buffer, which is what lets EnhanceImage hand its array() to native
        // code.
        ByteBuffer ByteImage = ByteBuffer.allocate(image.getWidth() * image.getHeight() * 4);// 1ピクセルのRGBA値のデータサイズは4byte
        image.copyPixelsToBuffer(ByteImage);
        // copyPixelsToBuffer advances the position, so it is rewound to make readers start at the
        // first pixel.
        ByteImage.position(0);

        return ByteImage;
    }

    /**
     * RGBA形式からbitmapへの変換
     *
     * @param Image RGBA形式のImage
     * @param m_width トリミング済みbitmap画像幅
     * @param m_height トリミング済みbitmap画像高さ
     * @param image トリミング済みbitmap画像(return用)
     */
    private Bitmap convertRGBAToImage(ByteBuffer Image,int m_width,int m_height, Bitmap image) {

        final int[] color = new int[m_width * m_height]; //pixels

        // The zero-filled color array only sets the new bitmap's size and its ARGB_8888 format
        // before the buffer's bytes are copied in.
        Bitmap TargetImage = Bitmap.createBitmap(
                color, m_width, m_height, Bitmap.Config.ARGB_8888);
        TargetImage.copyPixelsFromBuffer(Image);

        return TargetImage;
    }

    /**
     *
     * @param app_context アプリケーションコンテキスト
     * @param param_Path パラメータプロファイルパス
     * @param param_mode Enhance Mode
     * @param ImageParallax 出力視差結果取得
     * @param ProcessedImage トリミング済の編集対象画像bitmap
     */
    public  Bitmap EnhanceImage(
            Context app_context,
            String param_Path,
            EnhanceMode param_mode,
            byte[] ImageParallax,
            Bitmap ProcessedImage
            )throws I2FDIA_Exception
    {
        //引数チェック:param_Path
        if(param_Path == null || param_Path.equals(""))
        {
            throw new I2FDIA_Exception(errParamPathEmpty, "param Path is NULL or Empty");
        }

        //引数チェック:ファイルの存在
        File fl = new File(param_Path);
        // Only existence is checked, so a path to a directory also passes.
        if(!fl.exists())
        {
            throw new I2FDIA_Exception(errParamPathNoExist, "param Path is not exist");
        }

        //引数チェック:param_mode
        if( param_mode.getCode() < 0 || param_mode.getCode() >= 10)
        {
            // Mode codes outside 0 to 9 are rejected here, before the native call. A null mode
            // instead throws NullPointerException at getCode.
            throw new I2FDIA_Exception(errModeNoExist, "EnhanceMode is Out of Range");
        }

        //引数チェック: ProcessedImage
        if(ProcessedImage == null)
        {
            throw new I2FDIA_Exception(errImageEmpty, "Image Data is NULL");
        }

        // The byte layout passed to native code is four bytes per pixel, so only ARGB_8888 bitmaps
        // are accepted.
        if(ProcessedImage.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new I2FDIA_Exception(errNotSupportedImage, "Unsupported Image");
        }

        //ImageSize取得
        int m_width = ProcessedImage.getWidth();
        int m_height = ProcessedImage.getHeight();

        //ImageDataをRGBA値のFormatに変換
        ByteBuffer RGBAImage  = convertImageToRGBA(ProcessedImage);

        //ライブラリ呼び出し
        int ret_code;
        // The native call receives the buffer's backing array itself, so whatever the array holds
        // after the call is what gets turned back into a bitmap. ImageParallax is passed straight
        // through as the output array.
        ret_code = enhanceImageImpl(app_context,param_Path,param_mode.getCode(),RGBAImage.array(),m_width,m_height,ImageParallax);
        // Rewinds so that the conversion below copies from the first byte.
        RGBAImage.position(0);

        // Zero means success and any other value raises an exception, split by range. For example,
        // 25000 is reported as a JNI error, while 1 or 30000 is reported as a wrapper error.
        if(ret_code == 0)
        {
            //ImageData変換、戻す
            ProcessedImage = convertRGBAToImage(RGBAImage,m_width,m_height,ProcessedImage);

            return 	ProcessedImage;
        }
        else if( (20000<=ret_code) && (ret_code<=29999))
        {
            //JNI側エラー
            throw new I2FDIA_Exception(ret_code, "JNI Error error_cd = " + Integer.toString(ret_code));
        }
        else
        {
            //インスタックスラッパー側エラー
            throw new I2FDIA_Exception(ret_code, "WeldevikWrapper Error error_cd = " + Integer.toString(ret_code));
        }
    }
}
