/*
 * Carries countryCode, platform and handle; each constructor argument seeds a mutable property
 * that Gson serializes under the same key, with @Expose marking it for inclusion.
 */
package com.elsadex.instaxminiplay.network.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PushRegisterRequest(
  countryCode: String?,
  platform: String?,
  handle: String?
) {

  @SerializedName("countryCode")
  @Expose
  var countryCode: String? = countryCode

  @SerializedName("platform")
  @Expose
  var platform: String? = platform

  @SerializedName("handle")
  @Expose
  var handle: String? = handle

}
