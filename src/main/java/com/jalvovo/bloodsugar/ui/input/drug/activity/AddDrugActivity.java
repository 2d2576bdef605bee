/*
 * Lets the user pick a drug from their list or add a new one. initView requests the list with
 * SelectDrugTask, and handler2 stores it in listDrugs and feeds it to the adapter. Tapping a row
 * returns that drug to the caller and closes the screen. The add button shows the ceng overlay,
 * whose OK button rejects empty or already-listed names and otherwise submits AddDrugTask; on
 * success, handler reloads the list through the same path and hides the overlay.
 */
package com.jalvovo.bloodsugar.ui.input.drug.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.PreditionDrugs;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.input.drug.adapter.AddDrugAdapter;
import com.jalvovo.bloodsugar.ui.input.drug.asynctask.AddDrugTask;
import com.jalvovo.bloodsugar.ui.input.drug.asynctask.SelectDrugTask;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.util.ArrayList;
import java.util.List;

public class AddDrugActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_choice_drug_laytou);
        initView();
	}
/**
 * Holds the most recently submitted drug; a new instance is made for each submit.
 */
private PreditionDrugs drugs;
	private TextView mTitle;
    /**
     * Overlay with the name field and its cancel and OK buttons: hidden at start, shown by
     * btnAddDrug, hidden on cancel or after a successful add, and left open when a submit is
     * rejected.
     */
    LinearLayout ceng;
	private ListView mDrugList;
    private EditText mDrugName;
    private Button btnCancel,btnOK;
    private RelativeLayout btnAddDrug;
	private AddDrugAdapter adapter;
    /**
     * Each list load replaces this, and the same object goes to the adapter; onItemClick reads it
     * by position and the duplicate check scans it, so before the first load it is empty and every
     * name passes.
     */
    private List<PreditionDrugs> listDrugs=new ArrayList<PreditionDrugs>();

	private void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle=(TextView) findViewById(R.id.mTitle);
        mTitle.setText(getString(R.string.choice_drug_title));
        mDrugList=(ListView) findViewById(R.id.mList);
        btnAddDrug=(RelativeLayout) findViewById(R.id.btnAddDrug);
        ceng=(LinearLayout) findViewById(R.id.ceng);
        mDrugName=(EditText) findViewById(R.id.mDrugName);
        btnCancel=(Button) findViewById(R.id.btn_cancel);
        btnOK=(Button) findViewById(R.id.btn_submit);
        
        btnAddDrug.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOK.setOnClickListener(this);
        mDrugList.setOnItemClickListener(this);
        mDrugList.setOnCreateContextMenuListener(this);
        
        ceng.setVisibility(View.GONE);
        //药品列表
        SelectDrugTask task=new SelectDrugTask(handler2);
        GuiceContainer.get(TaskManager.class).submit(task, GuiceContainer.get(Configure.class).getUserId());
        // The adapter can be created after the task is submitted: handler2 belongs to this
        // thread's looper and sendMessage only queues, so the result is handled after onCreate
        // returns.
        adapter=new AddDrugAdapter(this);
        mDrugList.setAdapter(adapter);
        drugs=new PreditionDrugs();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
		PreditionDrugs drug=listDrugs.get(arg2);
        Intent intent=new Intent();
        intent.setClass(AddDrugActivity.this, AddDrugActivity.class);
        intent.putExtra("drug", drug);
        // The caller receives result code 20, with the chosen drug under "drug".
        AddDrugActivity.this.setResult(20, intent); 
        finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			mDrugName.setText("");
			ceng.setVisibility(View.GONE);
			break;
		case R.id.btn_submit:
			String drugName=mDrugName.getText().toString();
			if(drugName!=null&&!"".equals(drugName)){
                // isCunDrug stays 1 while no match is found and becomes 2 on the first exact,
                // case-sensitive name match, which blocks the add.
                isCunDrug=1;
                for (int i = 0; i < listDrugs.size(); i++) {
					if (drugName.equals(listDrugs.get(i).getName())) {
						Alert.show(this, "药品已经存在");
						isCunDrug=2;
						break;
					}
				}
                if (isCunDrug!=2) {
                	drugs=new PreditionDrugs();
                	drugs.setName(drugName);
                    // Every new drug gets these fixed default parameters, is marked non-system and
                    // is tied to the current user.
                    drugs.setEffect("0.2");
					drugs.setDuration("6");
					drugs.setPeakStart("0.5");
					drugs.setPeakEnd("2");
					drugs.setReduce("-3");
					drugs.setMaxspeed("3");
					drugs.setIsSystem("0");
					drugs.setUserId(GuiceContainer.get(Configure.class).getUserId());
                    AddDrugTask task=new AddDrugTask(handler);
					GuiceContainer.get(TaskManager.class).submit(task, drugs);
				}
			}
            else{
                Alert.show(this, "请输入药品名称");
            }
			mDrugName.setText("");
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

    private Handler handler2=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (1==msg.what) {
                listDrugs=(List<PreditionDrugs>) msg.obj;
                adapter.changeData(listDrugs);
                adapter.notifyDataSetChanged();
            }else{
                // Any other what value is shown as an alert built from msg.obj's text, so failure
                // messages must carry a non-null obj.
                Alert.show(AddDrugActivity.this,msg.obj.toString());
            }

            return false;
        }
    });
    //增加药品
	private int isCunDrug=1;
    private Handler handler =new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			if (1==msg.what) {
			// A successful add reloads the whole list instead of appending the submitted drug
			// locally.
			SelectDrugTask task=new SelectDrugTask(handler2);
		    GuiceContainer.get(TaskManager.class).submit(task, GuiceContainer.get(Configure.class).getUserId());
			ceng.setVisibility(View.GONE);
			Alert.show(AddDrugActivity.this,"药品录入成功");
			}else{
				Alert.show(AddDrugActivity.this,msg.obj.toString());
			}
			return false;
		}
	});
}
