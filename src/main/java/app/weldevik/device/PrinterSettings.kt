package app.weldevik.device

import app.protocol.model.ExposureMode
import app.protocol.model.SleepTimer

/**
 * Only density, mode and power mode are stored. The copies, speed and brightness setters keep
 * nothing.
 */
class PrinterSettings {
    var mode: ExposureMode = ExposureMode.AUTO // AutoExposure as default.
        private set

    var powerMode: SleepTimer = SleepTimer.OFF
        private set

    var density: Int = 0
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
    fun setDensity(density: Byte) {
        this.density = density.toInt()
    }

    fun setMode(mode: Byte) {
        this.mode = ExposureMode.fromByte(mode)
    }

    fun setPowerMode(mode: Byte) {
        this.powerMode = SleepTimer.fromCode(mode)
    }
}
