/*
 * Hosts the four-page introduction pager with a row of four indicator images beneath it. Selecting
 * a page swaps every indicator back to the normal image, highlights the one for the new page and
 * calls start() on that page's fragment so its animation replays. Back must be pressed twice
 * within two seconds to shut the app container down.
 */
package com.jalvovo.bloodsugar.ui.introduction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.introduction.fragment.IntroductionFourFragment;
import com.jalvovo.bloodsugar.ui.introduction.fragment.IntroductionOneFragment;
import com.jalvovo.bloodsugar.ui.introduction.fragment.IntroductionThreeFragment;
import com.jalvovo.bloodsugar.ui.introduction.fragment.IntroductionTowFragment;
import com.jalvovo.bloodsugar.view.adapter.PageStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager pager;

	/**
	 * Kept as fields, not only in the adapter list, so the page listener can call start() on the
	 * exact instances the pager shows.
	 */
	private IntroductionOneFragment oneFragment;
	private IntroductionTowFragment towFragment;
	private IntroductionThreeFragment threeFragment;
	private IntroductionFourFragment fourFragment;

	public ImageView iv1;
	public ImageView iv2;
	public ImageView iv3;
	public ImageView iv4;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long cancelTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction_layout);
		initView();
	}

	private void initView() {
		pager = (ViewPager) findViewById(R.id.pager);
		iv1 = (ImageView) findViewById(R.id.iv_1);
		iv2 = (ImageView) findViewById(R.id.iv_2);
		iv3 = (ImageView) findViewById(R.id.iv_3);
		iv4 = (ImageView) findViewById(R.id.iv_4);
		iv1.setSelected(true);
		// List order sets page positions 0 to 3, which must match the cases in onPageSelected.
		List<Fragment> list = new ArrayList<Fragment>();
		oneFragment = new IntroductionOneFragment();
		towFragment = new IntroductionTowFragment();
		threeFragment = new IntroductionThreeFragment();
		fourFragment = new IntroductionFourFragment();
		list.add(oneFragment);
		list.add(towFragment);
		list.add(threeFragment);
		list.add(fourFragment);
		pager.setAdapter(new PageStateAdapter(getSupportFragmentManager(), list));
		initListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// Example: a press at 10,000 ms stores that time; a second press at 11,500 ms is 1,500 ms
		// later and shuts down, while one at 12,500 ms is 2,500 ms later and only shows the toast
		// again and resets the time.
		if (System.currentTimeMillis() - cancelTime < 2000) {
			GuiceContainer.shutdown();
		} else {
			Toast.makeText(this, getString(R.string.main_exit),
					Toast.LENGTH_SHORT).show();
			cancelTime = System.currentTimeMillis();
		}
	}

	@SuppressWarnings("deprecation")
	private void initListener() {
		iv1.setSelected(true);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// All indicators are reset first so only the selected page stays highlighted; a
				// position outside 0 to 3 leaves all four unhighlighted.
				iv1.setImageResource(R.drawable.introduction_first_select_nor);
				iv2.setImageResource(R.drawable.introduction_first_select_nor);
				iv3.setImageResource(R.drawable.introduction_first_select_nor);
				iv4.setImageResource(R.drawable.introduction_first_select_nor);

				switch (position) {
				case 0:
					oneFragment.start();
					iv1.setImageResource(R.drawable.introduction_first_select_pre);
					break;
				case 1:
					towFragment.start();
					iv2.setImageResource(R.drawable.introduction_first_select_pre);
					break;
				case 2:
					threeFragment.start();
					iv3.setImageResource(R.drawable.introduction_first_select_pre);
					break;
				case 3:
					fourFragment.start();
					iv4.setImageResource(R.drawable.introduction_first_select_pre);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
