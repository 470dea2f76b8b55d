/*
 * Holds one named parameter value; JsonUtil reads every value back as a String.
 */
package com.elsadex.instaxminiplay.util

data class LogParameters(val paramName: String, val paramValue: Any?)
