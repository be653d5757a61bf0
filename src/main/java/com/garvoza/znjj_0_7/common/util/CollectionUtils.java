/*
 * Static helpers used around the device libraries: hex dumps for logs, turning a library's
 * key=value string array into a map, and decoding the library's hex data into bytes.
 */
package com.garvoza.znjj_0_7.common.util;

import java.util.HashMap;
import java.util.Map;

public class CollectionUtils {

	/**
	 * 字节数组转为十六进制字符串（大写，空格分隔），最多输出max个字节，超出部分以"..."表示
	 */
	public static String printHexString(byte[] b, int max) {
		if (b == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int len = Math.min(b.length, max);
		for (int i = 0; i < len; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			// Masking with 0xFF prints a negative byte such as -1 as "FF" rather than a
			// sign-extended value.
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		// Example: {1,2,3} with max 2 gives "01 02 ...".
		if (b.length > len) {
			sb.append(" ...");
		}
		return sb.toString();
	}

	/**
	 * 把"键=值"形式的字符串数组转为Map，以第一个"="分隔键和值；没有"="的项跳过
	 */
	public static Map<String, String> strArrayToMap(String[] strs) {
		Map<String, String> map = new HashMap<String, String>();
		if (strs == null) {
			return map;
		}
		for (String str : strs) {
			if (str == null) {
				continue;
			}
			int index = str.indexOf('=');
			// Entries without "=" or with an empty key, as in "=x", are skipped. "var3=on=1" gives
			// key "var3" and value "on=1", and a repeated key keeps its last value.
			if (index < 1) {
				continue;
			}
			map.put(str.substring(0, index).trim(), str.substring(index + 1));
		}
		return map;
	}

	/**
	 * 十六进制字符串（可含空格）转为字节数组，格式不对时返回null
	 */
	public static byte[] hexStr2ByteArr(String strIn) {
		if (strIn == null) {
			return null;
		}
		// Whitespace is removed first, so "0A 1b" gives {0x0A, 0x1B}; an odd digit count or any
		// non-hex character returns null.
		String str = strIn.replaceAll("\\s", "");
		if (str.length() % 2 != 0) {
			return null;
		}
		byte[] arrOut = new byte[str.length() / 2];
		for (int i = 0; i < arrOut.length; i++) {
			int high = Character.digit(str.charAt(i * 2), 16);
			int low = Character.digit(str.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			arrOut[i] = (byte) ((high << 4) | low);
		}
		return arrOut;
	}
}
