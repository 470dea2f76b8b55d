/*
 * Checked exception that carries an integer error code along with its message, so callers of the
 * image enhancement code can tell argument errors from native failures.
 */
package com.elsadex.instaxshare.i2fdia;

public class I2FDIA_Exception extends Exception {

//-----------------------------------------------------------------------------
//  メンバー定義
//-----------------------------------------------------------------------------
    int	error_cd;

//-----------------------------------------------------------------------------
//  コンストラクタ
//-----------------------------------------------------------------------------
    public I2FDIA_Exception() {
        // With no arguments the code is -1 and the message is null.
        this.error_cd = -1;
    }

    /**
     * 引数のエラーコードを設定します。
     *
     * @param	i_error_cd	エラーコード
     * @param	i_message		メッセージ
     */
    public I2FDIA_Exception(int i_error_cd, String i_message) {
        super(i_message);
        this.error_cd = i_error_cd;
    }

//-----------------------------------------------------------------------------
//  メソッド定義
//-----------------------------------------------------------------------------
    /**
     * エラーコードを取得します。
     *
     * @return	エラーコード
     */
    public int get_error_cd() {
        // Returns the code set at construction, for example 30001 when the profile path was empty.
        return error_cd;
    }

}
