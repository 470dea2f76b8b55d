package com.elsadex.bluetooth.models

/** The AR LED and vibration state byte that AR_LED_VIBRARTION_SETTING answers with. */
class SwIntelligence(val value: Byte)
