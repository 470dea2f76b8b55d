/*
 * Decodes one Intel HEX record: ':' then count, 16-bit address, type, data and checksum as ASCII
 * hex pairs, rejecting it unless all its bytes sum to 0 modulo 256. Type 00 and 01 data go to
 * byOutputData at lExtentionAdd plus the record address; types 02 and 04 only reset lExtentionAdd
 * and return RET_NOWRITE. That base persists across calls, so one instance must be fed a file's
 * records in order. It returns the data count, RET_ENDRECORD for type 01, 0 for other types, or an
 * error code.
 */
package com.elsadex.bluetooth.util.fw;

import android.util.Log;

import java.util.Arrays;

/**
 * (FirmwareIntelHex)Intel Hex correlated 
 * （inherit to FirmwareAbsHex）
 */
public class FirmwareIntelHex extends FirmwareAbsHex {

	private static final String TAG = "FirmwareIntelHex";

	public static final int INTEL_HEADER = 0x3A;
	/**
	 * Base added to later data addresses, set by type 02 and 04 records.
	 */
	private long lExtentionAdd;
	private byte[] byDataBuf = new byte[1024];
	/**
	 * Reused for every field, so one instance must not parse two records at once.
	 */
	private HexSegment h2iparam = new HexSegment();

	@Override
	public int AnalysisHex(AnalysisHexParam hex) {
		Log.i(TAG, "[FirmwareIntelHex]AnalysisHex start");
		int i, ret;
		long ulAddress;
		int iDataLength;
		int iType;
		int iSum;
		byte[] byInputData = hex.byInputData;
		byte[] byOutputData = hex.byOutputData;

		/*
		 * Line:’:’
		 */
		if (byInputData[0] != INTEL_HEADER) {
			Log.e(TAG, "ERR_HEXFAULT");
			return ERR_HEXFAULT;
		}

		/*
		 * Data length
		 */
		h2iparam.data = byInputData;
		h2iparam.offset = 1;
		h2iparam.length = 2;
		if (!HexCharToInt(h2iparam)) {
			Log.e(TAG, "ERR_HEXFAULT");
			return ERR_HEXFAULT;
		}

		// Two hex digits allow 0 to 255 data bytes, which fit byDataBuf.
		iDataLength = (int) (h2iparam.value & 0xFFFF);
		iSum = (byte) (iDataLength & 0X0FF);

		/*
		 * Address
		 */
		h2iparam.data = hex.byInputData;
		h2iparam.offset = 3;
		h2iparam.length = 4;
		if (!HexCharToInt(h2iparam)) {
			Log.e(TAG, "ERR_HEXFAULT");
			return ERR_HEXFAULT;
		}
		ulAddress = h2iparam.value;
		// Both address bytes join the checksum separately.
		iSum += (char) ((int) ((ulAddress >> 8) & 0xFF));
		iSum += (char) ((int) (ulAddress & 0xFF));

		/*
		 * Type
		 */
		h2iparam.data = hex.byInputData;

		h2iparam.offset = 7;
		h2iparam.length = 2;
		if (!HexCharToInt(h2iparam)) {
			Log.e(TAG, "ERR_HEXFAULT");
			return ERR_HEXFAULT;
		}
		iType = (byte) ((int) (h2iparam.value & 0xFF));
		iSum += iType;

		/*
		 * Data
		 */

		Arrays.fill(byDataBuf, (byte) 0);
		if (this.byDataBuf == null) {
			Log.e(TAG, "ERR_HEXFAULT");
			return ERR_HEXFAULT;
		}

		Arrays.fill(byDataBuf, (byte) 0);
		// Data starts after the ':' (1), count (2), address (4) and type (2) characters.
		int offset = 9;
		for (i = 0; i < iDataLength; i++) {
			h2iparam.data = hex.byInputData;
			h2iparam.offset = offset;
			h2iparam.length = 2;
			if (!HexCharToInt(h2iparam)) {
				Log.e(TAG, "ERR_HEXFAULT");
				return ERR_HEXFAULT;
			}

			byDataBuf[i] = (byte) ((int) (h2iparam.value & 0xFF));
			offset += 2;
			iSum += byDataBuf[i];
		}

		/*
		 * Checksum
		 */
		h2iparam.data = hex.byInputData;
		h2iparam.offset = offset;
		h2iparam.length = 2;
		if (!HexCharToInt(h2iparam)) {
			Log.e(TAG, "ERR_HEXFAULT");
			return ERR_HEXFAULT;
		}
		// Example: :0300300002337A1E sums 03+00+30+00+02+33+7A = E2, and adding 1E gives 0x100,
		// whose low byte is 0.
		iSum += (byte) ((int) (h2iparam.value & 0xFF));
		iSum = (byte) (iSum & 0xFF);
		if (iSum != 0x00) {
			Log.e(TAG, "ERR_HEXFAULT");
			return ERR_HEXFAULT;
		}

		/*
		 * Record type handling
		 */
		if (0x00 == iType) {
			for (i = 0; i < iDataLength; i++) {
				byOutputData[i] = byDataBuf[i];
			}

			// The whole record, from its first to its last byte, must lie between START_ADDRESS
			// and END_ADDRESS.
			if (ulAddress + lExtentionAdd < START_ADDRESS
					|| ulAddress + lExtentionAdd + iDataLength - 1 >= END_ADDRESS) {
				Log.e(TAG, "ERR_ADDREESSFAULT");
				return ERR_ADDREESSFAULT;
			}

			hex.Address = ulAddress + lExtentionAdd;
		} else if (0x01 == iType) {
			for (i = 0; i < iDataLength; i++) {
				byOutputData[i] = byDataBuf[i];
			}

			if (ulAddress + lExtentionAdd < START_ADDRESS
					|| ulAddress + lExtentionAdd + iDataLength - 1 >= END_ADDRESS) {
				Log.e(TAG, "ERR_ADDREESSFAULT");
				return ERR_ADDREESSFAULT;
			}
			hex.Address = ulAddress + lExtentionAdd;
		} else if (0x02 == iType) {
			lExtentionAdd = 0;
			for (i = 0; i < iDataLength; i++) {
				lExtentionAdd = (lExtentionAdd << 8) + (byDataBuf[i] & 0xFF);
			}
			// Data 1000 gives 0x1000 << 4 = 0x10000 as the segment base, plus the record's address
			// field.
			lExtentionAdd = lExtentionAdd << 4;

			lExtentionAdd = lExtentionAdd + ulAddress;
			Log.e(TAG, "RET_NOWRITE");
			return RET_NOWRITE;
		} else if (0x04 == iType) {
			lExtentionAdd = 0;
			for (i = 0; i < 2; i++) {
				lExtentionAdd = (lExtentionAdd << 8) + (byDataBuf[i] & 0xFF);
			}
			// Data 0800 gives 0x0800 << 16 = 0x08000000 as the upper address, plus the record's
			// address field.
			lExtentionAdd = lExtentionAdd << 16;

			lExtentionAdd = lExtentionAdd + ulAddress;
			Log.e(TAG, "RET_NOWRITE");
			return RET_NOWRITE;
		} else {
			Log.e(TAG, "ERR_NOSUPPORT");
			return 0;
		}

		ret = iDataLength;

		if (iType == 0x01) {
			ret = RET_ENDRECORD;
			Log.e(TAG, "RET_ENDRECORD");
		}
		return ret;
	}
}
