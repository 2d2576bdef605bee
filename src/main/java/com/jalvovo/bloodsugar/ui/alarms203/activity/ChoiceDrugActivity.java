/*
 * Lists the alert drugs loaded through DBHelp and returns the tapped one to the caller as the
 * extra "drug" with result code 100. An overlay lets the user add a drug by name, refused when the
 * name is empty or already exists. A context menu deletes a drug unless it is marked as a system
 * drug. After each insert or delete, setList reloads the list from the database and installs a new
 * adapter, and the database is closed in onDestroy.
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.alarms203.adapter.ChoiceDrugListAdapter;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.dto.Drug203Dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择提醒药品
 */
public class ChoiceDrugActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private TextView mTitle;
	private ListView mDrugList;
	private RelativeLayout btnAddDrug;
	private EditText mDrugName;
	private Button btnCancel;
	private Button btnOK;
	private RelativeLayout ceng;

	private DBHelp mDbHelp;

	/**
	 * Rows in adapter order. Click positions index into this list, so it is replaced together with
	 * the adapter in setList.
	 */
	private List<Drug203Dto> queryAlertAllDrug;

	private ChoiceDrugListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_choice_drug_laytou);
		initView();
		setList();
	}

	private void initView() {
		mTitle = (TextView) this.findViewById(R.id.mTitle);
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle.setText(getString(R.string.choice_drug_title));

		mDrugList = (ListView) this.findViewById(R.id.mList);
		btnAddDrug = (RelativeLayout) this.findViewById(R.id.btnAddDrug);
		ceng = (RelativeLayout) this.findViewById(R.id.full_main);
		mDrugName = (EditText) this.findViewById(R.id.mDrugName);
		btnCancel = (Button) this.findViewById(R.id.btn_cancel);
		btnOK = (Button) this.findViewById(R.id.btn_submit);

		btnAddDrug.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnOK.setOnClickListener(this);

		mDrugList.setOnItemClickListener(this);
		mDrugList.setOnCreateContextMenuListener(this);

		// The add-drug overlay starts hidden and is shown only by the add control.
		ceng.setVisibility(View.GONE);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// The adapter's item id for the pressed row is used as the index into queryAlertAllDrug,
		// and deletion goes by that drug's _id.
		int id = (int) info.id;
		if (!queryAlertAllDrug.get(id).isSystem()) {
			mDbHelp.deleteDrugById(new String[] { queryAlertAllDrug.get(id).get_id() + "" });
			setList();
		} else {
			Toast.makeText(this, getString(R.string.drug_system_true), Toast.LENGTH_LONG).show();
		}
		// Reached for any context item, since the menu's entries are not told apart.
		return super.onContextItemSelected(item);
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("drug", queryAlertAllDrug.get(position));
		setResult(100, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			ceng.setVisibility(View.GONE);
			break;
		case R.id.btn_submit:
			String drugName = mDrugName.getText().toString();
			// Only empty text is rejected, so a name made only of spaces passes this check.
			if (drugName == null || "".equals(drugName)) {
				Toast.makeText(this, getString(R.string.add_drug_not_name), Toast.LENGTH_LONG).show();
			} else {
				if (mDbHelp.drugIsExistByName(new String[] { drugName })) {
					Toast.makeText(this, getString(R.string.drug_exist_true), Toast.LENGTH_LONG).show();
				} else {
					mDbHelp.insertDrug(new String[] { drugName, "0", "0" });
					// After a successful insert, the overlay is hidden and the field cleared so
					// the next add starts empty, and the list reloads to show the new drug.
					ceng.setVisibility(View.GONE);
					mDrugName.setText("");
					setList();
				}

			}
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnAddDrug:
			ceng.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void setList() {

		// The helper is created on the first call, which is from onCreate after initView.
		// onDestroy needs it to exist when it closes the database.
		if (mDbHelp == null) {
			mDbHelp = new DBHelp(this);
		}

		queryAlertAllDrug = new ArrayList<Drug203Dto>();
		queryAlertAllDrug = mDbHelp.queryAlertAllDrug();

		mAdapter = new ChoiceDrugListAdapter(queryAlertAllDrug, this);
		mDrugList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelp.databaseColse();
	}
}
