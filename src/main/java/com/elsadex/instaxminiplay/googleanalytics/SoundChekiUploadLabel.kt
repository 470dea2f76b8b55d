/*
 * Upload outcome labels, which split failures into web-upload and camera-communication causes.
 */
package com.elsadex.instaxminiplay.googleanalytics

enum class SoundChekiUploadLabel(val gaLabel: String) {
    SUCCESS("success"),
    FAILURE_WEB_UPLOAD("failure_web_upload"),
    FAILURE_CAMERA_COMMUNICATION("failure_camera_communication");
}
