package com.elsadex.bluetooth.util

/** Audio format byte: the one table in app.protocol.model. */
typealias AudioType = app.protocol.model.AudioType
