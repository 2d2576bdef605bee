/*
 * Shows the alert types of one alarm category, given by the "status" intent extra, and opens the
 * matching setup screen when one is tapped. initView reads status once and wires the views. Each
 * onResume reloads the category's types from DBHelp into dtos1, keeps four of them in dtos and
 * rebinds the list. A tapped row's position picks the screen from activitys and passes that row's
 * id as "typeId".
 */
package com.jalvovo.bloodsugar.ui.alarms203.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.alarms203.adapter.AlarmsAlertTypeAdapter;
import com.jalvovo.bloodsugar.ui.alarms203.database.DBHelp;
import com.jalvovo.bloodsugar.ui.alarms203.database.SQLutil;
import com.jalvovo.bloodsugar.ui.alarms203.dto.AlarmsAlertTypeDto;

import java.util.ArrayList;
import java.util.List;

public class AlarmSelectTypeActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private int status;
    private ListView typeList;
    private AlarmsAlertTypeAdapter adapter;
    private int images[] = {R.drawable.ic_alarm_xt,
            R.drawable.ic_alarm_xya,
            R.drawable.ic_alarm_sm, R.drawable.ic_alarm_yd};
    private TextView mTile;
    @SuppressWarnings("rawtypes")
    private Class activitys[] = {AlarmsSugarAlertActivity.class,
            AlarmsAddPreeuerAlertActivity.class,
            AlarmsSleepAlertActivity.class,
            AlarmsSportAlertActivity.class};
    /**
     * dtos holds only the rows shown; its positions line up with images and activitys, which have
     * four entries each.
     */
    private List<AlarmsAlertTypeDto> dtos = new ArrayList<AlarmsAlertTypeDto>(),dtos1 = new ArrayList<AlarmsAlertTypeDto>();
    private LinearLayout tvRests;

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarms_select_type_layout);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        DBHelp dbHelp = new DBHelp(this);
        dtos1 = dbHelp.getAlertTypeById(status);
        // onResume runs again on every return to this screen, so dtos is emptied first or the kept
        // rows would pile up as duplicates.
        if(dtos.size() > 0){
            dtos.clear();
        }

        // Only the 1st, 2nd, 4th and 9th alert types are offered here
        for (int i = 0; i < dtos1.size(); i++) {
            // Positions count from one, so with i = 3 the 4th row is kept, and a list of nine or
            // more rows yields exactly four entries.
            if( (i+1)==1 || (i+1)==2 || (i+1)==4 || (i+1)==9 ) {
                dtos.add(dtos1.get(i));
            }
        }

        // The adapter is rebuilt on every resume so that it shows the freshly loaded rows.
        adapter = new AlarmsAlertTypeAdapter(dtos, this, images);
        typeList.setAdapter(adapter);
        typeList.setDividerHeight(100);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // The extra must be present and numeric; it is read through toString and then parsed.
        status = Integer
                .parseInt(getIntent().getSerializableExtra("status").toString());


        typeList = (ListView) this.findViewById(R.id.typeList);


        findViewById(R.id.btnBack).setOnClickListener(this);
        mTile = (TextView) findViewById(R.id.mTitle);
        // status counts from one, so status 1 selects TEST_TYPE_DATA[0] as the title.
        mTile.setText(SQLutil.TEST_TYPE_DATA[status - 1]);
        typeList.setOnItemClickListener(this);
        tvRests = (LinearLayout) findViewById(R.id.tvRests);

        if (status == 1) {
            tvRests.setVisibility(View.VISIBLE);
        } else {
            tvRests.setVisibility(View.GONE);
        }
        tvRests.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.tvRests:
                Intent intent = new Intent();
                intent.putExtra("status", 2);
                intent.setClass(AlarmSelectTypeActivity.this, AlarmsQuestionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        Intent intent = new Intent();
        // The row position selects both the screen to open and, on the next line, the id from the
        // same row of dtos.
        intent.setClass(this, activitys[index]);
        intent.putExtra("typeId", dtos.get(index).getId());
        startActivity(intent);
    }

}
