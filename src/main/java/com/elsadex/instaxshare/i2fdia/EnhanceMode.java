package com.elsadex.instaxshare.i2fdia;

/**
 * Enhancement modes handed to ImageEnhancement.EnhanceImage, which accepts codes 0 to 9. Only the
 * mode the app uses is listed; the tree does not give its code, so it takes the first one.
 */
public enum EnhanceMode {
    MODE_NORMAL_SP2(0);

    private final int code;

    EnhanceMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
