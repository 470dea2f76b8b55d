/*
 * Stand-in for the image enhancement library (com.elsadex.instaxshare.i2fdia.ImageEnhancement),
 * whose native libraries (fdia*, ffaipii, i2fdia*wrapper) are not served. The project's own
 * src/main/java/com/elsadex/instaxshare/i2fdia/ImageEnhancement.java stays out of the build
 * (excluded-sources.txt) because it loads them. This class keeps the same argument checks and
 * error codes and returns an unenhanced copy of the image.
 */
package com.elsadex.instaxshare.i2fdia;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class ImageEnhancement {

    static final int errParamPathEmpty = 30001;
    static final int errParamPathNoExist = 30002;
    static final int errModeNoExist = 30003;
    static final int errImageEmpty = 30004;
    static final int errNotSupportedImage = 30005;

    public Bitmap EnhanceImage(Context app_context, String param_Path, EnhanceMode param_mode,
                               byte[] ImageParallax, Bitmap ProcessedImage) throws I2FDIA_Exception {
        if (param_Path == null || param_Path.equals("")) {
            throw new I2FDIA_Exception(errParamPathEmpty, "param Path is NULL or Empty");
        }
        if (!new File(param_Path).exists()) {
            throw new I2FDIA_Exception(errParamPathNoExist, "param Path is not exist");
        }
        if (param_mode.getCode() < 0 || param_mode.getCode() >= 10) {
            throw new I2FDIA_Exception(errModeNoExist, "EnhanceMode is Out of Range");
        }
        if (ProcessedImage == null) {
            throw new I2FDIA_Exception(errImageEmpty, "Image Data is NULL");
        }
        if (ProcessedImage.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new I2FDIA_Exception(errNotSupportedImage, "Unsupported Image");
        }
        return ProcessedImage.copy(Bitmap.Config.ARGB_8888, false);
    }
}
