/*
 * A screen that searches market items and lists the results. On create it reads the "text" extra,
 * shows a progress bar and submits a GetXItemTask for that text. The search button does the same
 * with the edited text after rejecting empty input. Results come back through searchHandler, which
 * stops the progress bar and either refreshes the list adapter or shows the message as an alert.
 */
package com.jalvovo.bloodsugar.ui.healthmall;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.dto.MarketTaoBaoDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.healthmall.adapter.TaoBaoListAdapter;
import com.jalvovo.bloodsugar.ui.healthmall.asynctask.GetXItemTask;
import com.jalvovo.bloodsugar.utils.ProgressBar;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.util.List;

public class TaoBaoListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private Button btnSearch;
	private EditText etSearch;
	private ListView list;
	private TaoBaoListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tao_bao_list_layout);

		findViewById(R.id.btnBack).setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.et_search);
		btnSearch = (Button) findViewById(R.id.btn_market_search);
		btnSearch.setOnClickListener(this);
		list = (ListView)findViewById(R.id.list);
		list.setOnItemClickListener(this);
		adapter = new TaoBaoListAdapter(this);
		list.setAdapter(adapter);

		String text = getIntent().getStringExtra("text");
		etSearch.setText(text);

		ProgressBar.start(this, null);
		// The text from the intent is submitted without the empty check that search() applies.
		getTaskManager().submit(new GetXItemTask(searchHandler), new String[] {text});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnBack:
				finish();
				break;
			case R.id.btn_market_search:
				search();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

	}

	private void search() {
		String text = etSearch.getText().toString();

		// Empty input only shows an alert; no task is started and no progress bar appears.
		if(StringUtils.isEmpty(text)) {
			Alert.show(this, "请输入您要搜索的商品");
		} else {
			ProgressBar.start(this, null);
			getTaskManager().submit(new GetXItemTask(searchHandler), new String[] {text});
		}
	}

	/**
	 * Built during construction, so it is bound to the thread that creates the activity.
	 */
	private Handler searchHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ProgressBar.stop();
			// A what of 1 means obj holds the List of MarketTaoBaoDto results; any other value
			// means obj's toString is shown to the user.
			if (msg.what == 1)
				adapter.change((List<MarketTaoBaoDto>)msg.obj);
			else
				Alert.show(TaoBaoListActivity.this, msg.obj.toString());
			// Returning false lets Handler.handleMessage also run after this callback.
			return false;
		}
	});
}
