/*
 * Fixed build identifiers for this flavor; only IS_DEBUG can change at runtime.
 */
package com.elsadex.instaxminiplay.util

object BuildConstants {
    const val APPLICATION_ID = "com.elsadex.instaxminiLiPlayChina"
    const val VERSION_NAME = "6.3.2"
    const val VERSION_CODE = 83
    const val BUILD_TYPE = "releaseApk"
    const val PRODUCT_FLAVOR = "CN"
    var IS_DEBUG = false
}
