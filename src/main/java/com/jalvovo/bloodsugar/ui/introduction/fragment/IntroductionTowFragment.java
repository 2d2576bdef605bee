/*
 * Second introduction page: a frame animation steps an image through 7 drawables every 50 ms and
 * fades in a caption at frame 4. start() hides the caption and restarts from frame 1; stop()
 * removes the pending callback and drops the handler, which also ends the sequence after the last
 * frame.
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

public class IntroductionTowFragment extends Fragment {

	private View view;
	private ImageView img;
	private TextView tvText;

	// 定时器开始
	private Handler handlerTask;

	int duration = 0;
	public int size = 7;
	private int index = 1;

	// 定时器
	private Runnable test = new Runnable() {
		@Override
		public void run() {
			try {
				// At frame 7 the handler is dropped before drawing, so frame 7 still shows but is
				// not followed by another post; frame 1 appears at once and frame 7 at 300 ms.
				if (index == size) {
					stop();
				}
				if (IntroductionTowFragment.this.getActivity() != null) {
					setMap();
					if (index == 4) {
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
				Log.e("IntroductionTowFragment", "frame animation failed", e);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.introduction_tow_fragment, null);
		tvText = (TextView) view.findViewById(R.id.tv_text);

		img = (ImageView) view.findViewById(R.id.iv_icon);

		return view;
	}

	// 定时器变幻图片
	@SuppressWarnings("deprecation")
	public void setMap() {
		switch (index) {
		case 1:
			img.setImageResource(R.drawable.introduction_tow_1);
			break;
		case 2:
			img.setImageResource(R.drawable.introduction_tow_2);
			break;
		case 3:
			img.setImageResource(R.drawable.introduction_tow_3);
			break;
		case 4:
			img.setImageResource(R.drawable.introduction_tow_4);
			break;
		case 5:
			img.setImageResource(R.drawable.introduction_tow_5);
			break;
		case 6:
			img.setImageResource(R.drawable.introduction_tow_6);
			break;
		case 7:
			img.setImageResource(R.drawable.introduction_tow_7);
			break;
		}
	}

	public void start() {
		tvText.setVisibility(View.INVISIBLE);
		duration = 7;
		index = 1;
		// Clears any sequence still pending from an earlier start() before posting a fresh one
		// from frame 1.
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
