/*
 * Carries a deviceId and hashedPassword pair; constructor arguments seed mutable properties that
 * Gson writes under identical JSON keys.
 */
package com.elsadex.instaxminiplay.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginRequest (
  deviceId: String?,
  hashedPassword: String?
) {
  @SerializedName("deviceId")
  @Expose
  var deviceId: String? = deviceId

  @SerializedName("hashedPassword")
  @Expose
  var hashedPassword: String? = hashedPassword
}
