/*
 * Shrinks an image file to a JPEG of at most targetSize KiB where possible. It reads the bounds,
 * fits a box (600x800 by default, swapped for 90 or 270 degree EXIF tags), decodes with
 * subsampling, scales exactly, rotates per EXIF, then re-encodes at falling quality. Every
 * overload ends in the five-argument compressImage. Calls sharing a directory share one temp.jpg,
 * so each call deletes the file an earlier call returned. The result is that path, or null on a
 * decode or write failure.
 */
package com.elsadex.bluetooth.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Compressor {

    /**
     * Starts from the rounded smaller of the height and width ratios, or 1 if the source already
     * fits, then increments until the decoded pixels are at most twice the requested area.
     * Example: 4000x3000 against 800x600 gives ratios 5 and 5, and 12,000,000 / 25 = 480,000 is
     * under the 960,000 cap, so 5 is returned.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        float totalPixels = width * height;
        float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    @Deprecated
    public static String compressImage(String imageUri) {

        return compressImage(imageUri, 60, "WeldevikMini");

    }

    /**
     * Deletes any existing parentDir/temp.jpg and returns its path; parentDir is not created here.
     */
    private static String getFilename(File parentDir) {

        File file = new File(parentDir, "temp.jpg");
        if (file.exists()) {
            file.delete();
        }
        return file.getAbsolutePath();

    }

    public static String compressImage(String imageUri, File parentDir) {

        return compressImage(imageUri, 60, parentDir);

    }

    @Deprecated
    public static String compressImage(String imageUri, int targetSize, String customDirectory) {

        // Creates the external storage root's customDirectory/.Temp, with parents, when missing.
        File parentDir = new File(Environment.getExternalStorageDirectory().getPath(), customDirectory + "/.Temp");
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        return compressImage(imageUri, targetSize, parentDir);

    }

    public static String compressImage(String imageUri, int targetSize, File parentDir) {

        return compressImage(imageUri, targetSize, parentDir, 600, 800);

    }

    public static String compressImage(String imageUri, int targetSize, File parentDir, int newWidth, int newHeight) {

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        // A bounds-only decode fills outWidth and outHeight and leaves bmp null.
        Bitmap bmp = BitmapFactory.decodeFile(imageUri, bmOptions);

        int actualHeight = bmOptions.outHeight;
        int actualWidth = bmOptions.outWidth;

        try {
            // Read the EXIF orientation
            final ExifInterface exif = new ExifInterface(imageUri);
            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            // Swap target dimensions for rotated images
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                // The stored pixels are sideways, so the box is swapped; after rotation an 800x600
                // result becomes 600x800.
                final float maxCache = newWidth;
                newWidth = newHeight;
                newHeight = (int) maxCache;
            }
        }
        catch (IOException ex) {

            ex.printStackTrace();

        }

        float imgRatio = (float) actualWidth / (float) actualHeight;
        float maxRatio = (float) newWidth / (float) newHeight;

        // Width and height values are set maintaining the aspect ratio of the imgage.
        if (actualHeight > (float) newHeight || actualWidth > (float) newWidth) {

            // If Height is greater
            if (imgRatio < maxRatio) {

                imgRatio = (float) newHeight / actualHeight;

                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) newHeight;

            }
            // If Width is greater
            else if (imgRatio > maxRatio) {

                imgRatio = (float) newWidth / actualWidth;

                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) newWidth;

            }
            // If the aspect ratios are equal
            else {

                // Example: 3000x4000 into 600x800 has a ratio of 0.75 on both sides and becomes
                // exactly 600x800.
                actualHeight = (int) newHeight;
                actualWidth = (int) newWidth;

            }

        }

        // Never go below the target dimensions
        if (actualHeight < newHeight) {

            // A source already inside the box skips the fitting above, so a 300x400 source with a
            // 600x800 box is upscaled here to 600x800.
            actualHeight = (int) newHeight;

        }
        if (actualWidth < newWidth) {

            actualWidth = (int) newWidth;

        }

        // The factor only coarsely shrinks the decode; createScaledBitmap below sets the exact
        // size.
        bmOptions.inSampleSize = calculateInSampleSize(bmOptions, actualWidth, actualHeight);

        // Decode bitmap with inSampleSize set
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inPurgeable = true;
        bmOptions.inInputShareable = true;
        bmOptions.inTempStorage = new byte[16 * 1024];

        try {
            // On OutOfMemoryError bmp keeps the null from the bounds decode, so null is returned
            // below.
            bmp = BitmapFactory.decodeFile(imageUri, bmOptions);
        }
        catch (OutOfMemoryError exception) {

            exception.printStackTrace();

        }

        if (bmp == null) {
            return null;
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, actualWidth, actualHeight, true);

        ExifInterface exif;
        try {

            exif = new ExifInterface(imageUri);

            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            final Matrix matrix = new Matrix();

            // EXIF orientations 6, 3 and 8 become 90, 180 and 270 degree rotations; other values
            // keep the identity matrix, leaving the copy unrotated.
            if (orientation == 6) {

                matrix.postRotate(90);

            }
            else if (orientation == 3) {

                matrix.postRotate(180);

            }
            else if (orientation == 8) {

                matrix.postRotate(270);

            }

            if (scaledBitmap != null) {
                scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            }

        }
        catch (IOException e) {
            // If EXIF cannot be read here, the scaled bitmap is still written, only unrotated.
            e.printStackTrace();
        }

        String filePath;
        int imgQuality = 100;

        // Re-encodes at quality 100, 95, 90 and so on until the file is at most targetSize KiB or
        // quality 0 has been tried. A
        // targetSize of 60 allows 61,440 bytes.
        while (true) {

            // getFilename deletes the previous attempt, so only the last encoding stays on disk.
            File out = new File(getFilename(parentDir));
            filePath = out.getAbsolutePath();

            FileOutputStream fOut = null;
            try {

                fOut = new FileOutputStream(out);

                if (scaledBitmap != null) {
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, imgQuality, fOut);
                }

                fOut.flush();
                fOut.close();

            }
            catch (Exception e) {

                e.printStackTrace();
                // A failed open, encode or write returns null without trying lower qualities.
                return null;

            }
            finally {
                if (fOut != null) {
                    try {
                        fOut.close();
                    }
                    catch (IOException ignored) {
                    }
                }
            }

            File file = new File(filePath);

            // At most 21 encodes happen; the quality-0 file is returned even if it is still over
            // the limit.
            if(file.length() <= targetSize * 1024 || imgQuality <= 0){

                break;

            }

            imgQuality = imgQuality - 5;

        }

        return filePath;

    }

}
