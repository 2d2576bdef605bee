/*
 * Third introduction page: a frame animation steps a centre image through 12 drawables every 50
 * ms, shows top and bottom images with their own animations at frame 4 and fades in a caption at
 * frame 5. start() resets the views and restarts from frame 1; stop() removes the pending callback
 * and drops the handler, which is also how the runnable ends itself.
 */
package com.jalvovo.bloodsugar.ui.introduction.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

public class IntroductionThreeFragment extends Fragment {

	private View view;
	private ImageView ivCenter;
	private ImageView ivTop;
	private ImageView ivButtom;
	private TextView tvText;

	// 定时器开始
	private Handler handlerTask;

	int duration = 0;
	/**
	 * Number of the last frame; must match the highest case in setMap.
	 */
	public int size = 12;
	private int index = 1;

	// 定时器
	private Runnable test = new Runnable() {
		@Override
		public void run() {
			try {
				// At the last frame stop() drops the handler first, so this frame is still drawn
				// below but no further post is made; frame 1 shows at once and frame 12 at 550 ms.
				if (index == size) {
					stop();
				}
				// If the fragment is detached, nothing is drawn or reposted and the sequence ends
				// here; an exception thrown before postDelayed also ends it after being logged.
				if (IntroductionThreeFragment.this.getActivity() != null) {
					setMap();
					if (index == 4) {
						ivTop.setVisibility(View.VISIBLE);
						ivButtom.setVisibility(View.VISIBLE);

						ivTop.setAnimation(AnimationUtils.loadAnimation(
								getActivity(), R.anim.introduction_three_top));
						ivButtom.setAnimation(AnimationUtils.loadAnimation(
								getActivity(),
								R.anim.introduction_three_buttom));
					}

					if (index == 5) {
						tvText.setVisibility(View.VISIBLE);
						tvText.setAnimation(AnimationUtils.loadAnimation(
								getActivity(), R.anim.introduction_three_alpha));
					}
					index++;

					if (handlerTask != null) {
						handlerTask.postDelayed(test, 50);
					}
				}
			} catch (Exception e) {
				Log.e("IntroductionThreeFragment", "frame update failed", e);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.introduction_three_fragment, null);
		tvText = (TextView) view.findViewById(R.id.tv_text);
		ivCenter = (ImageView) view.findViewById(R.id.iv_center);
		
		ivTop = (ImageView) view.findViewById(R.id.iv_top);
		ivButtom = (ImageView) view.findViewById(R.id.iv_buttom);
		ivTop.setVisibility(View.INVISIBLE);
		ivButtom.setVisibility(View.INVISIBLE);
		return view;
	}

	// 定时器变幻图片
	@SuppressWarnings("deprecation")
	public void setMap() {
		switch (index) {
		case 1:
			ivCenter.setImageResource(R.drawable.introduction_three_1);
			break;
		case 2:
			ivCenter.setImageResource(R.drawable.introduction_three_2);
			break;
		case 3:
			ivCenter.setImageResource(R.drawable.introduction_three_3);
			break;
		case 4:
			ivCenter.setImageResource(R.drawable.introduction_three_4);
			break;
		case 5:
			ivCenter.setImageResource(R.drawable.introduction_three_5);
			break;
		case 6:
			ivCenter.setImageResource(R.drawable.introduction_three_6);
			break;
		case 7:
			ivCenter.setImageResource(R.drawable.introduction_three_7);
			break;
		case 8:
			ivCenter.setImageResource(R.drawable.introduction_three_8);
			break;
		case 9:
			ivCenter.setImageResource(R.drawable.introduction_three_9);
			break;
		case 10:
			ivCenter.setImageResource(R.drawable.introduction_three_10);
			break;
		case 11:
			ivCenter.setImageResource(R.drawable.introduction_three_11);
			break;
		case 12:
			ivCenter.setImageResource(R.drawable.introduction_three_12);
			break;
		}
	}

	public void start() {
		// Relies on onCreateView having set these views; hiding them lets frames 4 and 5 reveal
		// them again.
		ivTop.setVisibility(View.INVISIBLE);
		ivButtom.setVisibility(View.INVISIBLE);
		tvText.setVisibility(View.INVISIBLE);
		duration = 12;
		index = 1;
		// Cancels a sequence left from an earlier start() so it does not keep stepping the shared
		// index; a new handler is then made on the calling thread.
		stop();
		if (handlerTask == null) {
			handlerTask = new Handler();
		}
		handlerTask.post(test);
	}

	public void stop() {
		if (handlerTask != null) {
			handlerTask.removeCallbacks(test);
			handlerTask = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the sequence so no callback reaches views of a destroyed layout.
		stop();
	}
}
