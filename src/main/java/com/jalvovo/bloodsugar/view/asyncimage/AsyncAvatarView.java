/*
 * Shows a network image with rounded corners and falls back to a default resource. A URL is first
 * normalised and looked up in the file cache, where a hit is decoded at once; on a miss it goes to
 * a download task whose result comes back through a Handler. Every loaded bitmap passes through
 * toRoundCorner, which stores it so the same URL can be shown again without loading. currentUrl
 * filters out results for a URL the view no longer shows.
 */
package com.jalvovo.bloodsugar.view.asyncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.manager.FileManager;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DownloadTask;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.Logger;

import java.util.concurrent.RejectedExecutionException;

/**
 * 头像/图片视图：按网址异步加载图片，加载前和没有网址时显示默认图，加载后按 scalaPixel 做圆角
 * （0 为直角，半径不小于边长一半时为圆形）。服务器返回的相对路径加上图片服务器地址。
 * 列表行复用时只显示最后一次设置的网址的图片。
 */
public class AsyncAvatarView extends AsyncHttpImageView {

	/** 上传文件（头像、饮食图片等）的访问地址前缀 */
	private static final String IMAGE_HOST = "http://image.example/";

	// 默认图片
	private int defaultImg;

	// 圆角半径（像素）
	private int scalaPixel;

	// 最后一次加载得到的图片
	private Bitmap bitmap;

	// 当前要显示的图片网址
	private String currentUrl;

	/**
	 * Width, height and type are kept here as well as passed to the superclass because load uses
	 * them to size both the decode and the download.
	 */
	private int optionWidth;
	private int optionHeight;
	private int imageType = DEFAULT;

	public AsyncAvatarView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}

	public AsyncAvatarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncAvatarView(Context context) {
		super(context);
	}

	/**
	 * 设置默认图片（没有网址或加载失败时显示），并立即显示。
	 */
	public void setDefaultImg(int resId) {
		this.defaultImg = resId;
		// Once a bitmap has been loaded, a new default only appears the next time the default is
		// shown.
		if (resId != 0 && bitmap == null) {
			setImageResource(resId);
		}
	}

	/**
	 * 圆角半径（像素）。
	 */
	public void setScalaPixel(int scalaPixel) {
		this.scalaPixel = scalaPixel;
	}

	/**
	 * 最后一次按网址加载得到的图片（已做圆角），还没有加载到时为 null。
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void setOptions(int width, int height) {
		super.setOptions(width, height);
		this.optionWidth = width;
		this.optionHeight = height;
	}

	@Override
	public void setType(int type) {
		super.setType(type);
		this.imageType = type;
	}

	/**
	 * 加载服务器给的图片地址（绝对网址或上传后返回的相对路径）；空值显示默认图。
	 */
	public void setImageHttpURL(String url) {
		// Blank strings and the literal text "null" count as having no image.
		if (url == null || url.trim().length() == 0 || "null".equals(url.trim())) {
			showDefault();
			return;
		}
		url = url.trim();
		// A relative path gets the image host prefix with one leading slash removed, so "/a/b.jpg"
		// and "a/b.jpg" both become the host followed by "a/b.jpg".
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = IMAGE_HOST + (url.startsWith("/") ? url.substring(1) : url);
		}
		load(url);
	}

	/**
	 * 加载上门体检服务给的图片（完整网址）。
	 */
	public void setImageHttpURLforGoHealth(String url) {
		if (url == null || url.trim().length() == 0 || "null".equals(url.trim())) {
			showDefault();
			return;
		}
		load(url.trim());
	}

	@Override
	protected Bitmap toRoundCorner(Bitmap bitmap) {
		// Only a non-null result replaces the stored bitmap, so a failed rounding keeps the
		// previous one.
		Bitmap result = BitMapUtils.toRoundCorner(bitmap, scalaPixel);
		if (result != null) {
			this.bitmap = result;
		}
		return result;
	}

	private void showDefault() {
		currentUrl = null;
		bitmap = null;
		if (defaultImg != 0) {
			setImageResource(defaultImg);
		}
	}

	private void load(final String url) {
		if (url.equals(currentUrl) && bitmap != null) {
			// 同一张图已经加载过，直接再显示一次（调用方可能先换成了默认图）
			setImageBitmap(bitmap);
			return;
		}
		// This shows the default while loading and clears the old bitmap, so the early-return
		// check above cannot match an image from an earlier URL.
		showDefault();
		currentUrl = url;
		int width = optionWidth;
		int height = optionHeight;
		// Non-positive sizes fall back to the view's laid-out size, then to exact layout-param
		// sizes; MATCH_PARENT and WRAP_CONTENT are negative and give 0.
		if (width <= 0 || height <= 0) {
			// 没有指定尺寸时按视图的大小解码，头像不必解成原图大小
			ViewGroup.LayoutParams lp = getLayoutParams();
			width = getWidth() > 0 ? getWidth() : (lp != null && lp.width > 0 ? lp.width : 0);
			height = getHeight() > 0 ? getHeight() : (lp != null && lp.height > 0 ? lp.height : 0);
		}
		try {
			FileManager fileManager = GuiceContainer.get(FileManager.class);
			FileManager.HttpCacheItem item = fileManager != null ? fileManager.getHtmlCache(url) : null;
			// A cache hit is decoded on the calling thread. It returns even if decoding fails, and
			// then the default image stays.
			if (item != null && item.getContent() != null) {
				Bitmap cached = toRoundCorner(BitMapUtils.getBitmap(context, item.getContent(), width, height, imageType));
				if (cached != null) {
					setImageBitmap(cached);
				}
				return;
			}
			// The Handler binds to the calling thread's looper, so load must run on a thread that
			// has one, normally the UI thread.
			DownloadTask task = new DownloadTask(getContext(), new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					// 复用的列表行可能已经换了网址，旧的结果不再显示
					if (url.equals(currentUrl) && msg.obj instanceof Bitmap) {
						Bitmap loaded = toRoundCorner((Bitmap) msg.obj);
						if (loaded != null) {
							setImageBitmap(loaded);
						}
					}
					return true;
				}
			}));
			GuiceContainer.get(TaskManager.class).submit(task, url, width, height, imageType);
		} catch (RejectedExecutionException e) {
			Logger.e(e.getMessage(), e);
		}
	}
}
