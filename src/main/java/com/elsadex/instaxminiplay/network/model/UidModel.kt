/*
 * Wraps a single non-null uid string as an immutable data class.
 */
package com.elsadex.instaxminiplay.network.model

data class UidModel(
  val uid: String,
)
