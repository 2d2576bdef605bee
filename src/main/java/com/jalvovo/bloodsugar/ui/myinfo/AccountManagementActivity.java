/*
 * Lists stored accounts in a grid and lets the user switch to one by logging in again, or delete
 * entries in a long-press delete mode. Tapping an account keeps its DTO in accountManagementDto
 * and submits a LoginTask given the handler, which saves the returned user data to Configure,
 * broadcasts an update and closes the screen. For deletion the adapter posts the position to
 * delHandler, which removes the entry from list, persists it and refreshes the grid. Back and
 * cancel leave delete mode before they close the activity.
 */
package com.jalvovo.bloodsugar.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.db.dao.HealthCarSettingDao;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.rpc.dto.AccountManagementDto;
import com.jalvovo.bloodsugar.rpc.dto.LoginDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.login.LoginActivity;
import com.jalvovo.bloodsugar.ui.login.asynctask.LoginTask;
import com.jalvovo.bloodsugar.ui.myinfo.adapter.AccountManagerAdapter;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.pulldown.MyGridView;

import java.util.List;

public class AccountManagementActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    private AccountManagerAdapter adapter;

    private boolean flag = false;
    /**
     * Guards the global layout listener so the content minimum height is set only on the first
     * layout pass.
     */
    boolean isFirst = true;
    HealthCarSettingDao dao = new HealthCarSettingDao();
    /**
     * Account chosen in onItemClick; the handler reads its login id and password after the login
     * task answers, so it must be set before login runs.
     */
    AccountManagementDto accountManagementDto;
	private Handler handler = new Handler() {
		// Runs for each message posted to this handler, and the loading animation is stopped first
		// whatever the outcome. For what 1, any object other than "-505" is taken as the LoginDto
		// of the new user; any other what shows obj as an alert.
		public void handleMessage(Message msg) {
			stopAnimation();
			switch (msg.what) {
			case 1:
				if (!msg.obj.equals("-505")) {
					LoginDto loginDTO=(LoginDto) msg.obj;
					// The member list is re-saved with this user's id, name and head portrait, and
					// any box binding is cleared.
					saveSPMember(getSPMembers(), loginDTO.getUserId(), loginDTO.getName(), loginDTO.getHeadPortrait());
					GuiceContainer.get(Configure.class).saveBoxBind(null);
					getConfigure().saveUserId(loginDTO.getUserId(),accountManagementDto.getLoginId());
					GuiceContainer.get(Configure.class).setUserPwd(accountManagementDto.getPassword());
					getConfigure().saveUserNickName(loginDTO.getName());
					getConfigure().saveUserHeadPortrait(loginDTO.getHeadPortrait());

					// Status codes "1" and "2" map to false and true; any other value leaves the
					// stored setting unchanged.
					if (loginDTO.getStatus2().equals("1"))
						getConfigure().saveMyInfo(Configure.FALSE);
					else if (loginDTO.getStatus2().equals("2"))
						getConfigure().saveMyInfo(Configure.TRUE);
					if (loginDTO.getStatus().equals("1"))
						getConfigure().saveDoctor("false");
					else if (loginDTO.getStatus().equals("2"))
						getConfigure().saveDoctor("true");

					// Seeds default settings only when the settings table has no rows.
					if (dao.getSum() == 0) {
						Logger.e("%s","defaultAdd");
						dao.defaultAdd();
					}
					// The broadcast tells listeners to reload user data before this screen closes.
					Intent intent = new Intent();
					intent.setAction("update_user_data");
					sendBroadcast(intent);
					finish();

				}
				break;
			default:
				Alert.show(AccountManagementActivity.this, msg.obj.toString());
				break;
			}
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_replece_popup);
        MyGridView listView=(MyGridView)findViewById(R.id.grid);
        // delHandler is a field initializer, so it already exists when the adapter is built here
        // even though it is declared further down.
        adapter =new AccountManagerAdapter(this,delHandler);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        list=getSPMembers();
        ActivitiesManager.getInstance().setNotDoctorStart(1);
        TextView tvAdd=(TextView) findViewById(R.id.tv_add);
        tvAdd.setText(Html.fromHtml("<u>" + getString(R.string.account_manager_add) + "</u>"));
        tvAdd.setOnClickListener(this);
        this.findViewById(R.id.btn_cancel).setOnClickListener(this);
        RelativeLayout llContent=(RelativeLayout)findViewById(R.id.ll_content);
        final View view = this.getWindow().findViewById(android.R.id.content);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                // The listener fires on every layout; the flag makes it pin the content to the
                // first measured window height and ignore later passes.
                if(isFirst){
                    isFirst=false;
                    llContent.setMinimumHeight(view.getMeasuredHeight());
                }
            }
        });
        initAnimationNotStart();
        load();
    }




    private List<AccountManagementDto> list = null;
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel:
                // The first press leaves delete mode; only a press outside delete mode closes the
                // screen.
                if(adapter.isDel()){
                    adapter.setDel(false);
                }else{
                    finish();
                }
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.tv_add:
                if(!flag){
                    // The box binding is cleared before the login screen opens, as when switching
                    // accounts.
                    GuiceContainer.get(Configure.class).saveBoxBind(null);
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }
    private void load()
    {
        // Reloads the stored accounts and swaps them into the adapter.
        list=getSPMembers();
        adapter.changeData(list);
        adapter.notifyDataSetChanged();

    }
    private void login(){
        if(accountManagementDto!=null) {
            startAnimation();
            // Only accounts with isTaoBao "0" log in with id and password, sending the JPush
            // registration id along; others stop the animation and show an alert.
            if(accountManagementDto.getIsTaoBao().equals("0")){
                getTaskManager().submit(new LoginTask(handler),
                        new String[] { accountManagementDto.getLoginId(),accountManagementDto.getPassword(), JPushInterface.getRegistrationID(getApplicationContext()) });
            }else{
                stopAnimation();
				Alert.show( this, "不支持第三方登录");
            }
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Taps are ignored in delete mode, and tapping the account already logged in does nothing.
        if(adapter.isDel()) return;
        GuiceContainer.get(Configure.class).saveBoxBind(null);
        accountManagementDto=adapter.getItem(i);
        if(!accountManagementDto.getUserId().equals(getConfigure().getUserId()))
            login();
    }
    /**
     * message.what carries the list position to drop; remove(int) deletes by index, so what 2
     * removes the third account, then the shortened list is saved and shown. Returning false lets
     * Handler.handleMessage run as well.
     */
    private Handler delHandler=new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(Message message) {
            adapter.setDel(false);
            list.remove(message.what);
            saveSPMember(list);
            adapter.changeData(list);
            adapter.notifyDataSetChanged();
            return false;
        }
    });
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Each long press toggles delete mode; returning true consumes the event so no item click
        // follows.
        if(adapter.isDel()){
            adapter.setDel(false);
        }else{
            adapter.setDel(true);
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        if(adapter.isDel()){
            adapter.setDel(false);
        }else{
            super.onBackPressed();
        }
    }
}
