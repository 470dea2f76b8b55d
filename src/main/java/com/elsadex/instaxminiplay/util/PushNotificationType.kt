/*
 * Maps a push payload's type string to a notification kind: text that parses as 1 gives
 * POST_APPROVED, and anything else, including null or non-numeric text, gives NORMAL.
 */
package com.elsadex.instaxminiplay.util

enum class PushNotificationType(val value: Int) {

    NORMAL(0),

    POST_APPROVED(1);


    companion object {

        fun getPushNotificationType(type: String?): PushNotificationType {
            try {
                val typeNo = type?.toIntOrNull()
                return when (typeNo) {
                    POST_APPROVED.value -> POST_APPROVED
                    else -> NORMAL
                }
            } catch (e: Exception) {
                return NORMAL
            }
        }
    }
}
