/*
 * Pairs each notification field with the key string used to read it from background notification
 * data.
 */
package com.elsadex.instaxminiplay.util

enum class NotificationParamsBackground(val paramName: String) {

    MESSAGEID("google.message_id"),
    MESSAGENAME("google.c.a.c_l"),
    MESSAGETIME("google.c.a.ts"),
    LABEL("google.c.a.m_l")
}
