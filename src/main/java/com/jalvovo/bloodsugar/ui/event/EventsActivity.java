/*
 * Shows a web page in a WebView whose address and title depend on the "type" extra, and bridges
 * the page to native features. Page loads drive a loading animation and an error hint that reloads
 * on tap; a JavaScript object named "Android" lets the page open the order screen or close this
 * one. When the page asks for a file, a popup offers camera or gallery, and the picked image comes
 * back through onActivityResult to the pending WebView callback, which cancelling completes with
 * null. Type 0 pages can also be shared through ShareSDK's one-key share screen.
 */
package com.jalvovo.bloodsugar.ui.event;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.main.asynctask.UpdateHeatTask;
import com.jalvovo.bloodsugar.ui.setting.RechargeDetailActivity;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.io.File;

/**
 * 大事件
 */
public class EventsActivity extends BaseActivity implements View.OnClickListener {

    private WebView mView;
    private View popupWindowView;
    /**
     * Request codes for startActivityForResult; PHOTO_ZOOM is used for the gallery pick and
     * TAKE_PHOTO for the camera.
     */
    public static final int PHOTO_ZOOM = 1; // 缩放
    public static final int TAKE_PHOTO = 2;// 照相
    public static final int PHOTO_RESULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private PopupWindow popupWindow;
    private Button confirmButton, cancleButton, quxiao;
    private LinearLayout llHint;
    private TextView tvHint;
    // 拍照的临时图片路径
    private String imageDir;
    // 分享主题
    private String title;

    private int type = 0;// 0.活动 1.鉴璞之道
    private String url;

    /**
     * The "url" extra as given; for type 0 it stays without the query string added to url, so
     * sharing uses the bare address.
     */
    private String shareUrl = "";
    /**
     * Set by onReceivedError during a load and read in onPageFinished; only tapping the hint
     * resets it.
     */
    private boolean isError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_layout);
        type = getIntent().getIntExtra("type", 0);
        shareUrl = getIntent().getStringExtra("url");
        // No chooser popup is open when the screen is created.
        flag = false;
        if (type == 0) {
            ((TextView) findViewById(R.id.mTitle))
                    .setText(getString(R.string.mine_events));
            // For type 0 the loaded address adds the user id and an in-app marker, e.g. an extra
            // of X becomes X?userId=<id>&isInApp=1.
            url = shareUrl + "?userId=" + getConfigure().getUserId()
                    + "&isInApp=1";
            String id = getIntent().getStringExtra("id");
            // The heat update is submitted only when an id came with the intent; its result is not
            // handled here.
            if (StringUtils.isNotEmpty(id))
                getTaskManager().submit(new UpdateHeatTask(),
                        new String[]{id});
            title = getIntent().getStringExtra("title");
            ImageView iv = (ImageView) findViewById(R.id.ivRests);
            iv.setImageResource(R.drawable.expert_share);
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(this);
        } else if (type == 1) {
            ((TextView) findViewById(R.id.mTitle))
                    .setText(getString(R.string.events_jp_lb));
            // For type 1 the extra already ends with the parameter name, so the user id is
            // appended without a separator.
            url = shareUrl + getConfigure().getUserId();
            Logger.e("%s", url);
        }else{//其他充值的只是显示内容给用户看,所以没有什么操作
        	((TextView) findViewById(R.id.mTitle))
            .setText(getString(R.string.recharge_detail_title_zf));
        	// Any other type loads the extra unchanged and gets no share button.
        	url = shareUrl;
        }
        initAnimationNotStart();
        init();
        initPop();
    }

    /**
     * True while the image-source popup opened by a file request is showing; close() exposes it
     * and back() clears it.
     */
    boolean flag = false; // 选图弹窗是否显示

    public boolean close() {
        return flag;
    }

    /**
     * Does nothing before initPop has built the popup; otherwise completes any pending file
     * request with null so the page is not left waiting.
     */
    public void back() {
        if (popupWindow != null) {
            upload(null);
            flag = false;
            popupWindow.dismiss();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btnBack:
            finish();
            break;
        case R.id.ivRests:
            share();
            break;
        // Tapping the error hint clears the error state before reloading, so onPageFinished can
        // hide the hint if the reload succeeds.
        case R.id.tv_hint:
            isError = false;
            tvHint.setVisibility(View.GONE);
            mView.loadUrl(url);
            break;
        case R.id.confirmButton:// 相机
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                /** 方法1：临时目录 */
                imageDir = "temp.jpg";
                // The camera writes its full image to the temp file on external storage;
                // onActivityResult rebuilds the same path from imageDir.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), imageDir)));
                startActivityForResult(intent, TAKE_PHOTO);
            } else {
                Alert.show(this, "没有SD卡");
            }
            // The popup is closed in both branches, but without external storage no activity is
            // started and the pending callback stays set.
            flag = false;
            popupWindow.dismiss();
            break;
        case R.id.cancleButton:// 相册
            Intent intentxq = new Intent(Intent.ACTION_GET_CONTENT);
            intentxq.setType(IMAGE_UNSPECIFIED);
            Intent wrapperIntent = Intent.createChooser(intentxq, null);
            startActivityForResult(wrapperIntent, PHOTO_ZOOM);
            flag = false;
            popupWindow.dismiss();
            break;
        // Cancelling completes the pending file request with null, which also frees mUploadMessage
        // for the next request.
        case R.id.quxiao:// 取消
            upload(null);
            popupWindow.dismiss();
            flag = false;
            break;
        }

    }

    private void init() {
        llHint = (LinearLayout) findViewById(R.id.ll_hint);
        llHint.setVisibility(View.GONE);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvHint.setOnClickListener(this);
        findViewById(R.id.btnBack).setOnClickListener(this);
        mView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = mView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        mView.setSaveEnabled(false);
        mView.setWebViewClient(new WebViewClient());
        // Page scripts reach JavaSpcritAppInterface as window.Android; only its
        // @JavascriptInterface method is callable.
        mView.addJavascriptInterface(new JavaSpcritAppInterface(this),
                "Android");
        mView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                boolean f = super.onConsoleMessage(consoleMessage);
                Logger.e("%s", f);
                return f;
            }

            // For Android 3.0+
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                    String acceptType) {
                Logger.e("%s", "For Android 3.0+");
                // A request arriving while another is pending is ignored, so only one callback is
                // held at a time.
                if (mUploadMessage == null) {
                    mUploadMessage = uploadMsg;
                    flag = true;
                    popupWindow.showAtLocation(confirmButton, Gravity.CENTER, 0,
                            0);
                }
            }

            // For Android < 3.0
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Logger.e("%s", " For Android < 3.0");
                openFileChooser(uploadMsg, "");
            }

            // For Android > 4.1.1
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                    String acceptType, String capture) {
                Logger.e("%s", "For Android > 4.1.1");
                openFileChooser(uploadMsg, "");
            }
        });
        // This client replaces the plain WebViewClient set above, so it is the one that receives
        // the page callbacks below.
        mView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself load every link inside this screen.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                    Bitmap favicon) {
                startAnimation();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                stopAnimation();
                // isError was set by onReceivedError during this load, so the hint reflects
                // whether the load failed.
                if (isError) {
                    llHint.setVisibility(View.VISIBLE);
                    tvHint.setVisibility(View.VISIBLE);
                } else {
                    llHint.setVisibility(View.GONE);
                    tvHint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                Logger.i("%s", "onReceivedError");
                isError = true;
            }
        });
        mView.loadUrl(url);
    }

    /**
     * The popup covers the whole window; its three buttons are routed to onClick as camera,
     * gallery and cancel.
     */
    private void initPop() {
        popupWindowView = LayoutInflater.from(this).inflate(
                R.layout.popupwindow, null);
        popupWindow = new PopupWindow(popupWindowView,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Overrides the focusable flag passed to the constructor, leaving the popup unfocused.
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        confirmButton = (Button) popupWindowView
                .findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);
        cancleButton = (Button) popupWindowView.findViewById(R.id.cancleButton);
        cancleButton.setOnClickListener(this);
        quxiao = (Button) popupWindowView.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(this);
    }

    private class JavaSpcritAppInterface {
        private Context context;

        public JavaSpcritAppInterface(Context context) {
            this.context = context;
        }

        /**
         * Type 0 opens the recharge detail screen with type 1 and finishes both this screen and
         * the event list; type 1 does nothing; other types set result 500 and finish this screen.
         */
        @JavascriptInterface
        public void startOrderList() {
            if (type == 0) {
                Intent intent = new Intent(this.context,
                        RechargeDetailActivity.class);
                intent.putExtra("type", 1);
                EventsActivity.this.startActivity(intent);
                ActivitiesManager.getInstance().activityFinish(EventsActivity.class);
                ActivitiesManager.getInstance().activityFinish(EventListActivity.class);
            } else if (type != 1) {
            	setResult(500);
            	ActivitiesManager.getInstance().activityFinish(EventsActivity.class);
            }
        }

    }

    /**
     * WebView callback for the current file request; it is set in openFileChooser and handed back
     * and cleared in upload().
     */
    protected ValueCallback<Uri> mUploadMessage;

    @SuppressWarnings("deprecation")
    private void upload(Uri result) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Any exception in either branch is swallowed and result keeps the value it had reached, so
     * the callback is still completed below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Uri result = null;
        try {
            if (requestCode == PHOTO_ZOOM) {
                // Nothing is pending, so there is nothing to complete.
                if (mUploadMessage == null)
                    return;
                // Pickers that return no Uri may put a thumbnail Bitmap in the "data" extra; it is
                // inserted into the media store to get a content Uri.
                if (data.getData() != null)
                    result = data.getData();
                else {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    result = Uri.parse(MediaStore.Images.Media.insertImage(
                            getContentResolver(), bitmap, null, null));
                }
                // The content Uri is turned into a file Uri via its DATA column, so the page
                // receives a file path.
                String path = getPath(result);
                File picture = new File(path);
                result = Uri.fromFile(picture);
            }

            // The camera result counts only with RESULT_OK; otherwise result stays null and the
            // request is completed with null.
            if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
                if (mUploadMessage == null)
                    return;
                // Rebuilt from imageDir, which the camera branch of onClick sets before launching
                // the capture.
                File picture = new File(Environment
                        .getExternalStorageDirectory() + "/" + imageDir);
                result = Uri.fromFile(picture);
            }
        } catch (Exception e) {
        }

        upload(result);
    }

    /**
     * Reads the DATA column of the first row; the query must return a cursor with a row for this
     * to succeed.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * The SDK is initialised on each share; title comes from the intent for type 0 only and the
     * link is the bare shareUrl.
     */
    private void share() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题的话
        oks.setTitle(title);
        // titleUrl 是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
        oks.setTitleUrl(shareUrl);
        // text 是分享文本，所有平台都需要这个字段
        oks.setText(shareUrl);
        oks.setImageUrl("http://image.events-host.example//uploadPhoto/logo.png");
        // url 在微信、Facebook等平台中使用
        oks.setUrl(shareUrl);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 微信分享时将文本设为空
                if (Wechat.NAME.equals(platform.getName())) {
                    String text = "";
                    paramsToShare.setText(text);
                }
            }
        });
        // 启动分享界面
        oks.show(this);
    }
}
