/*
 * Turns image data, resources, views and text into Android Bitmaps. getBitmap first probes only
 * the image bounds, picks a power-of-two sample size, decodes, and then sends the result by type
 * code to crop, fitInside or toRoundCorner; the round type reuses the square crop. Both
 * view-capture methods share drawView and differ only in background colour, and both QR methods
 * share createQrCode and differ only in side length. A decode failure, including running out of
 * memory, is logged and gives null, while a QR encoding error reaches the caller as
 * WriterException.
 */
package com.jalvovo.bloodsugar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 图片工具：解码网络图片、把视图画成图片、圆角、二维码。
 */
public class BitMapUtils {

	/** 与 AsyncHttpImageView 的图片类型一致 */
	private static final int TYPE_SQUARE = 2;
	private static final int TYPE_OBLONG = 3;
	private static final int TYPE_ROUND = 4;

	/** 二维码边长（像素） */
	private static final int QR_SIZE = 400;
	private static final int QR_SIZE_GO = 600;

	/**
	 * 解码图片数据。width、height 为 0 时不缩放；type：1 原样（按比例缩到 width×height 以内）、
	 * 2 居中裁成正方形、3 居中裁成 width:height 的长方形、4 裁成圆形。解码失败返回 null。
	 */
	public static Bitmap getBitmap(Context context, byte[] data, int width, int height, int type) {
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decoding fills only outWidth and outHeight and
			// allocates no pixels, so the sample size can be chosen before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// Example: a 1600×1200 source with a 300×300 target gives inSampleSize 4, so the
			// decoded bitmap is 400×300.
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// decodeByteArray returns null when the bytes are not a decodable image.
			if (bitmap == null) {
				return null;
			}
			switch (type) {
			case TYPE_SQUARE:
				// The square side is the larger target dimension; with width and height both 0,
				// the side is 0, so crop cuts the square but does not scale it.
				return crop(bitmap, 1, 1, Math.max(width, height));
			case TYPE_OBLONG:
				if (width > 0 && height > 0) {
					// Example: a 400×300 bitmap with a 160×90 target is cut to a centred 400×225
					// strip (top offset 37) and then scaled to exactly 160×90.
					Bitmap cropped = crop(bitmap, width, height, 0);
					return Bitmap.createScaledBitmap(cropped, width, height, true);
				}
				return bitmap;
			case TYPE_ROUND:
				Bitmap square = crop(bitmap, 1, 1, Math.max(width, height));
				// A radius of half the square's side makes the output a circle with transparent
				// corners.
				return toRoundCorner(square, square.getWidth() / 2);
			default:
				return fitInside(bitmap, width, height);
			}
		} catch (OutOfMemoryError e) {
			Logger.e("decode image: %s", e.getMessage());
			return null;
		} catch (RuntimeException e) {
			Logger.e(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 已布局（measure/layout 过）的视图画成透明底的图片；没有尺寸时先按内容测量。
	 */
	public static Bitmap getViewBitmap(View v) {
		return drawView(v, Color.TRANSPARENT);
	}

	/**
	 * 屏幕上正在显示的视图截图（白底，用于分享）。
	 */
	public static Bitmap getViewBitmap1(View v) {
		return drawView(v, Color.WHITE);
	}

	/**
	 * 省内存地读入图片资源（RGB_565）；资源不是位图（如 XML 图形）时画成位图。
	 */
	public static Bitmap ReadBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (RuntimeException e) {
			bitmap = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
		}
		if (bitmap == null) {
			Drawable drawable = context.getResources().getDrawable(resId);
			// A drawable with no intrinsic size, such as a plain colour, reports a non-positive
			// size, so 1 px is used instead; createBitmap needs positive dimensions.
			int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
			int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// A drawable paints only inside its bounds, so without setBounds nothing would be
			// drawn.
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	/**
	 * 圆角图片，pixels 为圆角半径（大于等于边长一半时成圆形/胶囊形）；null 原样返回。
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		if (bitmap == null) {
			return null;
		}
		if (pixels <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, w, h);
		RectF rectF = new RectF(rect);
		// The radius is capped at half the shorter side; for example, 100×60 with pixels 50 gives
		// radius 30, which yields a capsule shape.
		float radius = Math.min(pixels, Math.min(w, h) / 2f);
		// An opaque black rounded rectangle is drawn first as a mask; SRC_IN then keeps the source
		// pixels only where the mask is opaque, leaving the corners transparent.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.BLACK);
		canvas.drawRoundRect(rectF, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 文字内容的二维码（黑码白底）。
	 */
	public static Bitmap create2DCode(String str) throws WriterException {
		return createQrCode(str, QR_SIZE);
	}

	/**
	 * 上门体检订单用的二维码，比 create2DCode 大。
	 */
	public static Bitmap create2DCodeGo(String str) throws WriterException {
		return createQrCode(str, QR_SIZE_GO);
	}

	private static Bitmap createQrCode(String str, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
		// MARGIN is the quiet zone in modules; QRCodeWriter enlarges the modules to fill the
		// requested size, so the matrix is at least size×size.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(str == null ? "" : str, BarcodeFormat.QR_CODE, size, size, hints);
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		// The pixels are stored row by row, so pixel (x, y) is at y*w + x, the stride that
		// setPixels is given.
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			int offset = y * w;
			for (int x = 0; x < w; x++) {
				pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private static Bitmap drawView(View v, int background) {
		int w = v.getWidth();
		int h = v.getHeight();
		// A view that has not been laid out reports zero size; measuring it with UNSPECIFIED lets
		// it take its content size, and layout gives it those bounds so that draw has an area to
		// paint.
		if (w <= 0 || h <= 0) {
			v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			w = v.getWidth();
			h = v.getHeight();
		}
		// 仍然没有尺寸的视图得到 1×1 的空白图片
		Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A new ARGB_8888 bitmap starts fully transparent, so only other colours need filling.
		if (background != Color.TRANSPARENT) {
			canvas.drawColor(background);
		}
		if (w > 0 && h > 0) {
			// View.draw paints in the view's own scrolled coordinates; translating by the negative
			// scroll puts the visible part at the bitmap origin.
			canvas.translate(-v.getScrollX(), -v.getScrollY());
			v.draw(canvas);
		}
		return bitmap;
	}

	/** 解码时的缩小倍数（2 的幂），解码结果不小于目标尺寸 */
	private static int sampleSize(int srcWidth, int srcHeight, int width, int height) {
		int sample = 1;
		if (width <= 0 || height <= 0 || srcWidth <= 0 || srcHeight <= 0) {
			return sample;
		}
		// The sample only doubles while both halved sides remain at least the target. For
		// 1600×1200 into 300×300: 800×600 passes, 400×300 passes, 200×150 fails, so the sample is
		// 4.
		while (srcWidth / (sample * 2) >= width && srcHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	/** 按比例缩到 width×height 以内（不放大） */
	private static Bitmap fitInside(Bitmap bitmap, int width, int height) {
		if (width <= 0 || height <= 0) {
			return bitmap;
		}
		// The scale keeps the aspect ratio and never enlarges. For example, 800×600 into 400×400
		// gives min(0.5, 0.667) = 0.5, so the result is 400×300.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1f) {
			return bitmap;
		}
		// The minimum of 1 stops a very thin image from rounding to a zero-pixel side, which
		// createScaledBitmap would reject.
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** 居中裁成 ratioW:ratioH，side 大于 0 时（正方形）再缩放到 side×side */
	private static Bitmap crop(Bitmap bitmap, int ratioW, int ratioH, int side) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int cropW = w;
		// The long product avoids int overflow on large sides. Example at 1:1: 400×300 first gives
		// cropH 400, which is more than 300, so the crop becomes 300×300 at x offset 50.
		int cropH = (int) ((long) w * ratioH / ratioW);
		if (cropH > h) {
			cropH = h;
			cropW = (int) ((long) h * ratioW / ratioH);
		}
		cropW = Math.max(1, cropW);
		cropH = Math.max(1, cropH);
		Bitmap result = bitmap;
		// When the ratio already fits, the input bitmap object itself is passed on without
		// copying.
		if (cropW != w || cropH != h) {
			result = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
		}
		// Only a square crop with a positive side is scaled here; the oblong case is scaled by the
		// caller.
		if (side > 0 && ratioW == ratioH && result.getWidth() != side) {
			result = Bitmap.createScaledBitmap(result, side, side, true);
		}
		return result;
	}
}
