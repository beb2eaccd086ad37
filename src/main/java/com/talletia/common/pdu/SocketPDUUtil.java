/*
 * Builds and slices fixed-width socket packets whose offsets and widths are counted mostly in
 * UTF-8 bytes rather than characters. makeMsg lays down the header template, getString and getInt
 * cut byte ranges out of a packet, and reinforceNumber and reinforceString fit a value to an exact
 * byte width. Lengths come from getStringLength, which uses the platform default encoding if the
 * charset lookup fails.
 */
package com.talletia.common.pdu;

import com.talletia.tao.config.TaoUtil;

import java.io.UnsupportedEncodingException;

public class SocketPDUUtil {
	
	/**
	 * Header template of a 4-digit length placeholder, the opcode, a 0000 status slot and filler;
	 * with an 8-byte opcode it is 38 bytes, the layout the runtime's offsets 12-16 and 34-38
	 * expect.
	 */
	public static String makeMsg(String opcode) {
		StringBuffer msg = new StringBuffer();
		msg.append("0000");
		msg.append(opcode);
		msg.append("0000######$$$$$$");
		msg.append("0000000000");
		return msg.toString();
	}

	/**
	 * Returns "" for null input or a start at or past the end, and clamps end to the length, so
	 * ("ABCDEF", 4, 10) yields "EF".
	 */
	public static String getString(String str, int start, int end) {
		String retStr = "";
		try {
			if (str == null || getStringLength(str) <= start) {
				return "";
			}
			if (getStringLength(str) < end) {
				end = getStringLength(str);
			}

			retStr = new String(str.getBytes(TaoUtil.getCharset("UTF-8")), start, end - start,
					TaoUtil.getCharset("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			retStr = "";
		}

		return retStr;
	}

	/**
	 * Returns 0 for null or out-of-range input; a non-numeric slice throws NumberFormatException.
	 */
	public static int getInt(String str, int start, int end) {
		if (str == null || getStringLength(str) <= start) {
			return 0;
		}

		if (getStringLength(str) < end) {
			end = getStringLength(str);
		}
		return Integer.parseInt(new String(str.getBytes(), start, end - start));
	}

	public static String getString(String str, int start) {
		String retStr = "";
		try {
			if (str == null || getStringLength(str) <= start) {
				return "";
			}

			retStr = new String(str.getBytes(TaoUtil.getCharset("UTF-8")), start,
					getStringLength(str) - start, TaoUtil.getCharset("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			retStr = "";
		}

		return retStr;
	}

	public static int getStringLength(String str) {
		int len = 0;

		try {
			if (str == null) {
				return 0;
			}

			len = str.getBytes(TaoUtil.getCharset("UTF-8")).length;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			len = str.getBytes().length;
		}

		return len;
	}

	/**
	 * Left-pads with zeros to len bytes, or keeps the first len bytes: ("42", 5) gives "00042" and
	 * ("123456", 4) gives "1234".
	 */
	public static String reinforceNumber(String str, int len) {
		String newStr = "";
		if (str == null) {
			newStr = "";
		} else {
			newStr = str;
		}
		if (getStringLength(newStr) > len) {
			newStr = getString(newStr, 0, len);
		} else {
			while (getStringLength(newStr) < len) {
				newStr = new StringBuffer("0").append(newStr).toString();
			}
		}

		return newStr;
	}

	/**
	 * Right-pads with spaces to len bytes after first dropping trailing characters when the value
	 * is too long: ("ab", 4) gives "ab  ", and ("aé", 2) drops the 2-byte é and pads to "a ".
	 */
	public static String reinforceString(String str, int len) {
		String newStr = "";
		if (str == null) {
			newStr = "";
		} else {
			newStr = str;
		}
		if (getStringLength(newStr) > len) {
			// whole characters only: a cut inside one changes the byte count
			while (getStringLength(newStr) > len)
				newStr = newStr.substring(0, newStr.length() - 1);
		}
		while (getStringLength(newStr) < len) {
			newStr = new StringBuffer(newStr).append(" ").toString();
		}

		return newStr;
	}

}
