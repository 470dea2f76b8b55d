/*
 * Holds one logged event's name and its parameters, as JsonUtil stores them.
 */
package com.elsadex.instaxminiplay.util

data class LogEvents(val eventName: String, val parameters: Array<LogParameters>)
