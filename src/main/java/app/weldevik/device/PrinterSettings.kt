package app.weldevik.device

import app.protocol.model.ExposureMode
import app.protocol.model.SleepTimer

/**
 * Only uploadCount, flashMode and timerMode are stored. The copies, speed and brightness setters keep
 * nothing.
 */
class PrinterSettings {
    var flashMode: ExposureMode = ExposureMode.AUTO // AutoExposure as default.
        private set

    var timerMode: SleepTimer = SleepTimer.OFF
        private set

    var uploadCount: Int = 0
        private set

    // Accepted but ignored.
    fun setCopies(n: Int) {
    }

    fun setSpeed(speed: Byte) {
    }

    fun setBrightness(brightness: Int) {
    }

    /**
     * The byte is sign-extended, so 0x80..0xFF become negative. For example 0xC8 gives -56.
     */
    fun setUploadCount(uploadCount: Byte) {
        this.uploadCount = uploadCount.toInt()
    }

    fun setFlashMode(mode: Byte) {
        this.flashMode = ExposureMode.fromByte(mode)
    }

    fun setTimerMode(mode: Byte) {
        this.timerMode = SleepTimer.fromCode(mode)
    }
}
