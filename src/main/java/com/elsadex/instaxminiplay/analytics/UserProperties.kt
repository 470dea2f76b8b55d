/*
 * Holds one user property key, build_number, read through value.
 */
package com.elsadex.instaxminiplay.analytics

// User Properties
enum class UserProperties(val value: String) {
    BUILD_NUMBER("build_number")
}
