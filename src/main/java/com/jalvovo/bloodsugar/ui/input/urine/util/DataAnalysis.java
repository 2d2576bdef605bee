/*
 * Stateless static helpers, so any caller and any thread can use them directly.
 */
package com.jalvovo.bloodsugar.ui.input.urine.util;

/**
 * 尿液分析仪结果帧的位解析工具：两个字节合成一个字，字转成 16 位二进制串，再按位段转回数值。
 */
public class DataAnalysis {

	/**
	 * 两个字节合成一个无符号 16 位字，高字节在前：{0x12, 0x34} → 0x1234
	 */
	public static int getTowByte(byte[] two) {
		// The & 0xFF masks stop sign extension: without them byte 0x80 would widen to -128 and the
		// word would come out negative.
		return ((two[0] & 0xFF) << 8) | (two[1] & 0xFF);
	}

	/**
	 * 低 16 位的二进制串，恰好 16 个字符，最高位在前：5 → "0000000000000101"
	 */
	public static String toFullBinaryString(int value) {
		StringBuilder sb = new StringBuilder(16);
		for (int i = 15; i >= 0; i--) {
			sb.append(((value >> i) & 1) == 1 ? '1' : '0');
		}
		return sb.toString();
	}

	/**
	 * 按进制把数字串转成整数：toD("101", 2) → 5
	 */
	public static int toD(String digits, int radix) {
		return Integer.parseInt(digits, radix);
	}
}
