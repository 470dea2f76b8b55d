/*
 * Single-method callback that takes a plain integer status code.
 */
package com.elsadex.instaxminiplay.api

interface StatusCodeListener {
    fun onStatusCode(code: Int)
}
