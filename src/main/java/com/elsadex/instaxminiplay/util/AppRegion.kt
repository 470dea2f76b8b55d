/*
 * Maps numeric region codes to app regions and back through value.
 */
package com.elsadex.instaxminiplay.util

@Suppress("SpellCheckingInspection")
enum class AppRegion(var value: Int) {
    OTHER(0),
    CN(1),
    US(2),
    EU(3);

    companion object {
        /**
         * An unknown code maps to OTHER, so parse never throws.
         */
        fun parse(value: Int): AppRegion =
            when (value) {
                OTHER.value -> OTHER
                CN.value -> CN
                US.value -> US
                EU.value -> EU
                else -> OTHER
            }
    }
}
