/*
 * Here LABEL is plain label, whereas Parameters.LABEL carries a trailing underscore.
 */
package com.elsadex.instaxminiplay.analytics

enum class NotificationParameters(val paramName: String) {
    MESSAGE_NAME("message_name"),
    MESSAGE_TIME("message_time"),
    MESSAGE_ID("message_id"),
    LABEL("label")
}
