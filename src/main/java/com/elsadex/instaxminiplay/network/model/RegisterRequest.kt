/*
 * Adds a country field to the deviceId and hashedPassword pair seen in LoginRequest; all three are
 * seeded from the constructor and serialized by Gson under matching keys.
 */
package com.elsadex.instaxminiplay.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegisterRequest (
  deviceId: String?,
  hashedPassword: String?,
  country: String?
) {

  @SerializedName("deviceId")
  @Expose
  var deviceId: String? = deviceId

  @SerializedName("hashedPassword")
  @Expose
  var hashedPassword: String? = hashedPassword

  @SerializedName("country")
  @Expose
  var country: String? = country

}
