package com.elsadex.instaxminiplay.ui.notification

/**
 * Enum class representing the message types.
 * Each value holds an integer and a name.
 */
enum class MessageType(val value: Int, val messageTypeName: String) {

    /**
     * Represents a push notification message.
     * Value = 0, typeName = "notification"
     */
    PUSH_NOTIFICATION(0, "notification"),

    /**
     * Represents an in-app message.
     * Value = 1, typeName = "iam"
     */
    IN_APP_MESSAGE(1, "iam");

    companion object {
        /**
         * Parses an integer value into a [MessageType].
         *
         * @param value The integer code.
         * @return The corresponding [MessageType], defaults to PUSH_NOTIFICATION if value is unknown.
         */
        fun parse(value: Int): MessageType {
            // Any code other than 0 or 1, including negatives, maps to PUSH_NOTIFICATION, so
            // parsing never fails on unknown values.
            return when (value) {
                0 -> PUSH_NOTIFICATION
                1 -> IN_APP_MESSAGE
                else -> PUSH_NOTIFICATION
            }
        }
    }
}
