/*
 * Immutable event value carrying a single dynamic-link status flag.
 */
package com.elsadex.instaxminiplay.event

data class EventDynamicLinkStatus (val dynamicLinkStatus: Boolean)
