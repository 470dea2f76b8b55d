/*
 * Names three frame buttons, numbered 1 to 3 by their value.
 */
package com.elsadex.instaxminiplay.util

enum class FrameButtonType(val value: Int) {
    FRAME_BUTTON1(1), FRAME_BUTTON2(2), FRAME_BUTTON3(3);
}
