/*
 * Holds a restore password and its expiry timestamp as non-null strings.
 */
package com.elsadex.instaxminiplay.network.model

data class BackupCompletedResponse(
  val restorePassword: String,
  val expiredDateTime: String,
)
