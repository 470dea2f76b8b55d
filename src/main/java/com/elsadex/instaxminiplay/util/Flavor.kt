/*
 * Maps each build flavor to its code string and its own deep-link base URL.
 */
package com.elsadex.instaxminiplay.util

enum class Flavor(val value: String) {
    GLOBAL("WW") {
        override val deepLinkBaseUrl: String
            get() = "https://deep-link.global.example/liplay"
    },
    CHINA("CN") {
        override val deepLinkBaseUrl: String
            get() = "https://deep-link.china.example/liplay"
    };

    abstract val deepLinkBaseUrl: String

    companion object {
        /**
         * Only an exact "WW" gives GLOBAL; every other string gives CHINA.
         */
        fun parse(value: String) = if (value == GLOBAL.value) GLOBAL else CHINA
    }

}
