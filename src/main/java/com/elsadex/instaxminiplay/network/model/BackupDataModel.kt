/*
 * Mutable record for one backed-up item: image and audio file names, upload, delete and download
 * status codes, and device details.
 */
package com.elsadex.instaxminiplay.network.model

class BackupDataModel(
  var uId: String?,
  var imageFileName: String?,
  var audioFileName: String?,
  var imageUploadStatus: Int?,
  var audioUploadStatus: Int?,
  var deleteStatus: Int?,
  var deviceId: String?,
  var firmwareVersion: String?,
  var creationDateTime: String?,
  var password: String?,
  var urlPath: String?,
  var downloadStatus: Int?,
  var soundChekiExpiryDate: String?
)
