/*
 * Parses a "#RRGGBB" hex string into channels and packs them as an opaque ARGB int; without a
 * leading "#" the color stays black.
 */
package com.jalvovo.bloodsugar.ui.box.util;

public class Color {
	int b = 0;
	int g = 0;
	int r = 0;

	public Color(String rgb){
		if (rgb.startsWith("#")) {
			int i = Integer.parseInt(rgb.substring(1), 16);
			r = (i >> 16) & 0xff;
			g = (i >> 8) & 0xff;
			b = (i >> 0) & 0xff;
		}
	}
	public int getIntColor() {
		int col = 0xff << 24;
		col = col | ((r << 16) | (g << 8) | b);
		return col;
	}
}
