/*
 * Three frame button constants, each carrying its number 1 to 3.
 */
package com.elsadex.instaxminiplay.util

enum class FrameButton2(val value: Int) {
    FRAME_BUTTON1(1),
    FRAME_BUTTON2(2),
    FRAME_BUTTON3(3)
}
