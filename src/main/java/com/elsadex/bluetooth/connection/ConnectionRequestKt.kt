/*
 * Service UUID that ConnectionThread assigns for every socket it creates.
 */
@file:JvmName("ConnectionRequestKt")

package com.elsadex.bluetooth.connection

import java.util.UUID

internal val MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
