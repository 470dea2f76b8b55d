/*
 * Gives the yes or no label text reported for a permission answer.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class PermissionStatus(val gaLabel: String) {
    YES("yes"),
    NO("no");
}
