/*
 * Holds event payloads for a received deep link and its status.
 */
package com.elsadex.instaxminiplay.rxjava

class RxEvent {

    data class EventDynamicLink(val mReceiveDeepLink: String)

    data class EventDynamicLinkStatus(val dynamicLinkStatus: Boolean)
}
