package com.elsadex.bluetooth.util

/** Which of a frame button's four images is sent: the one table in app.protocol.model. */
typealias FrameImageType = app.protocol.model.FrameType
