/*
 * Shows a full-screen popup of health-record entries whose items slide up in a staggered sequence,
 * and routes each tap to the matching input screen. Callers call init() to inflate and size the
 * content, then showMoreWindow(), which also requests the user's record summary in the background.
 * close() rotates the close icon back and slides the items down, ending in dismiss. Taps other
 * than tv_smtj first go through ActivitiesManager.getUser, and only its success message leads to
 * start(), which picks the target activity and its extras, partly from the summary held in noops.
 * destroy() releases the bitmaps kept by blur().
 */
package com.jalvovo.bloodsugar.ui.main.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.UserNoopsDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.goHealth.activity.GoProductionsActivity;
import com.jalvovo.bloodsugar.ui.input.albumen.activity.AlbumenInputActivity;
import com.jalvovo.bloodsugar.ui.input.drug.activity.DrugInputActivity;
import com.jalvovo.bloodsugar.ui.input.food.activity.FoodRecordActivity;
import com.jalvovo.bloodsugar.ui.input.mood.activity.MoodInputActivity;
import com.jalvovo.bloodsugar.ui.input.other.activity.OtherInputActivity;
import com.jalvovo.bloodsugar.ui.input.pressuer.activity.PressuerInputActivity;
import com.jalvovo.bloodsugar.ui.input.sleep.activity.SleepInputActivity;
import com.jalvovo.bloodsugar.ui.input.sport.activity.SportInputActivity;
import com.jalvovo.bloodsugar.ui.input.suger.activity.SugerInputActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthConnOrGetNewActivity;
import com.jalvovo.bloodsugar.ui.input.urine.activity.HealthUrineBleShowActivity;
import com.jalvovo.bloodsugar.ui.input.weight.activity.WeightInputActivity;
import com.jalvovo.bloodsugar.ui.main.asynctask.UserNoopsTask;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class MainInputPopup extends BasePopup implements View.OnClickListener {
	Activity mContext;
	RelativeLayout layout ;
	private RotateAnimation animation;
	private ImageView ivClose;
	private RelativeLayout view;
	/**
	 * Null when the device has no Bluetooth adapter; isLyEnable() checks for this before the urine
	 * entry is opened.
	 */
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	public static final int MAIN_INPUT_TRUE = 1;
	
	public static final String MAIN_INPUT = "main_input";
	private String TAG = MainInputPopup.class.getSimpleName();
	
	
	public MainInputPopup(Activity context, BaseActivity baseActivity) {
		super(context);
		this.baseActivity = baseActivity;
		this.mContext = context;
	}
	
	/**
	 * Must run before showMoreWindow() and close(), which look up ivClose and layout inside the
	 * view inflated here.
	 */
	public void init()
	{
		view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.main_input_layout, null);
		view.findViewById(R.id.tv_suger).setOnClickListener(this);
		view.findViewById(R.id.tv_nj).setOnClickListener(this);
		view.findViewById(R.id.tv_pressure).setOnClickListener(this);
		view.findViewById(R.id.tv_food).setOnClickListener(this);
		view.findViewById(R.id.tv_sport).setOnClickListener(this);
		view.findViewById(R.id.tv_drug).setOnClickListener(this);
		view.findViewById(R.id.tv_weight).setOnClickListener(this);
		view.findViewById(R.id.tv_sleep).setOnClickListener(this);
		view.findViewById(R.id.tv_mood).setOnClickListener(this);
		view.findViewById(R.id.tv_thxhdb).setOnClickListener(this);
		view.findViewById(R.id.tv_other).setOnClickListener(this);
		view.findViewById(R.id.tv_smtj).setOnClickListener(this);
		
		
		// Offsets the top image by the content area's top plus a fixed dimension, so it sits below
		// the window's top decoration.
		int contentTop = mContext.getWindow().findViewById(android.R.id.content).getTop();
		int top = mContext.getResources().getDimensionPixelSize(R.dimen.main_add_top);
		
		ImageView ivTop = (ImageView) view.findViewById(R.id.iv_top);
		LayoutParams layoutParams = (LayoutParams) ivTop.getLayoutParams();
		layoutParams.topMargin = contentTop + top;
		
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setContent(view);
	}
	
	private Bitmap mBitmap = null;
	private Bitmap overlay = null;
	/**
	 * Built only once: later calls return the cached overlay until destroy() clears it. The decor
	 * view's drawing cache is drawn into a bitmap one eighth its size, for example 1080x1920
	 * becomes 135x240. Bitmap filtering smooths the downscale, and FastBlur then runs with radius
	 * 10 on that small bitmap.
	 */
	private Bitmap blur() {
		if (null != overlay) {
			return overlay;
		}
		long startMs = System.currentTimeMillis();

		View view = mContext.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		mBitmap = view.getDrawingCache();

		float scaleFactor = 8;
		float radius = 10;

		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		overlay = Bitmap.createBitmap((int) (width / scaleFactor),(int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(mBitmap, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		Log.i(TAG, "blur time is:" + (System.currentTimeMillis() - startMs));
		return overlay;
	}
	
	/**
	 * The summary request is submitted first, but its result arrives later through
	 * userNoopsHandler. A tap made before then reads the default empty noops.
	 */
	public void showMoreWindow(View anchor) {
		selectUserNoopsInfo();

		ivClose = (ImageView) view.findViewById(R.id.iv_close);
		// Turns the close icon 45 degrees about its centre over 200 ms. fillAfter keeps it turned,
		// and close() turns it back from 45 to 0.
		animation = new RotateAnimation(0, 45 , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Blocks taps on the icon while it is still rotating.
				ivClose.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				ivClose.setEnabled(true);
			}
		});
		ivClose.startAnimation(animation);
		ivClose.setOnClickListener(this);
		layout = (RelativeLayout)view.findViewById(R.id.rl_content);
		showAnimation(layout);
		// Not focusable, so the popup does not take key focus.
		setFocusable(false);
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
	
	
	/**
	 * Each direct child except the three skipped ids is hidden and gets this popup as its click
	 * listener. Child i is revealed after i*50 ms (the fourth child, i=3, at 150 ms) and slides
	 * from 600 px below to its place over 500 ms, which gives the staggered cascade.
	 */
	private void showAnimation(ViewGroup layout) {
		
		for (int i = 0; i < layout.getChildCount(); i++) {
			final View child = layout.getChildAt(i);
			if (child.getId() == R.id.center_music_window_close  ||
					child.getId() == R.id.iv_close ||
					child.getId() == R.id.tv_ling_bg)
				continue;
			child.setOnClickListener(this);
			child.setVisibility(View.INVISIBLE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					child.setVisibility(View.VISIBLE);
					ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child,
							"translationY", 600, 0);
					fadeAnim.setDuration(500);
					KickBackAnimator kickAnimator = new KickBackAnimator();
					kickAnimator.setDuration(200);
					fadeAnim.setEvaluator(kickAnimator);
					fadeAnim.start();
				}
			}, i * 50);
		}
	}
	
	/**
	 * Runs in reverse order: child i starts after (count-i-1)*30 ms, so with 12 children the last
	 * one moves at once and the first one after 330 ms. Each child slides 600 px down over 200 ms
	 * and is hidden when that ends.
	 */
	private void closeAnimation(ViewGroup layout) {
		
		for (int i = 0; i < layout.getChildCount(); i++) {
			final View child = layout.getChildAt(i);
			if (child.getId() == R.id.center_music_window_close  ||
					child.getId() == R.id.iv_close ||
					child.getId() == R.id.tv_ling_bg)
				continue;
			child.setOnClickListener(this);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					child.setVisibility(View.VISIBLE);
					ValueAnimator fadeAnim = ObjectAnimator.ofFloat(child,
							"translationY", 0, 600);
					fadeAnim.setDuration(200);
					KickBackAnimator kickAnimator = new KickBackAnimator();
					kickAnimator.setDuration(100);
					fadeAnim.setEvaluator(kickAnimator);
					fadeAnim.start();
					fadeAnim.addListener(new Animator.AnimatorListener(){

						@Override
						public void onAnimationStart(Animator animation) {
							
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							child.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
							
						}});
				}
			}, (layout.getChildCount() - i - 1) * 30);
			// Dismissal is scheduled only from the direct child with id tv_nj, 110 ms after that
			// child starts its slide. Without such a child, close() never dismisses the popup.
			if (child.getId() == R.id.tv_nj) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, (layout.getChildCount() - i) * 30 + 80);
			}
		}
	}
	/**
	 * Created when the popup is constructed, so the delayed steps run on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	public void onClick(View v) {
		// tv_smtj opens its screen directly. Every other id, the close icon included, goes through
		// getUser(), and start() ignores ids it has no case for.
		switch (v.getId()) {
		case R.id.tv_smtj:
			context.startActivity(new Intent(context,GoProductionsActivity.class));
			break;
		default:
			getUser(v);
			break;
		}
		// A tap on any item, including the close icon, also plays the closing animation.
		if (isShowing()) {
			close();
		}
	}
	
	/**
	 * Needs showMoreWindow() to have run first, since it sets ivClose and layout.
	 */
	public void close(){
		
		animation = new RotateAnimation(45, 0 , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		ivClose.startAnimation(animation);
		closeAnimation(layout);
	}
	public void destroy(){
		
		if (null != overlay) {
			overlay.recycle();
			overlay = null;
			System.gc();
		}
		if (null != mBitmap) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
	}
	
	
	
	/**
	 * The input screen opens only if getUser's callback gets message what == 1. Any other result
	 * leaves the popup closing with nothing opened.
	 */
	private void getUser(final View v){
		ActivitiesManager.getInstance().getUser(new Handler(new Handler.Callback(){
				@Override
				public boolean handleMessage(Message msg) {
					if(msg.what == 1){
						start(v);
					}
					return false;
				}}
					), mContext, baseActivity, null);
	}
	private void start(View v){
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_suger:
			intent = new Intent(mContext, SugerInputActivity.class);
			intent.putExtra(MainInputPopup.MAIN_INPUT, MainInputPopup.MAIN_INPUT_TRUE);
			// The isBind flag is "1" only when the summary holds a positive value, for example a
			// blood value of 0 gives "0".
			if(noops.getBloodVal() > 0){
				intent.putExtra("isBind", "1");		
			}else{
				intent.putExtra("isBind", "0");
			}
			intent.putExtra("back", mContext.getString(R.string.main_health_btn));
			mContext.startActivity(intent);
			break;
		case R.id.tv_pressure:
			intent = new Intent(mContext, PressuerInputActivity.class);
			intent.putExtra(MainInputPopup.MAIN_INPUT, MainInputPopup.MAIN_INPUT_TRUE);	
			if(noops.getHighPressure() > 0){
				intent.putExtra("isBind", "1");
			}else{
				intent.putExtra("isBind", "0");
			}
			intent.putExtra("back", mContext.getString(R.string.main_health_btn));
			mContext.startActivity(intent);
			break;
		case R.id.tv_other:
			intent = new Intent(mContext, OtherInputActivity.class);
			intent.putExtra(MainInputPopup.MAIN_INPUT, MainInputPopup.MAIN_INPUT_TRUE);
			intent.putExtra("back", mContext.getString(R.string.main_health_btn));
			mContext.startActivity(intent);
			break;
		case R.id.tv_weight:
			intent = new Intent(mContext, WeightInputActivity.class);
			intent.putExtra(MainInputPopup.MAIN_INPUT, MainInputPopup.MAIN_INPUT_TRUE);
			// The weight flag is keyed "bind", while the sugar and pressure flags use "isBind".
			if(noops.getWeightVal()>0.00){
				intent.putExtra("bind", "1");
			}else{
				intent.putExtra("bind", "0");
			}
			intent.putExtra("back", mContext.getString(R.string.main_health_btn));
			mContext.startActivity(intent);
			break;

		
		case R.id.tv_sport:
			intent = new Intent(mContext, SportInputActivity.class);
			intent.putExtra(MainInputPopup.MAIN_INPUT, MainInputPopup.MAIN_INPUT_TRUE);
			intent.putExtra("back", mContext.getString(R.string.main_health_btn));
			mContext.startActivity(intent);
			break;

		case R.id.tv_food:
			// Food gets no "back" label, unlike the other input screens.
			intent = new Intent(mContext, FoodRecordActivity.class);
			intent.putExtra(MainInputPopup.MAIN_INPUT, MainInputPopup.MAIN_INPUT_TRUE);
			mContext.startActivity(intent);
			break;
		case R.id.tv_drug:
			intent = new Intent(mContext, DrugInputActivity.class);
			intent.putExtra(MainInputPopup.MAIN_INPUT, MainInputPopup.MAIN_INPUT_TRUE);
			intent.putExtra("back", mContext.getString(R.string.main_health_btn));
			mContext.startActivity(intent);
			break;
		case R.id.tv_sleep:
			intent = new Intent(mContext, SleepInputActivity.class);
			intent.putExtra(MainInputPopup.MAIN_INPUT, MainInputPopup.MAIN_INPUT_TRUE);
			intent.putExtra("back", mContext.getString(R.string.main_health_btn));
			mContext.startActivity(intent);
			break;
		case R.id.tv_mood:
			intent = new Intent(mContext, MoodInputActivity.class);
			intent.putExtra(MainInputPopup.MAIN_INPUT, MainInputPopup.MAIN_INPUT_TRUE);
			intent.putExtra("back", mContext.getString(R.string.main_health_btn));
			mContext.startActivity(intent);
			break;
		case R.id.tv_nj:
			// Urine testing needs API level 18 or higher, the level where Bluetooth Low Energy
			// appeared. Below it, only a toast is shown.
			if(!sysEnabled()){
				Toast.makeText(context, context.getString(R.string.urine_ble_version_not), Toast.LENGTH_SHORT).show();
				return ;
			}
			
			if(isLyEnable()){
				intent = new Intent();
				// A positive urine score opens HealthConnOrGetNewActivity with type "2"; otherwise
				// the device screen opens. Neither intent carries the MAIN_INPUT extra.
				if (noops.getUrineScore() > 0) {
					intent.setClass(mContext, HealthConnOrGetNewActivity.class);
					intent.putExtra("type", "2");
				} else {
					intent.setClass(mContext, HealthUrineBleShowActivity.class);
				}
				mContext.startActivity(intent);
			}

			break;
		case R.id.tv_thxhdb:
			intent = new Intent(mContext, AlbumenInputActivity.class);
			intent.putExtra(MainInputPopup.MAIN_INPUT, MainInputPopup.MAIN_INPUT_TRUE);
			intent.putExtra("back", mContext.getString(R.string.main_health_btn));
			mContext.startActivity(intent);
			break;
		}
		
	}
	
	
	/**
	 * Starts as an empty DTO and is replaced only when the summary task reports what == 1.
	 * Otherwise the previous value is kept.
	 */
	private UserNoopsDto noops = new UserNoopsDto();
	private Handler userNoopsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				noops = (UserNoopsDto) msg.obj;
			}
		}
	};
	private void selectUserNoopsInfo() {

		GuiceContainer.get(TaskManager.class).submit(new UserNoopsTask(userNoopsHandler),
				GuiceContainer.get(Configure.class).getUserId());
	}
	private BaseActivity baseActivity;
	
	
	
/**
 * With no adapter, it shows an alert. With the adapter off, it launches the system enable request
 * and returns false, so the user must tap again after turning Bluetooth on.
 */
private boolean isLyEnable(){
		
		if (mBtAdapter == null) {
			Alert.show(context,"当前设备不支持蓝牙");
			return false;
		} else if (!mBtAdapter.isEnabled()) {
				Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				context.startActivity(mIntent);
				return false;
		}
		return true;
	}
	public boolean sysEnabled(){
		if(Build.VERSION.SDK_INT >= 18){
			return true;
		}
		return false;
	}
	
}
