/*
 * Stand-in for the native side of the app's auto filter (the fdia, ffaipii and i2fdia*wrapper
 * libraries, which no registry serves): a Robolectric shadow of the project's own
 * com.elsadex.instaxshare.i2fdia.ImageEnhancement, registered in robolectric.properties. It skips
 * the class's static initializer (the System.loadLibrary calls) and does enhanceImageImpl's work on
 * the RGBA buffer in place: each colour channel's range in the picture is stretched to 0..255
 * (alpha stays). The class's own argument checks, RGBA conversion and error mapping run as written.
 */
package com.elsadex.instaxminiplay.standin;

import android.content.Context;
import com.elsadex.instaxshare.i2fdia.ImageEnhancement;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ImageEnhancement.class, isInAndroidSdk = false)
public class ImageEnhancementStandIn {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int enhanceImageImpl(Context appContext, String paramPath, int paramMode, byte[] imageData,
                                   int width, int height, byte[] outParallax) {
        for (int channel = 0; channel < 3; channel++) {
            int min = 255, max = 0;
            for (int i = channel; i < width * height * 4; i += 4) {
                min = Math.min(min, imageData[i] & 0xFF);
                max = Math.max(max, imageData[i] & 0xFF);
            }
            if (max > min) {
                for (int i = channel; i < width * height * 4; i += 4) {
                    imageData[i] = (byte) (((imageData[i] & 0xFF) - min) * 255 / (max - min));
                }
            }
        }
        return 0;
    }
}
