/*
 * Receives the adapter position of a tapped cell from the list adapters.
 */
package com.elsadex.instaxminiplay.gallery

interface ItemClickListener {
    fun onItemClick(position: Int)
}
