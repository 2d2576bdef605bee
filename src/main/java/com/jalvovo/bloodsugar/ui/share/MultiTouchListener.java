/*
 * Turns touch events on one view into changes of that view's translation, scale and rotation. One
 * finger drags the view; two fingers scale and rotate it. Between events it keeps the dragging
 * pointer id, that pointer's position inside the view, and the previous two-finger distance and
 * angle. A prevSpan of 0 means no two-finger baseline exists yet.
 */
package com.jalvovo.bloodsugar.ui.share;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸移动图片：单指拖动，双指缩放并旋转被触摸的视图（改变其 translation/scale/rotation）。
 */
public class MultiTouchListener implements View.OnTouchListener {
	private static final int INVALID_POINTER_ID = -1;
	/** 缩放范围 */
	private static final float MIN_SCALE = 0.3f;
	private static final float MAX_SCALE = 5f;

	private int activePointerId = INVALID_POINTER_ID;
	/** 单指按下时在视图内（视图自身坐标）的位置 */
	private float prevX;
	private float prevY;
	/** 上一次两指的距离与角度（父视图坐标） */
	private float prevSpan;
	private float prevAngle;

	public MultiTouchListener() {
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			prevX = event.getX();
			// This position is in the view's own coordinates. As the view follows the finger, the
			// point stays fixed, so later moves are measured against it without being updated.
			prevY = event.getY();
			activePointerId = event.getPointerId(0);
			// Raises the touched image above its siblings.
			view.bringToFront();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() >= 2) {
				// Distance and angle are taken in parent coordinates so the view's own scale and
				// rotation don't distort them.
				float[] p = parentPoints(view, event);
				prevSpan = span(p);
				prevAngle = angle(p);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float[] p = parentPoints(view, event);
				float span = span(p);
				float angle = angle(p);
				// prevSpan 为 0 时（刚从一指变回两指）只记下起点
				if (prevSpan > 0) {
					// Example: scale 1, prevSpan 100 and span 150 give 1.5. Results are clamped to
					// the range 0.3 to 5.
					float scale = view.getScaleX() * span / prevSpan;
					scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
					view.setScaleX(scale);
					view.setScaleY(scale);
					// Rotation grows by the change in the fingers' angle, in degrees.
					view.setRotation(view.getRotation() + angle - prevAngle);
				}
				prevSpan = span;
				prevAngle = angle;
			} else {
				int index = event.findPointerIndex(activePointerId);
				if (index != -1) {
					// 位移量在视图坐标里算，按视图当前的缩放/旋转换到父视图坐标
					float[] delta = { event.getX(index) - prevX, event.getY(index) - prevY };
					// mapVectors applies scale and rotation but not translation, so at scale 2 a
					// 10 px move inside the view becomes 20 px in the parent.
					view.getMatrix().mapVectors(delta);
					view.setTranslationX(view.getTranslationX() + delta[0]);
					view.setTranslationY(view.getTranslationY() + delta[1]);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			// 抬起的是拖动用的手指时，改用剩下的手指
			int index = event.getActionIndex();
			if (event.getPointerId(index) == activePointerId) {
				// If the lifted pointer is at index 0, the one at index 1 takes over; otherwise
				// index 0 does.
				int newIndex = index == 0 ? 1 : 0;
				activePointerId = event.getPointerId(newIndex);
			}
			// 缩放/旋转后重新记下拖动手指在视图内的位置
			int activeIndex = event.findPointerIndex(activePointerId);
			prevX = event.getX(activeIndex);
			prevY = event.getY(activeIndex);
			// Forces the next two-finger move to set a fresh baseline instead of scaling against a
			// stale one.
			prevSpan = 0;
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activePointerId = INVALID_POINTER_ID;
			prevSpan = 0;
			break;
		default:
			break;
		}
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}

	/** 前两个触点换到父视图坐标：x0,y0,x1,y1 */
	private float[] parentPoints(View view, MotionEvent event) {
		float[] p = { event.getX(0), event.getY(0), event.getX(1), event.getY(1) };
		view.getMatrix().mapPoints(p);
		return p;
	}

	private float span(float[] p) {
		float dx = p[2] - p[0];
		float dy = p[3] - p[1];
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private float angle(float[] p) {
		// Angle of the line from the first to the second touch point, computed with atan2 and
		// converted to degrees.
		return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
	}
}
