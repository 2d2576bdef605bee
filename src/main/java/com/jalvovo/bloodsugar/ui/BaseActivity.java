/*
 * Base screen that the app's activities extend. onCreate drops the title bar, registers the
 * instance with ActivitiesManager and sets up the image loader, and onResume/onPause report to
 * MobclickAgent. It also offers a camera probe, soft-keyboard helpers and a loading overlay; an
 * init animation method must bind the overlay's views after the layout is set and before
 * startAnimation or stopAnimation. The saved account list lives in Configure as one string, with
 * accounts joined by ',' and fields by '@'. getSPMembers parses it through getDto, and each
 * saveSPMember overload edits a list and rewrites the whole string through the list-only overload.
 */
package com.jalvovo.bloodsugar.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.AccountManagementDto;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends FragmentActivity {
    public InputMethodManager imm;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * These three stay null until initAnimation or initAnimationNotStart binds them from the
     * current layout.
     */
    ImageView imageView;
    RelativeLayout rlAnimation;
    AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and ahead of any setContentView in a subclass; requesting it later would
        // throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        ActivitiesManager.getInstance().registerActivity(this.getClass().getName(), this);

        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 检查是否有摄像头硬件
     */
    protected boolean checkCameraDevice() {
        // The result is true only when the system reports a camera and it actually opens, and the
        // camera is released at once so the caller can open it again. A failed open, such as
        // denied permission or a camera held elsewhere, lands in the catch and shows an alert
        // instead.
        boolean have = false;
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            try {
                Camera m_Camera;
                m_Camera = Camera.open();
                m_Camera.setPreviewCallback(null);
                m_Camera.stopPreview();
                m_Camera.release();

                have = true;
            } catch (Exception e) {
                Alert.show(this, "请在系统权限打开允许本应用拍照权限");
            }
        } else {
            Alert.show(BaseActivity.this,"当前设备不支持拍照");
        }
        return have;
    }

    protected TaskManager getTaskManager() {
        return GuiceContainer.get(TaskManager.class);
    }

    public Configure getConfigure(){
        return GuiceContainer.get(Configure.class);
    }

    public void hideInput(){
        // Any exception here is swallowed, so without a focused view or window token the call does
        // nothing.
        try {
            imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            if (imm != null&&imm.isActive()) {
                View v = getCurrentFocus();
                if (null != v) {
                    IBinder windowToken = v.getWindowToken();
                    if (windowToken != null) {
                        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                        imm.hideSoftInputFromWindow(windowToken,InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }catch(Exception e){}
    }

    protected void open(EditText et) {
        try{
            // The keyboard is shown for et and the cursor is placed after its text: text "abc"
            // gives selection 3. Failures are swallowed.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0);
            et.setSelection(et.getText().toString().length());
        }catch(Exception e){}
    }

    public List<AccountManagementDto> getSPMembers(){
        List<AccountManagementDto> list = new ArrayList<AccountManagementDto>();
        String userinfos = getConfigure().getUsers();
        Logger.i("%s", userinfos);
        if(!"".equals(userinfos)) {
            if(userinfos.contains(",")){
                String infos[] = userinfos.split(",");
                for(String userInfo : infos){
                    list.add(getDto(userInfo));
                }
            }else {
                list.add(getDto(userinfos));
            }
        } else {
            list = new ArrayList<AccountManagementDto>();
        }
        return list;
    }

    public void saveSPMember(List<AccountManagementDto> list){
        String userinfos = "";
        for(AccountManagementDto user : list){
            // A record is userId@loginId@isTaoBao. For "0" it continues with
            // password@headPortrait@nickName (six fields), otherwise with
            // nick@avatarUrl@taobaoId@headPortrait@nickName (eight fields). getDto reads the same
            // positions back.
            String userinfo = user.getUserId()+"@"+user.getLoginId()+"@"+user.getIsTaoBao();
            if(user.getIsTaoBao().equals("0")){
                userinfo += "@"+escape(user.getPassword())+"@"+user.getHeadPortrait() + "@" + escape(user.getNickName());
            }else {
                userinfo += "@"+user.getNick()+"@"+user.getAvatarUrl()+"@"+user.getTaobaoId() + "@" + user.getHeadPortrait() + "@" + escape(user.getNickName());
            }
            // userinfos starts as the literal "", so this identity test holds only before the
            // first record is appended; every later record gets a ',' in front.
            if(userinfos == ""){
                userinfos = userinfo;
            }else {
                userinfos += ","+userinfo;
            }
        }
        getConfigure().saveUsers(userinfos);
    }

    public List<AccountManagementDto> saveSPMember(List<AccountManagementDto> list,AccountManagementDto memberBaseInfo){
        // Matching is by userId: any entry with the same id is removed and memberBaseInfo is
        // appended, so an updated account moves to the end. The passed list is changed in place,
        // saved and returned.
        int pos = -1;
        for (int i=0;i<list.size();i++){
            if(list.get(i).getUserId().equals(memberBaseInfo.getUserId())){
                pos = i;
                break;
            }
        }
        if(pos>=0){
            list.remove(pos);
        }
        list.add(memberBaseInfo);
        saveSPMember(list);
        return list;
    }

    public void saveSPMember(List<AccountManagementDto> list,String userId,String nickName,String headPortrait){
        // The entry with userId gets the new nickname and head in its place. When no entry
        // matches, nothing is changed or saved.
        int pos = -1;
        for (int i=0;i<list.size();i++){
            if(list.get(i).getUserId().equals(userId)){
                pos = i;
                break;
            }
        }
        if(pos>=0){
            Logger.e("%s",nickName);
            AccountManagementDto memberBaseInfo = list.get(pos);
            memberBaseInfo.setHeadPortrait(headPortrait);
            memberBaseInfo.setNickName(nickName);
            list.remove(pos);
            list.add(pos,memberBaseInfo);
            saveSPMember(list);
        }
    }

    public void saveSPMember(String userName,String head){
        // The list is reloaded from storage and the entry of the user whom Configure reports as
        // current is updated. The list is saved again even when no entry matches.
        List<AccountManagementDto> list = getSPMembers();
        for (int i=0;i<list.size();i++){
            AccountManagementDto accountManagementDto = list.get(i);
            if(accountManagementDto.getUserId().equals(getConfigure().getUserId())){
                accountManagementDto.setNickName(userName);
                accountManagementDto.setHeadPortrait(head);
                break;
            }
        }
        saveSPMember(list);
    }

    private AccountManagementDto getDto(String userInfo){
        AccountManagementDto memberBaseInfo = new AccountManagementDto();
        // Positions follow the layout written by saveSPMember. Head and nickname are optional, so
        // records that end after the password (four fields) or after taobaoId (six fields) still
        // parse, with those fields left unset.
        String user[] = userInfo.split("@");
        memberBaseInfo.setUserId(user[0]);
        memberBaseInfo.setLoginId(user[1]);
        memberBaseInfo.setIsTaoBao(user[2]);
        if(memberBaseInfo.getIsTaoBao().equals("0")){
            memberBaseInfo.setPassword(unescape(user[3]));
            if(user.length>=5){
                memberBaseInfo.setHeadPortrait(user[4]);
                if(user.length>=6){
                    memberBaseInfo.setNickName(unescape(user[5]));
                }
            }
        }else {
            memberBaseInfo.setNick(user[3]);
            memberBaseInfo.setAvatarUrl(user[4]);
            memberBaseInfo.setTaobaoId(user[5]);
            if(user.length>=7){
                memberBaseInfo.setHeadPortrait(user[6]);
                if(user.length>=8){
                    memberBaseInfo.setNickName(unescape(user[7]));
                }
            }
        }
        return memberBaseInfo;
    }

    /** The password and nickname keep "%", "@" and "," as "%25", "%40" and "%2C", so that accounts and fields still split. */
    private static String escape(String field){
        return field == null ? null : field.replace("%", "%25").replace("@", "%40").replace(",", "%2C");
    }

    private static String unescape(String field){
        // "%25" is undone last so that an escaped '%' is not read as the start of another code:
        // "a%2C" escapes to "a%252C", which matches neither "%2C" nor "%40" and unescapes back to
        // "a%2C".
        return field.replace("%2C", ",").replace("%40", "@").replace("%25", "%");
    }

    public void startAnimation(){
        rlAnimation.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    public void initAnimationNotStart(){
        imageView = (ImageView) findViewById(R.id.loadingImageView);
        rlAnimation = (RelativeLayout) findViewById(R.id.rl_animation);
        // An empty click listener makes the overlay take every tap, so views beneath it can't be
        // clicked while it shows.
        rlAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The background of loadingImageView must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
    }

    public void initAnimation(){
        imageView = (ImageView) findViewById(R.id.loadingImageView);
        rlAnimation = (RelativeLayout) findViewById(R.id.rl_animation);
        rlAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        startAnimation();
    }

    public void stopAnimation(){
        rlAnimation.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    protected void onPause() {
        super.onPause();
        // This pairs with the onResume call so that the analytics session closes when the screen
        // leaves the foreground.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
