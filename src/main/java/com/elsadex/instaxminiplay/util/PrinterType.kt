/*
 * Lists the printer kinds the code tells apart, including an UNKNOWN member.
 */
package com.elsadex.instaxminiplay.util

enum class PrinterType {
    BO_DM1, BO_43, UPGRADED_DM1, UNKNOWN
}
