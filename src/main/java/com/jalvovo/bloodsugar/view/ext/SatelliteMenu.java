/*
 * A floating menu whose main button toggles its item views between a collapsed spot on the button
 * and positions on an arc. addItems inflates each item and stores its view. Both open and close go
 * through animateItems, which moves every item with translation and rotation animators, while
 * onLayout places items directly whenever no animation is running. The rotated flag holds the open
 * state used by clicks and layout. running holds the current AnimatorSet so that a new toggle can
 * cancel it.
 */
package com.jalvovo.bloodsugar.view.ext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvovo.bloodsugar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 卫星菜单：左下角一个主按钮，点击后各菜单项沿圆弧（从正上方向右共 totalSpacingDegree 度，
 * 半径 satelliteDistance）飞出，再点一次收回；点击菜单项回调其 id，closeOnClick 时随即收回。
 * 属性见 R.styleable.SatelliteMenu。
 */
public class SatelliteMenu extends FrameLayout {

	/**
	 * 菜单项点击回调
	 */
	public interface SateliteClickedListener {
		void eventOccured(int id);
	}

	private static final int DEFAULT_DURATION = 400;
	private static final float DEFAULT_TOTAL_DEGREE = 90f;
	private static final int DEFAULT_DISTANCE_DP = 100;

	private final List<SatelliteMenuItem> menuItems = new ArrayList<SatelliteMenuItem>();
	private ImageView imgMain;
	private SateliteClickedListener itemClickedListener;
	private IDegreeProvider degreeProvider;

	private int expandDuration = DEFAULT_DURATION;
	private boolean closeOnClick = true;
	private float totalSpacingDegree = DEFAULT_TOTAL_DEGREE;
	/**
	 * Arc radius in pixels from the main button's centre to each item's centre; 100 dp unless the
	 * layout sets it.
	 */
	private int satelliteDistance;
	/**
	 * True when open or opening; it is set at the start of an animation, not at its end.
	 */
	private boolean rotated;
	/**
	 * Non-null only while an animation set plays; onLayout leaves the translations alone during
	 * that time.
	 */
	private AnimatorSet running;

	public SatelliteMenu(Context context) {
		this(context, null);
	}

	public SatelliteMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SatelliteMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Converted from dp so the default distance has the same physical size on every screen
		// density.
		satelliteDistance = (int) (DEFAULT_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
		int mainImage = 0;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SatelliteMenu, defStyle, 0);
			expandDuration = a.getInt(R.styleable.SatelliteMenu_expandDuration, DEFAULT_DURATION);
			closeOnClick = a.getBoolean(R.styleable.SatelliteMenu_closeOnClick, true);
			totalSpacingDegree = a.getFloat(R.styleable.SatelliteMenu_totalSpacingDegree, DEFAULT_TOTAL_DEGREE);
			satelliteDistance = a.getDimensionPixelSize(R.styleable.SatelliteMenu_satelliteDistance, satelliteDistance);
			mainImage = a.getResourceId(R.styleable.SatelliteMenu_mainImage, 0);
			a.recycle();
		}
		// Turning off clipping keeps items visible where the animation carries them outside this
		// view's bounds.
		setClipChildren(false);
		setClipToPadding(false);
		LayoutInflater.from(context).inflate(R.layout.sat_main, this, true);
		imgMain = (ImageView) findViewById(R.id.sat_main);
		if (mainImage != 0) {
			imgMain.setImageResource(mainImage);
		}
		imgMain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// rotated already reflects a toggle in progress, so a tap during the animation
				// reverses it.
				if (rotated) {
					close();
				} else {
					open();
				}
			}
		});
	}

	/**
	 * 添加菜单项（按列表顺序从正上方向右排列）。
	 */
	public void addItems(List<SatelliteMenuItem> items) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final SatelliteMenuItem item : items) {
			ImageView itemView = (ImageView) inflater.inflate(R.layout.sat_item_cr, this, false);
			itemView.setImageResource(item.getImgResourceId());
			itemView.setVisibility(View.INVISIBLE);
			// Keeps the size from the item layout but forces bottom-left gravity, the corner that
			// centerOffset measures from.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					itemView.getLayoutParams() != null ? itemView.getLayoutParams().width : LayoutParams.WRAP_CONTENT,
					itemView.getLayoutParams() != null ? itemView.getLayoutParams().height : LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.LEFT);
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps while the menu is closed or closing are ignored.
					if (!rotated) {
						return;
					}
					v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sat_item_anim_click));
					if (itemClickedListener != null) {
						itemClickedListener.eventOccured(item.getId());
					}
					if (closeOnClick) {
						close();
					}
				}
			});
			item.setView(itemView);
			menuItems.add(item);
			// 菜单项在主按钮下面
			addView(itemView, indexOfChild(imgMain), lp);
		}
		// Layout is requested because the item translations depend on sizes known only after the
		// next layout pass.
		requestLayout();
	}

	public void setOnItemClickedListener(SateliteClickedListener itemClickedListener) {
		this.itemClickedListener = itemClickedListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 大小要容得下飞出后的菜单项
		int itemSize = 0;
		for (SatelliteMenuItem item : menuItems) {
			View v = item.getView();
			itemSize = Math.max(itemSize, Math.max(v.getMeasuredWidth(), v.getMeasuredHeight()));
		}
		// Room for the arc is half the main button plus the radius plus half the largest item,
		// e.g. 30 + 300 + 20 = 350 px for a 60 px button, a 300 px radius and 40 px items, before
		// padding.
		int needW = imgMain.getMeasuredWidth() / 2 + satelliteDistance + itemSize / 2 + getPaddingLeft() + getPaddingRight();
		int needH = imgMain.getMeasuredHeight() / 2 + satelliteDistance + itemSize / 2 + getPaddingTop() + getPaddingBottom();
		// resolveSize still caps the larger of the children's size and the arc's size by the
		// parent's spec.
		int w = resolveSize(Math.max(getMeasuredWidth(), needW), widthMeasureSpec);
		int h = resolveSize(Math.max(getMeasuredHeight(), needH), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Reapplies each item's resting translation, open or collapsed, since sizes may have
		// changed; during an animation the animators own these values.
		if (running == null) {
			for (int i = 0; i < menuItems.size(); i++) {
				View v = menuItems.get(i).getView();
				float[] target = rotated ? finalOffset(i) : new float[] { 0, 0 };
				float[] base = centerOffset(v);
				v.setTranslationX(base[0] + target[0]);
				v.setTranslationY(base[1] + target[1]);
			}
		}
	}

	private void open() {
		animateItems(true);
	}

	private void close() {
		animateItems(false);
	}

	private void animateItems(final boolean expand) {
		// Cancelling first fires the old listener with canceled set, so a close that is cut short
		// does not hide items that are now opening.
		if (running != null) {
			running.cancel();
		}
		rotated = expand;
		imgMain.startAnimation(AnimationUtils.loadAnimation(getContext(),
				expand ? R.anim.sat_main_rotate_right : R.anim.sat_main_rotate_left));
		Interpolator move = AnimationUtils.loadInterpolator(getContext(),
				expand ? R.anim.sat_item_overshoot_interpolator : R.anim.sat_item_anticipate_interpolator);
		Interpolator rotate = AnimationUtils.loadInterpolator(getContext(),
				expand ? R.anim.sat_item_out_rotate_interpolator : R.anim.sat_item_in_rotate_interpolator);
		AnimatorSet set = new AnimatorSet();
		List<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < menuItems.size(); i++) {
			final View v = menuItems.get(i).getView();
			float[] base = centerOffset(v);
			float[] target = expand ? finalOffset(i) : new float[] { 0, 0 };
			// Items become visible at the start of both directions and are hidden only after a
			// close runs to its end.
			v.setVisibility(View.VISIBLE);
			// Animators given only an end value start from the current translation, so a reversed
			// toggle carries on from where the items are.
			ObjectAnimator x = ObjectAnimator.ofFloat(v, "translationX", base[0] + target[0]);
			ObjectAnimator y = ObjectAnimator.ofFloat(v, "translationY", base[1] + target[1]);
			x.setInterpolator(move);
			y.setInterpolator(move);
			ObjectAnimator r = ObjectAnimator.ofFloat(v, "rotation", expand ? 0f : 360f, expand ? 360f : 0f);
			r.setInterpolator(rotate);
			animators.add(x);
			animators.add(y);
			animators.add(r);
		}
		set.playTogether(animators);
		set.setDuration(expandDuration);
		set.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// running is cleared only when it still points at this set, so an old set that
				// ends late cannot clear a newer one.
				if (running == animation) {
					running = null;
				}
				if (!canceled && !expand) {
					for (SatelliteMenuItem item : menuItems) {
						item.getView().setVisibility(View.INVISIBLE);
					}
				}
			}
		});
		running = set;
		set.start();
	}

	/** 菜单项中心对准主按钮中心所需的平移 */
	private float[] centerOffset(View item) {
		// Half the size difference shifts the item right and up onto the button's centre, e.g. a
		// 60 px button and a 40 px item give (10, -10); both sizes are 0 before the first layout.
		float dx = (imgMain.getWidth() - item.getWidth()) / 2f;
		float dy = -(imgMain.getHeight() - item.getHeight()) / 2f;
		return new float[] { dx, dy };
	}

	/** 第 index 项飞出后相对主按钮中心的位置 */
	private float[] finalOffset(int index) {
		// The provider's two values are added into one angle, measured clockwise from straight up.
		float[] degrees = getDegreeProvider().getDegrees(index, satelliteDistance);
		double angle = Math.toRadians(degrees[0] + degrees[1]);
		// Screen y grows downward, hence the minus: 0 degrees is straight up and 90 is straight
		// right, and radius 100 at 45 degrees gives about (70.7, -70.7).
		float x = (float) (satelliteDistance * Math.sin(angle));
		float y = (float) (-satelliteDistance * Math.cos(angle));
		return new float[] { x, y };
	}

	private IDegreeProvider getDegreeProvider() {
		if (degreeProvider == null) {
			// 默认：从正上方（0度）开始，各项在 totalSpacingDegree 内均匀分布
			degreeProvider = new IDegreeProvider() {
				@Override
				public float[] getDegrees(int index, float radius) {
					// Spreads items evenly from 0 to the total, e.g. three items over 90 degrees
					// sit at 0, 45 and 90; a single item sits in the middle at 45.
					int count = menuItems.size();
					if (count <= 1) {
						return new float[] { 0f, totalSpacingDegree / 2f };
					}
					return new float[] { 0f, index * totalSpacingDegree / (count - 1) };
				}
			};
		}
		return degreeProvider;
	}
}
