package com.elsadex.bluetooth.util

/** The service ids under the name the SID stack uses: the one table in app.protocol.model. */
typealias SID = app.protocol.model.ResponseType
