/*
 * Keeps one process-wide registry of open activities, keyed by a string the caller chooses. It
 * also holds shared UI state (a view, a bitmap, a MainDto and flags) and optional ChangeUi
 * callbacks, which the setters store and the matching change methods run. Activities are forced to
 * portrait when they register and can be finished singly by key or by class name, or all at once.
 * getUser makes sure the cached profile exists before signalling the caller: it either posts
 * message 1 at once, or fetches the profile in a background task and shows a FindUserPopup if the
 * profile is still missing.
 */
package com.jalvovo.bloodsugar.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.BaseFragment;
import com.jalvovo.bloodsugar.ui.main.view.FindUserPopup;
import com.jalvovo.bloodsugar.ui.myinfo.asynctask.FindUserProfileTask;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivitiesManager {
	/**
	 * Keyed by the sign passed to registerActivity. activityFinish looks entries up by fully
	 * qualified class name, so it finds only activities registered under that key.
	 */
	private Map<String, Activity> activities = new HashMap<String, Activity>();
	private View view;
	private Bitmap bitmap;
	private ChangeUi doctorAppraise;
	private MainDto mainDto;
	public String selDoctorType;
	public int getNotDoctorStart() {
		return notDoctorStart;
	}

	public void setNotDoctorStart(int notDoctorStart) {
		this.notDoctorStart = notDoctorStart;
	}

    private int notDoctorStart=0;
	private ChangeUi changeDoctor;
	private  ChangeUi changeHealth;
	private  boolean intentHealthCard =false;
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public MainDto getMainDto() {
		return mainDto;
	}

	public void setMainDto(MainDto mainDto) {
		this.mainDto = mainDto;
	}

	private static ActivitiesManager instance;

	private ActivitiesManager() {
	}

	/**
	 * Creates the single instance lazily on the first call, and every later call returns that same
	 * object, so all state here is shared across the app.
	 */
	public static ActivitiesManager getInstance() {
		if (instance == null) {
			instance = new ActivitiesManager();
		}
		return instance;
	}

	/**
	 * Finishes each registered activity that is not already finishing, but leaves the entries in
	 * the map.
	 */
	public void finishAll() {
		for (Map.Entry<String, Activity> activity : activities.entrySet()) {
			if (activity.getValue() != null && !activity.getValue().isFinishing()) {
				activity.getValue().finish();
			}
		}
	}

	

	public Activity getActivity(String sign) {
		return activities.get(sign);
	}

	/**
	 * 注册已打开的activity
	 * 
	 * @param activity
	 */
	public void registerActivity(String sign, Activity activity) {
		// Locks the activity to portrait before storing it. A second registration with the same
		// sign replaces the earlier entry.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activities.put(sign, activity);
	}

	/**
	 * 注销结束的activity
	 * 
	 * @param activity
	 */
	@SuppressWarnings("unchecked")
	public void unRegisterActivity(String sign, Activity activity) {
		// Finishes the passed activity even if the map holds a different one under this sign, then
		// drops the entry.
		activity.finish();
		activities.remove(sign);
	}

	/**
	 * 注销结束的activity
	 */
	@SuppressWarnings("unchecked")
	public void activityFinish(Class ac) {
		String name = ac.getName();
		Activity activity = getActivity(name);
		// When the activity is missing or already finishing, nothing happens, so an entry for a
		// finishing activity stays in the map.
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
			activities.remove(name);
		}
	}
	
	public void setDoctorAppraise(ChangeUi doctorAppraise) {
		this.doctorAppraise = doctorAppraise;
	}
	
	/**
	 * Does nothing until setDoctorAppraise has stored a callback. changeDoctor and changeHealth
	 * follow the same rule.
	 */
	public void changeDoctorAppraise() {
		if(doctorAppraise != null)
			doctorAppraise.change();
	}
	public void setChangeDoctor(ChangeUi changeDoctor){
		this.changeDoctor=changeDoctor;
	}
	
	public void changeDoctor() {
		if(changeDoctor != null)
			changeDoctor.change();
	}
	


	public void changeHealth() {
		if(changeHealth != null)
			changeHealth.change();
	}
	public void setChangeHealth(ChangeUi changeHealth) {
		this.changeHealth = changeHealth;
		
	}
	
	public interface ChangeUi {
		
		public void change();
	}

	public boolean isIntentHealthCard() {
		return intentHealthCard;
	}

	public void setIntentHealthCard(boolean intentHealthCard) {
		this.intentHealthCard = intentHealthCard;
	}
	private FindUserPopup findUserPopup;
	
	/**
	 * True only when the cached user info is non-null, non-empty and not the text "false".
	 */
	private boolean findUser(){
		String userinfo = GuiceContainer.get(Configure.class).getMyInfo();

		if (StringUtils.isEmpty(userinfo) || userinfo.equals(Configure.FALSE)) {
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Both activity and fragment may be null. Whichever one is given has its loading animation
	 * started here and stopped in the callback.
	 */
	public void getUser(final Handler handler,final Context context,final BaseActivity activity,final BaseFragment fragment){
		if (findUser()) {
			handler.sendEmptyMessage(1);
		} else {
			if(fragment!=null){
				fragment.startAnimation();
			}
			if(activity!=null){
				activity.startAnimation();
			}

			// The result arrives through a new Handler, so the callback runs on the looper of the
			// calling thread. The task is given the stored user id.
			GuiceContainer.get(TaskManager.class).submit(
					new FindUserProfileTask(new Handler(
							new Handler.Callback() {

								@Override
								public boolean handleMessage(Message msg) {
									if(fragment!=null){
										fragment.stopAnimation();
									}
									if(activity!=null){
										activity.stopAnimation();
									}

									// Reads the cache again after the task finishes. If the
									// profile is still absent, any earlier popup is dismissed
									// before a new one is shown.
									if (!findUser()) {
										try {
											if(findUserPopup!=null){
												findUserPopup.dismiss();
											}
											findUserPopup = new FindUserPopup(context, activity,fragment);
											findUserPopup.show();
										}catch(Exception e){
											if(findUserPopup!=null){
												findUserPopup.dismiss();
											}
										}
									} else {
										handler.sendEmptyMessage(1);
									}
									return false;
								}
							})), GuiceContainer.get(Configure.class).getUserId());
		}
	}
}
