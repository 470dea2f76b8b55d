/*
 * Wraps one storeToken string, identical in shape to ServerResponse.
 */
package com.elsadex.instaxminiplay.network.model

data class StoreTokenResponse(
  val storeToken: String,
)
