/*
 * Shows a questionnaire loaded by GetAnswerTask as pages in a custom pager and turns the answers
 * into scheduled alarms. userHandler receives the question list, builds one radio or checkbox page
 * per question, and adds a matching RemindBean to beans. Page listeners write each answer into
 * beans as a string of 1-based option numbers. The add button, shown only on page index 7, sends
 * the beans in a Remind to GetServiceTimeTask. getHandler then replaces the stored alarms with
 * ones built from the returned times and closes the screen. beans and views share the question
 * index, so both must be filled before the adapter is set.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.alarms203.Alarm203;
import com.jalvovo.bloodsugar.ui.alarms203.asynctask.GetAnswerTask;
import com.jalvovo.bloodsugar.ui.alarms203.asynctask.GetServiceTimeTask;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AnswerDto;
import com.jalvovo.bloodsugar.ui.alarms203.dto.Remind;
import com.jalvovo.bloodsugar.ui.alarms203.dto.RemindBean;
import com.jalvovo.bloodsugar.ui.alarms203.dto.ServiceTimeDto;
import com.jalvovo.bloodsugar.ui.alarms203.service.Alarms203;
import com.jalvovo.bloodsugar.ui.alarms203.view.AlarmsQuestionPager;
import com.jalvovo.bloodsugar.utils.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class AlarmsQuestionActivity extends BaseActivity implements View.OnClickListener {
	private List<AnswerDto> answerDtos = new ArrayList<AnswerDto>();
	private TextView add;
	private List<RemindBean> beans = new ArrayList<RemindBean>();
	private int status;
	private DBHelp dbHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_question_n_layout);
		// The "status" extra must be present and numeric, or onCreate throws here.
		status = Integer.parseInt(getIntent().getSerializableExtra("status")
				.toString());
		dbHelp = new DBHelp(this);
		findViewById(R.id.base).setOnClickListener(this);
		findViewById(R.id.base).setVisibility(View.VISIBLE);
		// The progress indicator started here is stopped by userHandler for any message it gets,
		// success or not.
		ProgressBar.start(this, null);
		initView();
		GuiceContainer.get(TaskManager.class).submit(new GetAnswerTask(
				userHandler));

	}

	/**
	 * Runs on the main thread with GetAnswerTask's result. Only what == 1 builds the pages, and in
	 * that case the overlay view is hidden. The adapter and page listener are attached only after
	 * views and beans are filled, so the pager never asks for a missing page.
	 */
	private Handler userHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ProgressBar.stop();
			switch (msg.what) {
			case 1:
				findViewById(R.id.base).setVisibility(View.GONE);
				answerDtos = (List<AnswerDto>) msg.obj;
				Log.e("yyyy", answerDtos.toString());
				for (int i = 0; i < answerDtos.size(); i++) {
					// Flag 1 means multiple choice and gets checkboxes; any other flag gets radio
					// buttons. Options come as one comma-separated string, so "Yes,No" gives two
					// buttons.
					if (answerDtos.get(i).getFlag() == 1) {
						views.add(getCheckChild(i, answerDtos.get(i).getKey(),
								answerDtos.get(i).getValue().split(",")));
					} else {
						views.add(getRadioChild(i, answerDtos.get(i).getKey(),
								answerDtos.get(i).getValue().split(",")));
					}
					RemindBean bean = new RemindBean();
					// Keys are 1-based strings, so the first question gets key "1".
					bean.setKey(i + 1 + "");
					beans.add(bean);
				}
				mPager.setAdapter(mAdapter);
				mPager.setOnPageChangeListener(mPagerChange);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Handles GetServiceTimeTask's reply. On what == 1 it deletes every alarm that
	 * getAlertByTypeIdMax(10) returns, then adds one enabled alarm per returned time. Any other
	 * code only stops the progress indicator, and the screen stays open.
	 */
	private Handler getHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (dbHelp.getAlertByTypeIdMax(10) != null) {
					List<Alarm203> alertByTypeIdMax = dbHelp
							.getAlertByTypeIdMax(10);
					for (int j = 0; j < alertByTypeIdMax.size(); j++) {
						Alarms203.deleteAlarm(AlarmsQuestionActivity.this,
								alertByTypeIdMax.get(j).id);
					}
				}
				List<ServiceTimeDto> serviceTimeDtos = (List<ServiceTimeDto>) msg.obj;
				for (int i = 0; i < serviceTimeDtos.size(); i++) {
					ServiceTimeDto serviceTimeDto = serviceTimeDtos.get(i);
					Alarm203 alarm203 = new Alarm203();
					alarm203.id = -1;
					Alarm203.DaysOfWeek daysOfWeek = new Alarm203.DaysOfWeek(0);
					// Each time covers one weekday, at bit index key minus 1, so key 1 sets bit 0.
					daysOfWeek.set(serviceTimeDto.getKey() - 1, true);
					alarm203.daysOfWeek = daysOfWeek;
					System.out.println(alarm203.daysOfWeek
							.toString(AlarmsQuestionActivity.this, true) + i);
					// The value must look like "HH:mm": "08:30" gives hour 8 and minutes 30. Any
					// other form throws.
					String[] split = serviceTimeDto.getValue().split(":");
					alarm203.hour = Integer.parseInt(split[0]);
					alarm203.minutes = Integer.parseInt(split[1]);
					alarm203.drug_id = serviceTimeDto.getBloodType()+1;
					alarm203.type_id = serviceTimeDto.getId();
					alarm203.enabled = true;
					Alarms203.addAlarm(AlarmsQuestionActivity.this, alarm203);
					dbHelp = new DBHelp(AlarmsQuestionActivity.this);
					// This runs once per returned time, with the same arguments each time.
					dbHelp.updateTypeByTestId(1, 1);
				}
				GuiceContainer.get(Configure.class).saveAlarms();
				finish();
				break;

			default:
				ProgressBar.stop();
				break;
			}
		}

	};

	private AlarmsQuestionPager mPager;// 页卡内容
	private ArrayList<View> views = new ArrayList<View>();// Tab页面列表
	/**
	 * Page indicators, one per page up to eight; onPageSelected indexes them by page position.
	 */
	private int[] images = new int[] { R.id.img1, R.id.img2, R.id.img3,
			R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8 };

	private void initView() {
		add = (TextView) findViewById(R.id.add);
		add.setOnClickListener(this);
		mPager = (AlarmsQuestionPager) findViewById(R.id.mPager);
		// Returns false so the pager still gets the touch. Before a swipe, the pager mode is set
		// from the current page's answer: 0 if answered, 2 if not.
		mPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String value = beans
						.get(mPager.getCurrentItem()).getValue();
				if (value != null && !"".equals(value)) {
					mPager.setMode(0);
				} else {
					mPager.setMode(2);
				}
				return false;
			}
		});
		add.setVisibility(View.GONE);
		findViewById(R.id.cha).setOnClickListener(this);
	}

	/**
	 * Pages are the prebuilt views themselves. instantiateItem returns the view as the key, so
	 * isViewFromObject can compare by identity.
	 */
	private PagerAdapter mAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/** 将集合中对应索引的View对象添加到ViewPager中 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		/** 从ViewPager中删除集合中对应索引的View对象 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
	};

	/**
	 * Gives the selected page's indicator one drawable and all the others the other drawable. It
	 * then repeats the touch listener's mode check, so the mode matches the newly shown question.
	 */
	private ViewPager.OnPageChangeListener mPagerChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(final int position) {
			for (int i = 0; i < images.length; i++) {
				if (i == position) {
					((ImageView) findViewById(images[i])).setImageResource(
						R.drawable.ic_alarms_n_r);
				} else {
					((ImageView) findViewById(images[i])).setImageResource(
						R.drawable.ic_alarms_n_g);
				}
			}
			// Index 7, the eighth page, is treated as the last question, and only there is the
			// submit button shown.
			if (position == 7) {
				add.setVisibility(View.VISIBLE);
			} else {
				add.setVisibility(View.GONE);
			}
			
			String value = beans.get(position).getValue();
			if (value != null && !"".equals(value)) {
				mPager.setMode(0);
			} else {
				mPager.setMode(2);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Builds a single-choice page inside the shared beans list. Each answer is stored as the
	 * checked option's number.
	 */
	private View getRadioChild(final int index, String key, String[] strings) {
		View item = LayoutInflater.from(this).inflate(
			R.layout.alarm_question_radio_item, null);
		TextView tm = (TextView) item.findViewById(R.id.tm);
		RadioGroup group = (RadioGroup) item.findViewById(R.id.group);
		tm.setText(key);
		for (int i = 0; i < strings.length; i++) {
			RadioButton button = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.radio, null);

			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();

			// Button ids start at 1, so checkedId is the 1-based option number. Picking the third
			// option stores "3".
			button.setId(i + 1);
			button.setText(strings[i]);
			// Every option is 80% of the screen width.
			button.setWidth((int) (width * 0.8));
			button.setPadding(10, 10, 10, 10);
			group.addView(button);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				beans.get(index).setValue(checkedId+"");
			}
		});
		return item;
	}

	/**
	 * Builds a multiple-choice page. Box ids are 0-based, so the stored value adds 1 to each
	 * checked id.
	 */
	private View getCheckChild(final int index, String key, String[] strings) {
		View item = LayoutInflater.from(this).inflate(
			R.layout.alarm_question_chex_item, null);
		TextView tm = (TextView) item.findViewById(R.id.tm);
		tm.setText(key + "(多选)");
		System.out.println(strings.length);
		final LinearLayout allChecks = (LinearLayout) item
				.findViewById(R.id.allChecks);
		final int[] getCheckId = new int[strings.length];
		final List<CheckBox> boxs = new ArrayList<CheckBox>();
		
		for (int i = 0; i < strings.length; i++) {
			CheckBox button = (CheckBox) LayoutInflater.from(this).inflate(
				R.layout.alarms_checks, null);
			button.setText(strings[i]);
			// The listener below adds 1 to these 0-based ids when it builds the stored value.
			button.setId(i);
			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			button.setWidth((int) (width * 0.8));
			button.setPadding(10, 10, 10, 10);
			boxs.add(button);
		}
		for (int i = 0; i < boxs.size(); i++) {
			final int position = i;
			CheckBox button = boxs.get(i);
			allChecks.addView(button);
			System.out.println(i + "-------");
			button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The value is rebuilt whenever a box changes. Checking the last
					// option unchecks and re-adds all the others. Checking any other option
					// unchecks the last one.
					if (isChecked) {
						// the last option excludes all others
						if (position == boxs.size() - 1) {
							// Views are removed and added back in the same order after the states
							// are reset. With four options, checking the fourth leaves only it
							// checked, and the value becomes "4".
							allChecks.removeAllViews();

							for (int j = 0; j < boxs.size(); j++) {
								CheckBox checkBox = boxs.get(j);
								checkBox.setChecked(false);
								if (j == boxs.size() - 1) {
									checkBox.setChecked(true);
								}
								allChecks.addView(checkBox);
							}

						} else {
							// Unchecking the last box fires its own listener with isChecked false,
							// which only rebuilds that box's value.
							boxs.get(boxs.size() - 1).setChecked(false);
						}
					}
					// Collects checked options in box order. Checking the first and third boxes
					// gives "1,3,". The next step drops the trailing comma, and if nothing is
					// checked the value is "".
					StringBuilder b = new StringBuilder();
					for (int g = 0; g < boxs.size(); g++) {
						CheckBox x = boxs.get(g);
						if (x.isChecked()) {
							b.append((x.getId() + 1) + ",");
						}
					}
					String substring = b.length() == 0 ? "" : b.toString().substring(0, b.toString().length()-1);
					beans.get(index).setValue(substring);
				}
			});

		}
		return item;
	}

	/** 头标点击监听 */

	@Override
	public void onClick(View v) {
		// cha closes the screen without saving.
		switch (v.getId()) {
		case R.id.cha:
			finish();
			break;
		case R.id.add:
			// Submission stops at the first question without an answer and shows a toast; nothing
			// is sent.
			for (RemindBean bean : beans) {
				if (bean.getValue() == null || bean.getValue().equals("")) {
					Toast.makeText(this, "还有题目未选择", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Type 1 is sent together with every bean, and the server's reply comes back to
			// getHandler.
			Remind remind = new Remind();
			remind.setRemindBean(beans);
			remind.setType(1);
			ProgressBar.start(this, null);
			GuiceContainer.get(TaskManager.class).submit(
					new GetServiceTimeTask(getHandler), remind);
			break;
		case R.id.save:
			// Unlike add, this branch checks no answers and starts no progress indicator before it
			// sends the same request.
			Remind remind2 = new Remind();
			remind2.setRemindBean(beans);
			remind2.setType(1);
			GuiceContainer.get(TaskManager.class).submit(
					new GetServiceTimeTask(getHandler), remind2);
			break;
		default:
			break;
		}
	}

}
