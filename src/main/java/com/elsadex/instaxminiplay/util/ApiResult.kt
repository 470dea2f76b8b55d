/*
 * Lists the outcomes a request can end with, from success to credential and data errors.
 */
package com.elsadex.instaxminiplay.util

enum class ApiResult {
    OK,
    UNAUTHORIZED,
    INVALID_RESPONSE,
    COMMUNICATION_ERROR,
    DUPLICATE_DATA_FOUND_SERVER_ERROR,
    NO_DATA_FOUND_IN_SERVER_ERROR,
    USER_ALREADY_EXIST_ERROR,
    USER_INVALID_CREDENTIALS
}
