package com.elsadex.bluetooth.util

object Helper {
    /** True when bit k (0 = lowest) of value is set. */
    fun isKthBitSet(value: Int, k: Int): Boolean = (value shr k) and 1 == 1

    fun isKthBitSet(value: Byte, k: Int): Boolean = isKthBitSet(value.toInt(), k)
}
