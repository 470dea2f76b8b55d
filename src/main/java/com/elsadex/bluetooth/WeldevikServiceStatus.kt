package com.elsadex.bluetooth

/** The family's task results: the same constants as app.bluetooth.ResultCode, under the name the family uses. */
typealias WeldevikServiceStatus = app.bluetooth.ResultCode
