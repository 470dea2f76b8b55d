/*
 * Mutable holder for the fields of one backup job: paths, naming, credentials, device identifiers
 * and flags. Every field has a default, so a new instance can be filled in piece by piece.
 */
package com.elsadex.instaxminiplay.device

class BackupSession {
    var id = 0
    var directory: String? = null
    var filePath: String? = null
    var position = 0
    var name: String? = null
    var title: String? = null
    var url: String? = null
    var token: String? = null
    var fileName: String? = null
    var email: String? = null
    var password: String? = null
    var serialNumber: String? = null
    var userId: String? = null
    var folder: String? = null
    var isActive = false
    var isSynced = false
    private var count = 0

    // Intentionally left empty.
    fun updateCount(count: Int) {
    }

    /**
     * A public view of the private count field; reads return it and writes replace it.
     */
    var index: Int
        get() = count
        set(value) {
            count = value
        }
}
