/*
 * Turns a camera's serial color variant into an event color code through a when over the known
 * variants.
 */
package com.elsadex.instaxminiplay.analytics

enum class CameraColor(val logEventColorCode: Int) {
    STONE_WHITE(1),
    ELEGANT_BLACK(2),
    BLUSH_GOLD(3),
    DARK_GRAY(4),
    BEIGE_GOLD(5),
    MISTY_WHITE(6),
    DEEP_BRONZE(7),
    MATCHA_GREEN(8),
    UNKNOWN(1010);

    companion object {
        /**
         * Variants 0 to 7 map to codes 1 to 8, so the code is variant plus one, e.g. 3 gives
         * DARK_GRAY's 4; any other value, including negatives, yields UNKNOWN's 1010.
         */
        fun getColorEventCode(serialColorVariant: Int): Int {
            when (serialColorVariant) {
                0 -> return STONE_WHITE.logEventColorCode
                1 -> return ELEGANT_BLACK.logEventColorCode
                2 -> return BLUSH_GOLD.logEventColorCode
                3 -> return DARK_GRAY.logEventColorCode
                4 -> return BEIGE_GOLD.logEventColorCode
                5 -> return MISTY_WHITE.logEventColorCode
                6 -> return DEEP_BRONZE.logEventColorCode
                7 -> return MATCHA_GREEN.logEventColorCode
                else -> return UNKNOWN.logEventColorCode
            }
        }
    }
}
