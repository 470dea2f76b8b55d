/*
 * Pairs a primary_file_key string with a list of BackupDataModel records.
 */
package com.elsadex.instaxminiplay.network.model

data class FileInfoJsonModel(
  val primary_file_key: String,
  val file_keys: List<BackupDataModel>,
)
