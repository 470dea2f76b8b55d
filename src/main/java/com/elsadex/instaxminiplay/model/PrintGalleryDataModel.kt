/*
 * Holds one gallery entry for a printed image as a serializable data class, and builds new entries
 * stamped with a random UUID, the current date from Helper and the connected device's identity.
 */
package com.elsadex.instaxminiplay.model

import com.elsadex.bluetooth.WeldevikDm1Service
import com.elsadex.instaxminiplay.util.Helper
import java.io.Serializable
import java.util.UUID

data class PrintGalleryDataModel(
        var uid: String? = null,
        var creationDate: String? = null,
        var imagePath: String? = null,
        var cameraId: String? = null,
        var firmwareVersion: String? = null) : Serializable {

    companion object {
        /**
         * @return PrintGalleryDataModel object
         */
        fun newObjectFor(imagePath: String?): PrintGalleryDataModel {

            // Requires WeldevikDm1Service.instance.weldevikInfo and its fwRevision to be non-null,
            // or the !! throws; cameraId alone may end up null.
            return PrintGalleryDataModel(uid = UUID.randomUUID().toString(),
                    creationDate = Helper.getCurrentDate(),
                    imagePath = imagePath,
                    cameraId = WeldevikDm1Service.instance.weldevikInfo?.deviceId,
                    firmwareVersion = WeldevikDm1Service.instance.weldevikInfo?.fwRevision!!)
        }
    }
}
