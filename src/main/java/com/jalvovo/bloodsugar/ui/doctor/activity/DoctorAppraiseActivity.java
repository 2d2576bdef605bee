/*
 * Lets a user rate a doctor on three separate five-icon scales (service, reply and attitude,
 * stored in the attitude field), add free text, and submit the rating as one DoctorAppraise
 * through a background DoctorAppraiseTask. The doctor id and a screen type come from the launching
 * intent; each icon tap updates the icon row, a label and one score field on the shared
 * doctorAppraise object. Submit checks that all three scores are set, stamps remark and time, then
 * hands the object to the TaskManager. The task reports back through a main-thread Handler, which
 * either finishes the screen on success or shows the returned message.
 */
package com.jalvovo.bloodsugar.ui.doctor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.DoctorAppraise;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctor.asynctask.DoctorAppraiseTask;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

/**
 * 医生评价
 */
public class DoctorAppraiseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Reuses the layout's tvRests view as the submit button; onClick dispatches on the id
	 * R.id.tvRests, so the layout id and that case must stay in step.
	 */
	private TextView tvSubmit;
	private ImageView serviceOne, serviceTow, serviceThree, serviceFour, serviceFive;
	private ImageView replyOne, replyTow, replyThree, replyFour, replyFive;
	private ImageView stateOne, stateTow, stateThree, stateFour, stateFive;
	private TextView tvService, tvReply, tvState;
	private EditText etContent;
	/**
	 * One instance per screen, created in onCreate and filled in place by every tap, so a failed
	 * submit keeps all selections and a retry sends the same object again.
	 */
	private DoctorAppraise doctorAppraise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_appraise_layout);
		doctorAppraise = new DoctorAppraise();
		// The doctor id is taken as-is from the "id" extra; it is the only field set before the
		// user interacts.
		doctorAppraise.setDoctId(getIntent().getStringExtra("id"));
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView mTitle = (TextView) findViewById(R.id.mTitle);
		tvSubmit = (TextView) findViewById(R.id.tvRests);
		tvSubmit.setOnClickListener(this);
		tvSubmit.setVisibility(View.VISIBLE);
		tvSubmit.setText(getString(R.string.doctor_submit));

		etContent = (EditText) findViewById(R.id.et_content);
		tvReply = (TextView) findViewById(R.id.tv_reply);
		tvService = (TextView) findViewById(R.id.tv_service);
		tvState = (TextView) findViewById(R.id.tv_state);
		initImg();

		// The "type" extra must be present because equals is called on it directly; "5" and "8"
		// pick between two title/hint pairs, and any other value leaves both as the layout defines
		// them.
		String type = getIntent().getStringExtra("type");
		if (type.equals("5")) {
			mTitle.setText(getString(R.string.doctor_appraise_title));
			etContent.setHint(getString(R.string.doctor_appraise_et_hint));
		}
		if (type.equals("8")) {
			mTitle.setText(getString(R.string.doctor_groom_appraise_title));
			etContent.setHint(getString(R.string.doctor_groom_appraise_et_hint));
		}

	}

	/**
	 * 初始化图片
	 */
	private void initImg() {
		// Each of the fifteen rating icons gets this activity as its listener, so a single onClick
		// switch handles all of them alongside back and submit.
		serviceOne = (ImageView) findViewById(R.id.service_one);
		serviceOne.setOnClickListener(this);
		serviceTow = (ImageView) findViewById(R.id.service_tow);
		serviceTow.setOnClickListener(this);
		serviceThree = (ImageView) findViewById(R.id.service_three);
		serviceThree.setOnClickListener(this);
		serviceFour = (ImageView) findViewById(R.id.service_four);
		serviceFour.setOnClickListener(this);
		serviceFive = (ImageView) findViewById(R.id.service_five);
		serviceFive.setOnClickListener(this);

		replyOne = (ImageView) findViewById(R.id.reply_one);
		replyOne.setOnClickListener(this);
		replyTow = (ImageView) findViewById(R.id.reply_tow);
		replyTow.setOnClickListener(this);
		replyThree = (ImageView) findViewById(R.id.reply_three);
		replyThree.setOnClickListener(this);
		replyFour = (ImageView) findViewById(R.id.reply_four);
		replyFour.setOnClickListener(this);
		replyFive = (ImageView) findViewById(R.id.reply_five);
		replyFive.setOnClickListener(this);

		stateOne = (ImageView) findViewById(R.id.state_one);
		stateOne.setOnClickListener(this);
		stateTow = (ImageView) findViewById(R.id.state_tow);
		stateTow.setOnClickListener(this);
		stateThree = (ImageView) findViewById(R.id.state_three);
		stateThree.setOnClickListener(this);
		stateFour = (ImageView) findViewById(R.id.state_four);
		stateFour.setOnClickListener(this);
		stateFive = (ImageView) findViewById(R.id.state_five);
		stateFive.setOnClickListener(this);

		// Runs after all icons are found and wired, as the last step of icon setup.
		initAnimationNotStart();
	}

	/**
	 * Icon taps map star position 1 to 5 onto the score strings "-2" to "2", that is position
	 * minus 3; for example service_four calls initService(4), shows appraise_four and stores "1".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		// Validation runs in a fixed order (service, then reply, then attitude) and stops at the
		// first empty score with its own alert, so nothing is sent until all three rows have been
		// tapped at least once.
		case R.id.tvRests:
			if (StringUtils.isEmpty(doctorAppraise.getServiceappraise())) {
				Alert.show(this, getString(R.string.doctor_appraise_service_null));
				return;
			}
			if (StringUtils.isEmpty(doctorAppraise.getReplyappraise())) {
				Alert.show(this, getString(R.string.doctor_appraise_replace_null));
				return;
			}
			if (StringUtils.isEmpty(doctorAppraise.getAttitudeappraise())) {
				Alert.show(this, getString(R.string.doctor_appraise_status_null));
				return;
			}
			// The remark is optional: an empty text box still passes, since only the three scores
			// are checked above.
			doctorAppraise.setRemark(etContent.getText().toString());
			// The appraisal time is the device clock at the moment of submit, formatted with the
			// year-to-seconds pattern, not the time the screen was opened.
			doctorAppraise.setAppraiseTime(AbDateUtil.getStringByFormat(
					System.currentTimeMillis(), AbDateUtil.dateFormatYMDHMS));

			// startAnimation is paired with stopAnimation, which is the first thing the result
			// callback does whatever the outcome.
			startAnimation();
			// The Handler is built here on the UI thread without an explicit Looper, so
			// handleMessage runs on the main thread and may touch views and finish the activity.
			GuiceContainer.get(TaskManager.class).submit(
					new DoctorAppraiseTask(new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							stopAnimation();
							// what == 1 is the success code: the ActivitiesManager is told the
							// doctor appraisal changed, the screen finishes, and the message text
							// is shown; any other code only shows the message and leaves the form
							// open for another try.
							if (msg.what == 1) {
								ActivitiesManager.getInstance().changeDoctorAppraise();
								finish();
								Alert.show(DoctorAppraiseActivity.this, msg.obj
										.toString());
							} else
								Alert.show(DoctorAppraiseActivity.this, msg.obj
										.toString());
							// Returning false lets the Handler's own handleMessage run as well,
							// which for a plain Handler does nothing.
							return false;
						}
					})), doctorAppraise);
			break;
		// Service row, position 1: lowest score "-2". Tapping a lower star after a higher one
		// replaces the earlier choice entirely, both in the icons and in the stored score.
		case R.id.service_one:
			initService(1);
			tvService.setText(getString(R.string.appraise_one));
			doctorAppraise.setServiceappraise("-2");
			break;
		case R.id.service_tow:
			initService(2);
			tvService.setText(getString(R.string.appraise_tow));
			doctorAppraise.setServiceappraise("-1");
			break;
		case R.id.service_three:
			initService(3);
			tvService.setText(getString(R.string.appraise_three));
			doctorAppraise.setServiceappraise("0");
			break;
		case R.id.service_four:
			initService(4);
			tvService.setText(getString(R.string.appraise_four));
			doctorAppraise.setServiceappraise("1");
			break;
		case R.id.service_five:
			initService(5);
			tvService.setText(getString(R.string.appraise_five));
			doctorAppraise.setServiceappraise("2");
			break;

		// Reply row uses the same position-to-score mapping and label strings as the service row,
		// written to the reply field.
		case R.id.reply_one:
			initReply(1);
			tvReply.setText(getString(R.string.appraise_one));
			doctorAppraise.setReplyappraise("-2");
			break;
		case R.id.reply_tow:
			initReply(2);
			tvReply.setText(getString(R.string.appraise_tow));
			doctorAppraise.setReplyappraise("-1");
			break;
		case R.id.reply_three:
			initReply(3);
			tvReply.setText(getString(R.string.appraise_three));
			doctorAppraise.setReplyappraise("0");
			break;
		case R.id.reply_four:
			initReply(4);
			tvReply.setText(getString(R.string.appraise_four));
			doctorAppraise.setReplyappraise("1");
			break;
		case R.id.reply_five:
			initReply(5);
			tvReply.setText(getString(R.string.appraise_five));
			doctorAppraise.setReplyappraise("2");
			break;

		// The "state" icons write to the attitude field, which is also the field the third submit
		// check reads.
		case R.id.state_one:
			initState(1);
			tvState.setText(getString(R.string.appraise_one));
			doctorAppraise.setAttitudeappraise("-2");
			break;
		case R.id.state_tow:
			initState(2);
			tvState.setText(getString(R.string.appraise_tow));
			doctorAppraise.setAttitudeappraise("-1");
			break;
		case R.id.state_three:
			initState(3);
			tvState.setText(getString(R.string.appraise_three));
			doctorAppraise.setAttitudeappraise("0");
			break;
		case R.id.state_four:
			initState(4);
			tvState.setText(getString(R.string.appraise_four));
			doctorAppraise.setAttitudeappraise("1");
			break;
		case R.id.state_five:
			initState(5);
			tvState.setText(getString(R.string.appraise_five));
			doctorAppraise.setAttitudeappraise("2");
			break;

		default:
			break;
		}
	}

	/**
	 * Lights the first count icons of the state row with the pressed image and resets the rest to
	 * the normal image, so the row always shows exactly count lit icons; for example count 3
	 * lights one to three and clears four and five. Values outside 1 to 5 change nothing.
	 */
	private void initState(int count) {
		switch (count) {
		case 1:
			stateOne.setImageResource(R.drawable.doctor_appraise_pre);
			stateTow.setImageResource(R.drawable.doctor_appraise_nor);
			stateThree.setImageResource(R.drawable.doctor_appraise_nor);
			stateFour.setImageResource(R.drawable.doctor_appraise_nor);
			stateFive.setImageResource(R.drawable.doctor_appraise_nor);
			break;
		case 2:
			stateOne.setImageResource(R.drawable.doctor_appraise_pre);
			stateTow.setImageResource(R.drawable.doctor_appraise_pre);
			stateThree.setImageResource(R.drawable.doctor_appraise_nor);
			stateFour.setImageResource(R.drawable.doctor_appraise_nor);
			stateFive.setImageResource(R.drawable.doctor_appraise_nor);
			break;
		case 3:
			stateOne.setImageResource(R.drawable.doctor_appraise_pre);
			stateTow.setImageResource(R.drawable.doctor_appraise_pre);
			stateThree.setImageResource(R.drawable.doctor_appraise_pre);
			stateFour.setImageResource(R.drawable.doctor_appraise_nor);
			stateFive.setImageResource(R.drawable.doctor_appraise_nor);
			break;
		case 4:
			stateOne.setImageResource(R.drawable.doctor_appraise_pre);
			stateTow.setImageResource(R.drawable.doctor_appraise_pre);
			stateThree.setImageResource(R.drawable.doctor_appraise_pre);
			stateFour.setImageResource(R.drawable.doctor_appraise_pre);
			stateFive.setImageResource(R.drawable.doctor_appraise_nor);
			break;
		case 5:
			stateOne.setImageResource(R.drawable.doctor_appraise_pre);
			stateTow.setImageResource(R.drawable.doctor_appraise_pre);
			stateThree.setImageResource(R.drawable.doctor_appraise_pre);
			stateFour.setImageResource(R.drawable.doctor_appraise_pre);
			stateFive.setImageResource(R.drawable.doctor_appraise_pre);
			break;

		default:
			break;
		}
	}

	/**
	 * Same fill-up-to-count rule as initState, applied to the reply row; onClick only ever passes
	 * 1 to 5.
	 */
	private void initReply(int count) {
		switch (count) {
		case 1:
			replyOne.setImageResource(R.drawable.doctor_appraise_pre);
			replyTow.setImageResource(R.drawable.doctor_appraise_nor);
			replyThree.setImageResource(R.drawable.doctor_appraise_nor);
			replyFour.setImageResource(R.drawable.doctor_appraise_nor);
			replyFive.setImageResource(R.drawable.doctor_appraise_nor);
			break;
		case 2:
			replyOne.setImageResource(R.drawable.doctor_appraise_pre);
			replyTow.setImageResource(R.drawable.doctor_appraise_pre);
			replyThree.setImageResource(R.drawable.doctor_appraise_nor);
			replyFour.setImageResource(R.drawable.doctor_appraise_nor);
			replyFive.setImageResource(R.drawable.doctor_appraise_nor);
			break;
		case 3:
			replyOne.setImageResource(R.drawable.doctor_appraise_pre);
			replyTow.setImageResource(R.drawable.doctor_appraise_pre);
			replyThree.setImageResource(R.drawable.doctor_appraise_pre);
			replyFour.setImageResource(R.drawable.doctor_appraise_nor);
			replyFive.setImageResource(R.drawable.doctor_appraise_nor);
			break;
		case 4:
			replyOne.setImageResource(R.drawable.doctor_appraise_pre);
			replyTow.setImageResource(R.drawable.doctor_appraise_pre);
			replyThree.setImageResource(R.drawable.doctor_appraise_pre);
			replyFour.setImageResource(R.drawable.doctor_appraise_pre);
			replyFive.setImageResource(R.drawable.doctor_appraise_nor);
			break;
		case 5:
			replyOne.setImageResource(R.drawable.doctor_appraise_pre);
			replyTow.setImageResource(R.drawable.doctor_appraise_pre);
			replyThree.setImageResource(R.drawable.doctor_appraise_pre);
			replyFour.setImageResource(R.drawable.doctor_appraise_pre);
			replyFive.setImageResource(R.drawable.doctor_appraise_pre);
			break;

		default:
			break;
		}
	}

	/**
	 * Same fill-up-to-count rule applied to the service row; because every case sets all five
	 * icons, the previous selection never needs clearing first.
	 */
	private void initService(int count) {
		switch (count) {
		case 1:
			serviceOne.setImageResource(R.drawable.doctor_appraise_pre);
			serviceTow.setImageResource(R.drawable.doctor_appraise_nor);
			serviceThree.setImageResource(R.drawable.doctor_appraise_nor);
			serviceFour.setImageResource(R.drawable.doctor_appraise_nor);
			serviceFive.setImageResource(R.drawable.doctor_appraise_nor);
			break;
		case 2:
			serviceOne.setImageResource(R.drawable.doctor_appraise_pre);
			serviceTow.setImageResource(R.drawable.doctor_appraise_pre);
			serviceThree.setImageResource(R.drawable.doctor_appraise_nor);
			serviceFour.setImageResource(R.drawable.doctor_appraise_nor);
			serviceFive.setImageResource(R.drawable.doctor_appraise_nor);
			break;
		case 3:
			serviceOne.setImageResource(R.drawable.doctor_appraise_pre);
			serviceTow.setImageResource(R.drawable.doctor_appraise_pre);
			serviceThree.setImageResource(R.drawable.doctor_appraise_pre);
			serviceFour.setImageResource(R.drawable.doctor_appraise_nor);
			serviceFive.setImageResource(R.drawable.doctor_appraise_nor);
			break;
		case 4:
			serviceOne.setImageResource(R.drawable.doctor_appraise_pre);
			serviceTow.setImageResource(R.drawable.doctor_appraise_pre);
			serviceThree.setImageResource(R.drawable.doctor_appraise_pre);
			serviceFour.setImageResource(R.drawable.doctor_appraise_pre);
			serviceFive.setImageResource(R.drawable.doctor_appraise_nor);
			break;
		case 5:
			serviceOne.setImageResource(R.drawable.doctor_appraise_pre);
			serviceTow.setImageResource(R.drawable.doctor_appraise_pre);
			serviceThree.setImageResource(R.drawable.doctor_appraise_pre);
			serviceFour.setImageResource(R.drawable.doctor_appraise_pre);
			serviceFive.setImageResource(R.drawable.doctor_appraise_pre);
			break;

		default:
			break;
		}
	}

}
