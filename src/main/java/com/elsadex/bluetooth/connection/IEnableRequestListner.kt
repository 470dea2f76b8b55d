/*
 * Results from EnableRequest, coming from either the requesting thread or the receiver.
 */
package com.elsadex.bluetooth.connection

interface IEnableRequestListner {

    fun onEnabled()

    fun onDisabled()

}
