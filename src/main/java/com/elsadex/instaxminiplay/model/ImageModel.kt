/*
 * Holds an image int and a date taken from the data argument.
 */
package com.elsadex.instaxminiplay.model

class ImageModel(data: String?, var image: Int, private var uploadStatus: Boolean) {
    var date: String? = data
}
