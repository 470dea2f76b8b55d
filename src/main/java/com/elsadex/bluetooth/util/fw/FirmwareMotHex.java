/*
 * Decodes one Motorola S-record: 'S', a type digit, a count of the address, data and checksum
 * bytes, an address of 2 to 4 bytes, data and a checksum, accepted when these bytes sum to 0xFF
 * modulo 256. Types 1 to 3 copy data to byOutputData with its address in Address; types 7 and up
 * return RET_ENDRECORD, and types 0 and 4 to 6 return 0 after reading only the count. Each call
 * uses fresh locals, so no state carries between records.
 */
package com.elsadex.bluetooth.util.fw;

import android.util.Log;

import java.util.Arrays;

/**
 * （FirmwareMotHex）Mot Hex correlated
 * （inherit to FirmwareAbsHex）
 */
public class FirmwareMotHex extends FirmwareAbsHex
{

	public static final int MOT_HEADER = 0x53;
	private static final String TAG = "FirmwareMotHex";

	@Override
	public int AnalysisHex(AnalysisHexParam hex)
	{
		Log.i(TAG, "[FirmwareMotHex]AnalysisHex start");
		byte[] byOutputData = hex.byOutputData;

		int i, iTypeNo, ret, iSum;
		long iAddressLen, tempAddress, tempAddress2, ulAddress;
		byte[] byDataBuf = null;
		HexSegment h2iparam = new HexSegment();
		int iDataLen = 0;

		/*
		 * Header check (‘S’).
		 */
		if (hex.byInputData[0] != MOT_HEADER)
		{
			return ERR_HEXFAULT;
		}

		h2iparam.data = hex.byInputData;
		h2iparam.offset = 1;
		h2iparam.length = 1;

		if (!HexCharToInt(h2iparam))
		{
			return ERR_HEXFAULT;
		}

		iTypeNo = (byte) ((int) (h2iparam.value & 0xFF));

		/*
		 * Count check
		 */
		h2iparam.data = hex.byInputData;
		h2iparam.offset = 2;
		h2iparam.length = 2;
		if (!HexCharToInt(h2iparam))
		{
			return ERR_HEXFAULT;
		}
		iDataLen = (int) (h2iparam.value & 0xFF);

		iSum = (byte) (iDataLen & 0X0FF);

		/*
		 * Line judgement
		 */
		if ((iTypeNo >= 0x04) && (iTypeNo <= 0x06))
		{
			return 0;
		}

		else if ((iTypeNo >= 1) && (iTypeNo <= 3))
		{
			// S1, S2 and S3 carry 2, 3 and 4 address bytes; below, S7, S8 and S9 carry 11 - type =
			// 4, 3 and 2.
			iAddressLen = iTypeNo + 1;
		}

		else if (iTypeNo == 0)
		{
			return 0;
		}

		else
		{
			iAddressLen = 11 - iTypeNo;
		}

		/*
		 * Address
		 */
		h2iparam.data = hex.byInputData;
		h2iparam.offset = 4;
		h2iparam.length = (int) iAddressLen * 2;

		if (!HexCharToInt(h2iparam))
		{
			return ERR_HEXFAULT;
		}

		ulAddress = h2iparam.value;

		tempAddress = ulAddress;

		for (int j = 0; j < iAddressLen; j++)
		{
			tempAddress2 = tempAddress & 0x00FF;
			iSum = (char) (iSum + (char) tempAddress2);
			tempAddress = tempAddress >> 8;
		}
		int offset = 4 + (int) iAddressLen * 2;

		/*
		 * Data
		 */
		if (iTypeNo < 7)
		{
			byDataBuf = new byte[(iDataLen - (int) iAddressLen + 1)];
			Arrays.fill(byDataBuf, (byte) 0);

			// Data bytes are the count less the address and checksum bytes, so S1 with count 0x13
			// holds 19 - 2 - 1 = 16.
			for (i = 0; i < iDataLen - (int) iAddressLen - 1; i++)
			{
				h2iparam.data = hex.byInputData;
				h2iparam.offset = offset;
				h2iparam.length = 2;

				if (!HexCharToInt(h2iparam))
				{
					return ERR_HEXFAULT;
				}

				byDataBuf[i] = (byte) ((int) (h2iparam.value & 0xFF));

				offset += 2;

				iSum += (char) (int) byDataBuf[i];
			}
		}

		/*
		 * Checksum
		 */
		h2iparam.data = hex.byInputData;
		h2iparam.offset = offset;
		h2iparam.length = 2;

		if (!HexCharToInt(h2iparam))
		{
			return ERR_HEXFAULT;
		}

		// Low byte of the running sum plus the checksum byte
		iSum = (iSum + (int) (h2iparam.value & 0xFF)) & 0xFF;

		// Example: S9030000FC sums 03+00+00 = 03, and adding FC gives FF. A mismatch is tolerated
		// only for type 7.
		if (iSum != 0xFF && iTypeNo != 7)
		{
			return ERR_HEXFAULT;
		}

		if (iTypeNo < 7)
		{
			for (i = 0; i < iDataLen - (int) iAddressLen - 1; i++)
			{
				byOutputData[i] = byDataBuf[i];			
			}
		}

		hex.Address = ulAddress;

		i = offset + 2;

		// Skips the record's line breaks; a NUL next means the input ended, which yields
		// ERR_HEXFAULT even for an end record, since this check comes first.
		while ((hex.byInputData[i] == '\n') || (hex.byInputData[i] == '\r'))
		{
			i++;
		}

		if (hex.byInputData[i] == 0)
		{
			return ERR_HEXFAULT;
		}

		if (iTypeNo >= 7)
		{
			return RET_ENDRECORD;
		}

		ret = iDataLen - (int) iAddressLen - 1;

		return ret;
	}

}
