/*
 * Wraps a single non-null restoreToken string in an immutable data class.
 */
package com.elsadex.instaxminiplay.network.model

data class RestoreTokenResponse(
  val restoreToken: String,
)
