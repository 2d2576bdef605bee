/*
 * Runs a three-step frame chain on the thread that calls start(): each run of test draws the image
 * for index, fades in the title at 2 and the text at 3, then reposts itself 200 ms later while
 * handlerTask is set. stop() removes pending posts and nulls handlerTask, which is how the chain
 * ends on its own and how start() and onDestroyView cancel it.
 */
package com.jalvovo.bloodsugar.ui.introduction.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;

/**
 * 引导第一页。图片滑入后在两帧之间切换（每帧 200 ms），第 2 帧标题淡入，第 3 帧文字淡入。
 * ViewPager 不会为第 0 页调用 onPageSelected，所以视图建好后这一页自己开始动画。
 */
public class IntroductionOneFragment extends Fragment {

	private View view;
	private ImageView img;
	private TextView tvTitle;
	private TextView tvText;

	// 定时器开始
	private Handler handlerTask;

	/**
	 * Last frame: the run at index 3 calls stop() first, still draws, then finds handlerTask null
	 * and does not repost.
	 */
	public int size = 3;
	/**
	 * Frame the next run draws, counting from 1; it ends at 4 after the last run.
	 */
	private int index = 1;

	// 定时器
	private Runnable test = new Runnable() {
		@Override
		public void run() {
			try {
				// 到最后一帧时 stop() 清掉 handler，这一帧就是最后画的一帧
				if (index == size) {
					stop();
				}
				// 已离开界面时不画也不再排下一帧
				if (IntroductionOneFragment.this.getActivity() != null) {
					setMap();
					if (index == 2) {
						tvTitle.setVisibility(View.VISIBLE);
						tvTitle.startAnimation(AnimationUtils.loadAnimation(
								getActivity(), R.anim.introduction_one_alpha));
					}
					if (index == 3) {
						tvText.setVisibility(View.VISIBLE);
						tvText.startAnimation(AnimationUtils.loadAnimation(
								getActivity(), R.anim.introduction_one_alpha));
					}
					index++;
					if (handlerTask != null) {
						handlerTask.postDelayed(test, 200);
					}
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.introduction_one_fragment, null);
		img = (ImageView) view.findViewById(R.id.iv_icon);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvText = (TextView) view.findViewById(R.id.tv_text);
		start();
		return view;
	}

	// 定时器变幻图片
	public void setMap() {
		// Index 1 shows the first image and every later index the second, so frames 2 and 3 differ
		// only in which text fades in.
		switch (index) {
		case 1:
			img.setImageResource(R.drawable.introduction_one_1);
			break;
		default:
			img.setImageResource(R.drawable.introduction_one_2);
			break;
		}
	}

	/**
	 * 需在 onCreateView 之后调用：隐藏文字，回到第 1 帧，图片重新滑入。
	 */
	public void start() {
		if (img == null) {
			return;
		}
		tvTitle.setVisibility(View.INVISIBLE);
		tvText.setVisibility(View.INVISIBLE);
		index = 1;
		// 先停掉正在跑的循环，重复选中本页也只有一个循环
		stop();
		img.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.introduction_in));
		handlerTask = new Handler();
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
		// 丢掉未画的帧，免得视图销毁后还被改动
		stop();
	}
}
