/*
 * Last introduction page, holding login and register buttons. start() fades in the main panel and
 * slides the bottom bar up, keeping both buttons disabled while the fade runs; choosing either
 * button opens the matching screen flagged as coming from the guide, closes the introduction
 * activity and records that the introduction has been seen.
 */
package com.jalvovo.bloodsugar.ui.introduction.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.ui.introduction.IntroductionActivity;
import com.jalvovo.bloodsugar.ui.login.LoginActivity;
import com.jalvovo.bloodsugar.ui.register.RegisterActivity;

public class IntroductionFourFragment extends Fragment implements
		View.OnClickListener {

	private View view;
	private Button btnLogin;
	private Button btnRegister;
	private RelativeLayout rl_show;
	private LinearLayout llButtom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.introduction_layout_four, null);
		btnLogin = (Button) view.findViewById(R.id.login);
		btnRegister = (Button) view.findViewById(R.id.register);
		rl_show = (RelativeLayout) view.findViewById(R.id.rl_show);
		llButtom = (LinearLayout) view.findViewById(R.id.ll_buttom);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		return view;
	}

	// 动画0.0f 透明 1.0f 不透明
	public void start() {
		// Fades from 0.1 rather than full transparency over 500 ms; the listener disables both
		// buttons at the start and re-enables them at the end, so taps are ignored until the panel
		// is fully shown.
		@SuppressWarnings("deprecation")
		Animation alpha = new AlphaAnimation(0.1f, 1.0f);
		alpha.setDuration(500);
		alpha.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				btnLogin.setEnabled(false);
				btnRegister.setEnabled(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btnLogin.setEnabled(true);
				btnRegister.setEnabled(true);
			}
		});
		rl_show.startAnimation(alpha);

		@SuppressWarnings("deprecation")
		TranslateAnimation show = new TranslateAnimation(0, 0, 100, 0);
		show.setDuration(400);
		llButtom.setAnimation(show);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			// 注册
			Intent intent2 = new Intent(getActivity(), RegisterActivity.class);
			intent2.putExtra("is_guide", "true");
			startActivity(intent2);
			// The introduction activity is finished through the activity manager after the new
			// screen is started, so going back from that screen does not return to the guide.
			ActivitiesManager.getInstance()
					.activityFinish(IntroductionActivity.class);
			break;
		case R.id.login:
			// 登录
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("is_guide", "true");
			startActivity(intent);
			ActivitiesManager.getInstance()
					.activityFinish(IntroductionActivity.class);
			break;
		}

		// Reached for both buttons, since only they have this listener, so either choice marks the
		// introduction as seen.
		Configure configure = GuiceContainer.get(Configure.class);
		configure.markIntroductionSeen();
	}
}
