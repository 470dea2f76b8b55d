/*
 * Wraps one storeToken string, the same shape as StoreTokenResponse.
 */
package com.elsadex.instaxminiplay.network.model

data class ServerResponse(
  val storeToken: String,
)
