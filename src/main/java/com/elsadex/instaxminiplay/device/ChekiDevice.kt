/*
 * Holds the identity, status readings, print counters and expiry dates reported for one
 * ChekiDevice. Apart from lastUpdated, every property is fixed at construction.
 * formattedExpiryDate derives a display string on each read.
 */
package com.elsadex.instaxminiplay.device

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class ChekiDevice(
    val productName: String?,
    val modelName: String?,
    val serialNumber: String?,
    val macAddress: String?,
    val expiryDate: String?,
    val batteryLevel: Int?,
    val signalStrength: Int?,
    val temperature: Int?,
    val deviceId : String,
    val firmwareVersion: String,
    printCount : Int,
    remaining: Int,
    val soundChekiExpiryDate: String
) {
    /**
     * printCount and remaining arrive as non-null Int but are exposed as nullable, like the other
     * numeric readings.
     */
    val printCount: Int? = printCount
    val remaining: Int? = remaining
    var lastUpdated: String? = null

    /**
     * Parses expiryDate with the pattern yyyy-MM-dd'T'HH:mm:ss.SSS in the default locale and
     * reformats it as a medium-style localized date. A null or unparseable value yields an empty
     * string. DateFormat.parse ignores any text after the pattern, such as a zone suffix.
     */
    val formattedExpiryDate: String
        get() {
            var d = ""
            if (expiryDate != null) {
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS",
                        Locale.getDefault())
                    val date = sdf.parse(expiryDate)
                    d = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
                        .format(date)
                } catch (ignored: ParseException) {
                }
            }
            return d
        }
}
