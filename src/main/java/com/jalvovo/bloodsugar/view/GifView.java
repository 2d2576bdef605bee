/*
 * Decodes the GIF resource once in the constructor into a Movie and sizes the view to the movie,
 * shrunk to fit the measure spec. Layout centres the movie. Each draw picks a movie time from the
 * uptime clock and then asks for the next frame while not paused and visible. The visibility
 * callbacks keep the visible flag up to date and clear the start time, so playback begins again
 * from frame 0.
 */
package com.jalvovo.bloodsugar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.jalvovo.bloodsugar.R;

import java.io.InputStream;

/**
 * 播放GIF动画的视图。图片由布局属性 gif 指定（raw或drawable里的GIF文件），paused 为 true 时停在当前帧。
 * 不可见时不刷新，重新可见时从头播放。没有指定图片时什么也不画。
 */
public class GifView extends View {

	/**
	 * Loop length in ms used when the movie reports a duration of 0 or less.
	 */
	private static final int DEFAULT_DURATION = 1000;

	private Movie movie;
	/**
	 * Uptime of frame 0; 0 means not started yet, and the next draw sets it.
	 */
	private long movieStart;
	/**
	 * Movie position in ms. It is not advanced while paused, so the same frame keeps being drawn.
	 */
	private int currentTime;
	private boolean paused;
	private boolean visible = true;

	private float left;
	private float top;
	private float scale = 1f;
	private int measuredMovieWidth;
	private int measuredMovieHeight;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.gifViewStyle);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie只能在软件层绘制
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, R.style.Widget_GifView);
		int movieResourceId = array.getResourceId(R.styleable.GifView_gif, 0);
		paused = array.getBoolean(R.styleable.GifView_paused, false);
		array.recycle();
		// A resource id of 0 means no gif attribute was set; movie then stays null, onMeasure
		// falls back to super and onDraw draws nothing.
		if (movieResourceId != 0) {
			InputStream in = null;
			try {
				in = getResources().openRawResource(movieResourceId);
				movie = Movie.decodeStream(in);
			} catch (RuntimeException e) {
				movie = null;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int movieWidth = movie.width();
		int movieHeight = movie.height();
		float scaleW = 1f;
		float scaleH = 1f;
		// Shrinks only, never enlarges. Example: a 400x200 movie with an AT_MOST width of 200 and
		// height of 300 gives scaleW 2, scaleH 1, scale 0.5, measured 200x100.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && movieWidth > MeasureSpec.getSize(widthMeasureSpec)) {
			scaleW = (float) movieWidth / MeasureSpec.getSize(widthMeasureSpec);
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && movieHeight > MeasureSpec.getSize(heightMeasureSpec)) {
			scaleH = (float) movieHeight / MeasureSpec.getSize(heightMeasureSpec);
		}
		scale = 1f / Math.max(scaleW, scaleH);
		measuredMovieWidth = (int) (movieWidth * scale);
		measuredMovieHeight = (int) (movieHeight * scale);
		setMeasuredDimension(resolveSize(measuredMovieWidth, widthMeasureSpec),
				resolveSize(measuredMovieHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 居中显示
		left = (getWidth() - measuredMovieWidth) / 2f;
		top = (getHeight() - measuredMovieHeight) / 2f;
		visible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		if (!paused) {
			updateAnimationTime();
		}
		movie.setTime(currentTime);
		canvas.save();
		canvas.scale(scale, scale);
		// The canvas is already scaled, so the offsets are divided by scale to land back at left
		// and top in view pixels.
		movie.draw(canvas, left / scale, top / scale);
		canvas.restore();
		if (!paused && visible) {
			postInvalidateOnAnimation();
		}
	}

	private void updateAnimationTime() {
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		if (duration <= 0) {
			duration = DEFAULT_DURATION;
		}
		// Example: duration 1000 and 2500 ms since start give currentTime 500.
		currentTime = (int) ((now - movieStart) % duration);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The changed view may be an ancestor, so this view's own visibility is checked as well.
		boolean nowVisible = visibility == View.VISIBLE && getVisibility() == View.VISIBLE;
		if (nowVisible && !visible) {
			// 重新显示时从第一帧开始
			movieStart = 0;
		}
		visible = nowVisible;
		if (visible) {
			invalidate();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == View.VISIBLE && getVisibility() == View.VISIBLE;
		if (visible) {
			invalidate();
		}
	}
}
