package com.elsadex.bluetooth.util

/** The camera's flash setting: the one table in app.protocol.model (AUTO, ON, OFF). */
typealias FlashOption = app.protocol.model.ExposureMode
