/*
 * Immutable event value holding a received deep link as a string.
 */
package com.elsadex.instaxminiplay.event

data class EventDynamicLink (val mReceiveDeepLink: String)
