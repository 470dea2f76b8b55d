/*
 * Maps the byte naming the printer's mounted head to a type: 0x00 and 0x01 are known, and any
 * other byte gives UNKNOWN with value -1.
 */
package com.elsadex.bluetooth.util

enum class PrinterMountedHeadType(val value:Int){
    FUTABA(0),
    TOHOKU(1),
    UNKNOWN(-1)
    ;
    companion object {
        fun parse(value: Byte): PrinterMountedHeadType =
            when (value) {
                0x00.toByte()                     -> FUTABA
                0x01.toByte()                     -> TOHOKU
                else                                   -> UNKNOWN
            }
    }

}
