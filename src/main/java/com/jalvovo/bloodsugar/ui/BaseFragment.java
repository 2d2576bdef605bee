/*
 * Fragment counterpart of BaseActivity's helpers, reaching system services and dialogs through the
 * host activity from getActivity. The loading overlay is bound from the fragment's own root view,
 * passed to initAnimation or initAnimationNotStart, and the overlay methods skip their work while
 * the fragment is detached. Unlike the activity, it overrides no lifecycle methods.
 */
package com.jalvovo.bloodsugar.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class BaseFragment extends Fragment {
    public InputMethodManager imm;

    /**
     * These stay null until an init method binds them from the view passed in.
     */
    ImageView imageView;
    RelativeLayout rlAnimation;
    AnimationDrawable animationDrawable;

    protected TaskManager getTaskManager() {
        return GuiceContainer.get(TaskManager.class);
    }

    public Configure getConfigure(){
        return GuiceContainer.get(Configure.class);
    }

    public void hideInput(){
        try {
            // getActivity() is null while the fragment is detached; the resulting exception, like
            // any other here, is swallowed.
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            if (imm != null&&imm.isActive()) {
                View v = getActivity().getCurrentFocus();
                if (null != v) {
                    IBinder windowToken = v.getWindowToken();
                    if (windowToken != null) {
                        imm.hideSoftInputFromWindow(windowToken,InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }catch(Exception e){}
    }

    protected void open(EditText et) {
        try{
            // The keyboard is shown for et and the cursor moves after its text; failures are
            // swallowed.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, 0);
            et.setSelection(et.getText().toString().length());
        }catch(Exception e){}
    }

    public void startAnimation(){
        // The call is skipped while the fragment is detached.
        if(getActivity()!=null){
            rlAnimation.setVisibility(View.VISIBLE);
            animationDrawable.start();
        }
    }

    public void initAnimationNotStart(View view){
        if(getActivity()!=null){
            // Views are found under the given root, so the fragment's layout must contain
            // loadingImageView, with an AnimationDrawable background, and rl_animation.
            imageView = (ImageView) view.findViewById(R.id.loadingImageView);
            rlAnimation = (RelativeLayout) view.findViewById(R.id.rl_animation);
            // As in BaseActivity, the empty listener lets the overlay take every tap.
            rlAnimation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            animationDrawable = (AnimationDrawable) imageView.getBackground();
        }
    }

    public void initAnimation(View view){
        if(getActivity()!=null){
            imageView = (ImageView) view.findViewById(R.id.loadingImageView);
            rlAnimation = (RelativeLayout) view.findViewById(R.id.rl_animation);
            rlAnimation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            animationDrawable = (AnimationDrawable) imageView.getBackground();
            // The overlay is bound first, then started; startAnimation repeats the attachment
            // check.
            startAnimation();
        }
    }

    public void stopAnimation(){
        if(getActivity()!=null) {
            rlAnimation.setVisibility(View.GONE);
            animationDrawable.stop();
        }
    }

    /**
     * 检查是否有摄像头硬件
     */
    protected boolean checkCameraDevice() {
        // Unlike the overlay methods, this has no attachment check, so it must run while the
        // fragment has an activity. A camera counts only if it opens, and it is released straight
        // away.
        boolean have = false;
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            try {
                Camera m_Camera;
                m_Camera = Camera.open();
                m_Camera.setPreviewCallback(null);
                m_Camera.stopPreview();
                m_Camera.release();

                have = true;
            } catch (Exception e) {
                Alert.show(getActivity(), "请在系统权限打开允许本应用拍照权限");
            }
        } else {
            Alert.show(getActivity(),"当前设备不支持拍照");
        }
        return have;
    }

}
