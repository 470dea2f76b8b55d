/*
 * Enum pairing the OK and NG outcomes with their analytics label strings.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class AnalyticsCollectionLabel(val gaLabel: String){
    OK("OK"),
    NG("NG")
}
