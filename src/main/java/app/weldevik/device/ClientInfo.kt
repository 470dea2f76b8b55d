package app.weldevik.device

/**
 * Every field starts at 0. checkCompatibility compares these against the WeldevikInfo minimums, but
 * not always by matching names; for example patchLevel is checked against minProtocolVersion.
 */
class ClientInfo {
    var buildNumber: Int = 0
        private set
    var patchLevel: Int = 0
        private set
    var majorVersion: Int = 0
        private set
    var minorVersion: Int = 0
        private set
    var revision: Int = 0
        private set
    var minRevision: Int = 0
        private set
    var minPatch: Int = 0
        private set

    fun setBuildNumber(value: Int) { buildNumber = value }
    fun setPatchLevel(value: Int) { patchLevel = value }
    fun setMajorVersion(value: Int) { majorVersion = value }
    fun setMinorVersion(value: Int) { minorVersion = value }
    fun setRevision(value: Int) { revision = value }
    fun setMinRevision(value: Int) { minRevision = value }
    fun setMinPatch(value: Int) { minPatch = value }
}
