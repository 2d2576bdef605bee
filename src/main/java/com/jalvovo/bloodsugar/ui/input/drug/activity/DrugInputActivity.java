/*
 * Screen where the user builds a list of drugs, each with a dosage and a unit, sets one shared
 * time and remark, and saves them all in one submission. Drugs come back from AddDrugActivity
 * through onActivityResult and are kept in listPredtions. InputDrugAdapter shows and edits them,
 * and its callbacks write dosage and unit changes back into that same list. A unit popup and a
 * date popup report the user's choices through MyInfoBasePopup.Change callbacks. Saving checks the
 * list, stamps selectTime and the remark on each drug, and submits an InsUserDrugTask, whose
 * result comes back to handler2.
 */
package com.jalvovo.bloodsugar.ui.input.drug.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.PreditionDrugs;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.drug.adapter.InputDrugAdapter;
import com.jalvovo.bloodsugar.ui.input.drug.asynctask.InsUserDrugTask;
import com.jalvovo.bloodsugar.ui.input.drug.popup.DrugUnitPopup;
import com.jalvovo.bloodsugar.ui.input.food.view.SwipeListView;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MonthDayMmPopup;
import com.jalvovo.bloodsugar.ui.myinfo.popup.MyInfoBasePopup;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.ContainsEmojiEditText;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

//个人录入用药
public class DrugInputActivity extends BaseActivity implements View.OnClickListener
{
	private SwipeListView drug_listView;
	private TextView drugTime;
	private InputDrugAdapter adapter;
	private ContainsEmojiEditText drug_rank;
	private PreditionDrugs drugsDto;
	private TextView tvRests;
	/**
	 * Recomputed on each save click; it is true only when every drug in the list has a non-empty
	 * dosage.
	 */
	private boolean isSubmit = false;
	private List<PreditionDrugs> listPredtions;
	private DrugUnitPopup drugUnitPopup;
	public static final String[] units = { "片", "U", "粒", "克", "毫克", "滴", "个", "勺", "支", "毫升", "升", "其他" };
	/**
	 * The row position and unit TextView are stored by the adapter's danwei callback so the unit
	 * popup's result can be written back to that row.
	 */
	private int danweiPosition;
	private TextView tV;
	/**
	 * Time in yyyy-MM-dd HH:mm form that is applied to drugs when they are added and when the
	 * record is saved; it starts as the current time and the date popup replaces it.
	 */
	private String selectTime;
	/**
	 * Read from the main_input extra, which defaults to 0; a value of 1 makes a successful save
	 * send the main_input broadcast.
	 */
	int mainInput;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_layout);
		mainInput = getIntent().getIntExtra("main_input", 0);
		init();
	}

	private void init()
	{
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView titleback_text = (TextView) findViewById(R.id.titleback_text);
		titleback_text.setTextColor(Color.parseColor("#38ab54"));
		TextView mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText("记录用药");
		tvRests = (TextView) findViewById(R.id.tvRests);
		tvRests.setVisibility(View.VISIBLE);
		tvRests.setText("保存");
		tvRests.setOnClickListener(this);
		tvRests.setTextColor(Color.parseColor("#38ab54"));
		ImageView titleback_img = (ImageView) findViewById(R.id.titleback_img);
		titleback_img.setImageResource(R.drawable.drug_back);
		long timeMillis = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		selectTime = format.format(timeMillis);
		drugTime = (TextView) findViewById(R.id.drugTime);
		drug_rank = (ContainsEmojiEditText) findViewById(R.id.drug_rank);
		SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
		String createTime = format2.format(timeMillis);
		// The stored time keeps the full date, while the label shows only the clock, for example
		// 今天 14:05.
		drugTime.setText("今天 " + createTime);
		findViewById(R.id.adddrug_layout).setOnClickListener(this);
		findViewById(R.id.drug_relative1).setOnClickListener(this);
		// 用药列表视图
		drug_listView = (SwipeListView) findViewById(R.id.drug_listview);
		adapter = new InputDrugAdapter(this, drug_listView.getRightViewWidth());
		drug_listView.setAdapter(adapter);
		findViewById(R.id.drug_linear).setOnClickListener(this);
		listPredtions = new ArrayList<PreditionDrugs>();
		// The unit popup reports through the handler field, which is already set here because
		// field initialisers run before onCreate.
		drugUnitPopup = new DrugUnitPopup(this, handler);
		adapter.setNameInterface(new InputDrugAdapter.NameInterface()
		{
			@Override
			public void del(int position)
			{
				// The position indexes listPredtions because the adapter holds that same list;
				// changeData also clears the adapter's maps of empty fields.
				listPredtions.remove(position);
				adapter.changeData(listPredtions);
				adapter.notifyDataSetChanged();
				hideInput();
			}

			@Override
			public void danwei(int position, TextView tView)
			{
				danweiPosition = position;
				tV = tView;
				hideInput();
				drugUnitPopup.show(findViewById(R.id.drug_rank));
			}

			@Override
			public void change(int position, String str, int type)
			{
				// Type 1 is the dosage and type 2 is the unit, matching MyTextWatcher, which has
				// already set the same value on the shared item.
				if (type == 1)
				{
					listPredtions.get(position).setDosage(str);
				} else if (type == 2)
				{
					listPredtions.get(position).setUnit(str);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// Disabled to block repeated submissions; each failing check below enables it again,
			// and so does handler2.
			tvRests.setEnabled(false);
			if (listPredtions.size() > 0)
			{
				PreditionDrugs dto = new PreditionDrugs();
				dto.setList(listPredtions);
				// Stops at the first empty dosage: with dosages 1, empty and 2, isSubmit is false
				// after index 1 and the dosage alert is shown.
				for (int i = 0; i < listPredtions.size(); i++)
				{
					if (StringUtils.isNotEmpty(listPredtions.get(i).getDosage()))
					{
						isSubmit = true;
					} else
					{
						isSubmit = false;
						break;
					}
				}
				if (isSubmit)
				{
					for (PreditionDrugs drug : listPredtions)
					{
						drug.setDrugTime(selectTime);
						drug.setRemark(drug_rank.getText().toString());
					}
					initAnimation();
					// The wrapper dto carries the whole list; the task reports through handler2,
					// which stops the animation started just above.
					GuiceContainer.get(TaskManager.class).submit(new InsUserDrugTask(handler2), dto);
				} else
				{
					Alert.show(DrugInputActivity.this, "请录入用药剂量");
					tvRests.setEnabled(true);
				}
			} else
			{
				Alert.show(DrugInputActivity.this, "请选择药品");
				tvRests.setEnabled(true);
			}
			break;
		case R.id.drug_linear:
			hideInput();
			break;
		case R.id.drug_relative1:
			MonthDayMmPopup mm = new MonthDayMmPopup(DrugInputActivity.this, new MyInfoBasePopup.Change()
			{
				@Override
				public void change(int flag, final String date, int position)
				{
					// The picked time is applied to every drug in the list when the record is
					// saved.
					selectTime = date;
					drugTime.setText("");
					drugTime.setText(AbDateUtil.formatDateStr2Desc1(date, "MM-dd"));
				}
			});
			mm.setFlagCheck(true);
			mm.show(findViewById(R.id.drug_linear));
			break;

		case R.id.adddrug_layout:
			Intent intent = new Intent(this, AddDrugActivity.class);
			// Request code 100 is not checked on return; onActivityResult acts only on result code
			// 20.
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only result code 20 is read for a drug in the drug extra; any other result goes straight
		// to super.
		if (resultCode == 20)
		{
			boolean isEqueals = false;
			drugsDto = (PreditionDrugs) data.getSerializableExtra("drug");
			if (listPredtions.size() > 0)
			{
				for (int i = 0; i < listPredtions.size(); i++)
				{
					// Duplicates are matched by name only, and a match shows an alert and drops
					// the new drug. If no name matches, isEqueals ends false and the add block
					// below runs.
					if (listPredtions.get(i).getName().equals(drugsDto.getName()))
					{
						Alert.show(DrugInputActivity.this, "已添加该药品");
						isEqueals = true;
						break;
					} else
					{
						isEqueals = false;
					}
				}
			} else
			{
				long timeMillis = System.currentTimeMillis();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String time = format.format(timeMillis);
				System.out.println("DrugsId:" + drugsDto.getPreditionDrugsId());
				drugsDto.setPreditionDrugsId(drugsDto.getPreditionDrugsId());
				drugsDto.setDrugName(drugsDto.getName());
				drugsDto.setCreateTime(time);
				// Drug time and remark are copied when the drug is added and copied again to
				// every drug when the record is saved.
				drugsDto.setDrugTime(selectTime);
				drugsDto.setRemark(drug_rank.getText().toString());
				listPredtions.add(drugsDto);
				adapter.changeData(listPredtions);
				adapter.notifyDataSetChanged();
				// Marks the drug as handled so the add block below does not add it a second time.
				isEqueals = true;
			}
			if (isEqueals == false)
			{
				long timeMillis = System.currentTimeMillis();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String time = format.format(timeMillis);
				drugsDto.setDrugName(drugsDto.getName());
				drugsDto.setPreditionDrugsId(drugsDto.getPreditionDrugsId());
				drugsDto.setCreateTime(time);
				drugsDto.setDrugTime(selectTime);
				drugsDto.setRemark(drug_rank.getText().toString());
				listPredtions.add(drugsDto);
				adapter.changeData(listPredtions);
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private MyInfoBasePopup.Change handler = new MyInfoBasePopup.Change()
	{
		@Override
		public void change(int flag, String date, int sex)
		{
			switch (flag)
			{
			// Only flag 113 is acted on; the date argument carries the chosen unit, which goes to
			// the row and TextView stored by danwei, so danwei must run before the popup reports.
			case 113:
				listPredtions.get(danweiPosition).setUnit(date);
				tV.setText(date);
				break;
			}
		}
	};

	private Handler handler2 = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// Runs for both outcomes: it enables save again and stops the animation before the
			// result is handled.
			tvRests.setEnabled(true);
			stopAnimation();
			// A what value of 1 is treated as success; otherwise msg.obj supplies the alert text.
			if (msg.what == 1)
			{
				if (mainInput == 1)
				{
					Intent intent = new Intent();
					intent.setAction("main_input");
					sendBroadcast(intent);
				}
				Alert.show(DrugInputActivity.this, "用药录入成功");
				finish();
			} else
			{
				Alert.show(DrugInputActivity.this, msg.obj.toString());
			}
			return false;
		}
	});
}
