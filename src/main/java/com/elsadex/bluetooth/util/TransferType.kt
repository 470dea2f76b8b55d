/*
 * Maps a transfer byte to Frame (0x00) or FrameEnd (0x01); parse returns null for any other byte,
 * leaving the caller to handle it.
 */
package com.elsadex.bluetooth.util

enum class TransferType(val value:Byte) {
    Frame(0x00),
    FrameEnd(0x01),
    ;

    companion object {
        fun parse(value: Byte): TransferType? =
            when (value) {
                0x00.toByte()                     -> Frame
                0x01.toByte()                     -> FrameEnd
                else                                   -> null
            }
    }

}
