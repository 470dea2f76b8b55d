/*
 * Pairs each notification field with its key name in foreground notification data.
 */
package com.elsadex.instaxminiplay.util

enum class NotificationParamsForeground(val paramName: String) {
    MESSAGEID("messageId"),
    MESSAGENAME("messageName"),
    MESSAGETIME("messageTime"),
    LABEL("label")
}
