/*
 * Click hook that the frame and image list adapters call with the position of the tapped row.
 */
package com.elsadex.instaxminiplay.ui.editscreen.adapter

interface AdapterCallback {

    fun onItemClickedAt(position: Int)
}
