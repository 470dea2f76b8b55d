/*
 * Base for parsers that decode one firmware hex text record per AnalysisHex call. Each call reads
 * byInputData and returns the data bytes in byOutputData, the load address in Address, and a byte
 * count or one of these codes.
 */
package com.elsadex.bluetooth.util.fw;

import java.util.Arrays;

/**
 * [firmware]Firmware file and process it
 * （abstract class）
 */
public abstract class FirmwareAbsHex {

	public static final int RET_ENDRECORD = -1;
	public static final int ERR_HEXFAULT = -3;
	public static final int ERR_ADDREESSFAULT = -4;
	public static final int RET_NOWRITE = -2;
	public static final int ERR_NOSUPPORT = -5;
	public static final long START_ADDRESS = 0x00000000;
	public static final long END_ADDRESS = 0xFFFFFFFFL;

	class HexSegment {
		int offset;
		int length;
		long value;
		byte[] data;
	};

	/**
	 * Reads seg.length ASCII hex digits at seg.offset into seg.value, so "1F" gives 31; more than
	 * 8 digits, bad digits or indexes out of range return false.
	 */
	boolean HexCharToInt(HexSegment seg) {

		boolean ret = false;

		if (seg.length > 8) {
			seg.value = 0;
			return false;
		}

		try {

			byte[] temp = new byte[seg.length];

			Arrays.fill(temp, (byte) 0);

			for (int i = 0; i < seg.length; i++) {
				temp[i] = seg.data[seg.offset + i];
			}

			String temp2 = new String(temp, "US-ASCII");

			temp2 = "0x" + temp2;

			Long test = Long.decode(temp2);

			seg.value = test;

			ret = true;

		} catch (Exception e) {
			ret = false;
		}

		return ret;
	};

	abstract int AnalysisHex(AnalysisHexParam hex);

	public class AnalysisHexParam {
		public byte[] byInputData;
		public byte[] byOutputData;
		public long Address;
	}

}
