package com.elsadex.bluetooth.util

/** Picture format byte: the one table in app.protocol.model. */
typealias PictureType = app.protocol.model.PictureType
