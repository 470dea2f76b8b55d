/*
 * Declares a DataInputStream subclass, built with no underlying stream, that exposes a bitmap
 * property.
 */
package com.elsadex.instaxminiplay.components.viewfinder

import android.graphics.Bitmap
import java.io.DataInputStream

class ViewfinderStream protected constructor() : DataInputStream(null) {

    val bitmap: Bitmap
        get() {
            throw NullPointerException()
        }

    companion object
}
