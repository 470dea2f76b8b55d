/*
 * Supplies the success or failure label text for print results.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class PrintStatusLabel(val gaLabel: String) {
    SUCCESS("success"),
    FAILURE("failure");
}
