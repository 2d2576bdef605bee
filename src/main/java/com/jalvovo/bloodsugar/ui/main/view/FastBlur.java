/*
 * Blurs a bitmap with two box-blur passes, one along each row and then one along each column,
 * averaging a window of 2*radius+1 pixels per ARGB channel. doBlur reads the pixels into an int
 * array, runs blurLine across the rows into a second array, runs it down the columns back into the
 * first, then writes the result into the bitmap it returns. Where the window runs past the end of
 * a line, clamp repeats the edge pixel.
 */
package com.jalvovo.bloodsugar.ui.main.view;

import android.graphics.Bitmap;

/**
 * 快速模糊：对图片做横向、纵向两遍盒式模糊（半径 radius 像素），用于弹窗背后的毛玻璃效果
 */
public class FastBlur {

	/**
	 * @param sentBitmap 原图
	 * @param radius 模糊半径，小于 1 时返回 null
	 * @param canReuseInBitmap true 时直接改写原图，否则在副本上模糊
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (radius < 1) {
			return null;
		}
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
			// setPixels needs a mutable bitmap, so the copy is made mutable; ARGB_8888 is used
			// when the source reports no config.
			bitmap = sentBitmap.copy(config, true);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// 横向一遍写入 tmp，纵向一遍写回 pix
		blurLine(pix, tmp, w, h, 1, w, radius);
		// Input and output must be different arrays: the sliding window reads pixels behind the
		// current one, which an in-place pass would already have overwritten.
		blurLine(tmp, pix, h, w, w, 1, radius);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对 lines 条线分别做盒式模糊：每条线 len 个像素，线内相邻像素间隔 step，相邻线起点间隔 lineStep
	 */
	private static void blurLine(int[] in, int[] out, int len, int lines, int step, int lineStep, int radius) {
		int div = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			// 窗口 [-radius, radius]，越界处取边缘像素
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + clamp(i, len) * step];
				sa += (p >>> 24);
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// Each step writes the window average, which integer division truncates, and then
				// slides the window. With radius 2 the sum for i covers i-2..i+2; dropping i-2 and
				// adding i+3 leaves i-1..i+3 for the next pixel.
				out[start + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				int pOut = in[start + clamp(i - radius, len) * step];
				int pIn = in[start + clamp(i + radius + 1, len) * step];
				sa += (pIn >>> 24) - (pOut >>> 24);
				sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				sb += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
