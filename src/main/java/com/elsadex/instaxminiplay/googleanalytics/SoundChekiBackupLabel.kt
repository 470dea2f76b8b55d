/*
 * Success or failure label text for SoundCheki backup outcomes.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class SoundChekiBackupLabel(val gaLabel: String) {
    SUCCESS("success"),
    FAILURE("failure");
}
