package com.elsadex.bluetooth.util

/** The device information strings: the one table in app.protocol.model. */
typealias DeviceInfoType = app.protocol.model.DeviceInfoType
