package com.elsadex.bluetooth.models

import com.elsadex.bluetooth.data.response.PrinterHeadLightCorrectInfoResponse
import com.elsadex.bluetooth.util.logger.BTLog
import java.util.Calendar

class PrinterHeadLightCorrect(val info: PrinterHeadLightCorrectInfoResponse) {

    private val Bri0 = ShortArray(COLOR_NUM)
    private var Brim = ShortArray(COLOR_NUM)
    private var tc = 0
    private val t1: IntArray
    private val h: DoubleArray
    private val alpha1: DoubleArray
    private val alpha2: DoubleArray

    init {
        Bri0[0] = info.rIntensity
        Bri0[1] = info.gIntensity
        Bri0[2] = info.bIntensity

        t1 = PARAM_T1
        h = PARAM_H
        alpha1 = PARAM_ALPHA1
        alpha2 = PARAM_ALPHA2

        // months elapsed since the date in the head info
        val cal: Calendar = Calendar.getInstance()
        // Calendar.MONTH counts from 0, so +1 puts both dates on a 1-12 month scale. If the head
        // date is month 12 of year Y and now is month 3 of Y+1, tc = 3.
        val nowDate = (12 * (cal.get(Calendar.YEAR))
                + cal.get(Calendar.MONTH) + 1)
        val infoDate = 12 * info.year + info.month
        tc = nowDate - infoDate
    }

    /**
     * check parameter
     *
     * @return 0 if every h is in range,
     * -1 otherwise
     */
    private fun check_parameter(): Long {
        for (i in 0 until COLOR_NUM) {
            if (h[i] < PARAMETER_H_MIN || h[i] > PARAMETER_H_MAX) {
                return -1
            }
        }
        return 0
    }

    /**
     * calculate corrected t_c
     *
     * @param teMin
     * @return time
     */
    private fun calc_tc(teMin: Int): Int {
        var _tc = teMin
        if (tc < _tc) {
            _tc = tc

        }

        // special process when tc <= 0
        if (_tc <= 0) _tc = 0
        return _tc
    }

    /**
     * calculate te of each color
     *
     * @param color ID as RGB, 0 ~
     * @return number of months
     */
    private fun calc_te(color: Int): Int {
        var _te = Integer.MAX_VALUE

        // special process if brightness or alpha1 is zero
        if (Bri0[color].toInt() == 0
            || (alpha1[color] == 0.0)
        ) {
            return _te
        }
        if (Math.abs(alpha1[color]) > 0.0000000001) {
            // calculate te with alpha_1
            _te = (((1.0) / (alpha1[color]) * (
                    (63.0)
                            / ((Bri0[color]) * (1.0 + h[color])) - 1.0
                    ))).toInt()
        } else {
            // alpha_1 is too small
            _te = Integer.MAX_VALUE
        }
        // The alpha1 estimate passed t1, so the months beyond t1 are recomputed at the slower
        // alpha2 rate.
        if (_te > t1[color]) {
            if (alpha2[color] != 0.0) {
                _te = ((t1[color]) + (1.0) / (alpha2[color])
                        * ((
                        (63.0) / ((Bri0[color]
                        ) * (1.0 + h[color]))
                        - 1.0 - t1[color] * alpha1[color]
                        ))).toInt()
            } else {
                // calculate te when alpha_2 is 0
                _te = Integer.MAX_VALUE
            }
        }
        return _te
    }

    /**
     * check the rang of brightness
     *
     * @param color ID as RGB
     */
    private fun check_rangeBri(color: Int) {
        if (Brim[color] < 0) Brim[color] = 0
        if (Brim[color] > 63) Brim[color] = 63
    }

    /**
     * calculate brightness without time correction
     */
    private fun BriCalcOmitted() {
        // Used when no month has elapsed or te clamps to 0: only the h factor is applied.
        for (i in 0 until COLOR_NUM) {
            Brim[i] = ((Bri0[i]) * (1.0 + h[i])).toInt().toShort()
            check_rangeBri(i)
        }
    }

    /**
     * calculate brightness of each color
     *
     * @param cnum   color ID as RGB
     * @param _tc corrected time (months)
     */
    private fun calc_Brim(_tc: Int, cnum: Int) {
        // special process when brightness is zero
        if (Bri0[cnum].toInt() == 0) {
            Brim[cnum] = 0
            return
        }

        // initialize the brightness
        var temp_Brim = ((Bri0[cnum]) * (1.0 + t1[cnum] * alpha1[cnum]))

        // calculate Brightness I(tc)
        if (_tc < t1[cnum]) {
            temp_Brim = (
                    (Bri0[cnum]) * (1.0 + (_tc) * alpha1[cnum]))
        } else if (_tc == t1[cnum]) {
            temp_Brim = (
                    (Bri0[cnum]) * (1.0 + t1[cnum] * alpha1[cnum]))
        } else {
            temp_Brim = (
                    (Bri0[cnum]) * (1.0 + t1[cnum] * alpha1[cnum] + (_tc - t1[cnum]) * alpha2[cnum]))
        }

        // calculate Brightness I'(tc)
        temp_Brim *= (1 + h[cnum])
        Brim[cnum] = temp_Brim.toInt().toShort()

        // check the rang of Brightness
        check_rangeBri(cnum)
    }

    /**
     * Main calculation
     */
    fun funcCalc(): Long {
        var _tc = 0
        BTLog.i("PrinterHeadInfo: before correction: r=" + toHex(Bri0[0]) + " g=" + toHex(Bri0[1]) + " b=" + toHex(Bri0[2] )+ " tc = "+ tc+")")

        // time until each color reaches the brightness limit
        val te = IntArray(COLOR_NUM)
        var r = check_parameter()
        // Parameter failure returns before tc is used, leaving Brim unset.
        if (r != 0L) {
            return r
        }

        // check the sign of t_c
        if (tc <= 0) {
            BriCalcOmitted()
            return r
        }

        // calculate te
        for (i in 0 until COLOR_NUM) {
            te[i] = calc_te(i)
        }

        // calculate t_c
        _tc = calc_tc(te.min() ?: 0)

        // check the speacial cases
        if (_tc <= 0) {
            BriCalcOmitted()
            return r
        }

        // calculate the brightness after correction
        for (i in 0 until COLOR_NUM) {
            calc_Brim(_tc, i)
        }
        BTLog.i("PrinterHeadInfo: after correction: r=" + toHex(Brim[0]) + " g=" + toHex(Brim[1])  + " b=" + toHex(Brim[2])+ " _tc = "+ _tc)
        return r
    }

    /**
     * Returns the backing array itself, so writes by the caller change this object's values.
     */
    fun getBrim(): ShortArray {
        return Brim
    }

    /** A light value as four hexadecimal digits, for the log. */
    private fun toHex(value: Short): String = String.format("%04X", value)

    companion object {
        private var COLOR_NUM = 3
        private var PARAMETER_H_MAX = 0.2
        private var PARAMETER_H_MIN = -0.2
        private val PARAM_T1 = intArrayOf(28, 28, 28)
        private val PARAM_H = doubleArrayOf(0.046, -0.0326, 0.0077)
        private val PARAM_ALPHA1 = doubleArrayOf(0.0100, 0.0113, 0.0123)
        private val PARAM_ALPHA2 = doubleArrayOf(0.0043, 0.0051, 0.0054)
    }
}
