/*
 * Checks the server for a newer app version, asks the user through popups, downloads the APK to
 * external storage and hands it to the system installer. checkUpdate runs isUpdate on a background
 * thread. isUpdate stores the download URL and file name in fields and returns the server's lock
 * flag: 0 for no update, 1 for an optional update, 2 for a forced one. The result is posted to
 * mHandler as a message code. The handler shows the matching popup or download dialog, and the
 * download thread reports progress and completion back through it, so progress, apkUrl, APK_NAME
 * and cancelUpdate are shared across threads. Having no update, cancelling, a download I/O error
 * or a missing APK file each invoke callBack.doAfterUpdate.
 */
package com.jalvovo.bloodsugar.manager.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.rpc.RPCService;
import com.jalvovo.bloodsugar.rpc.dto.Version;
import com.jalvovo.bloodsugar.view.dialog.Alert;
import com.jalvovo.bloodsugar.view.popup.TitleCancelSubmitPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The int constants are the what codes mHandler switches on. The values 5 and 7 are also passed to
 * the popups' show calls.
 */
public class UpdateManager {
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束. */
	private static final int DOWNLOAD_FINISH = 2;
	/* 提示有新版本 */
	private final static int CHECK_UPDATE = 3;
	/* 没有更新 */
	private final static int NO_UPDATE = 4;
	/* 显示下载对话框 */
	private final static int SHOW_DOWNLOAD = 5;
	/*新版本*/
	private final static int CHECK_UPDATE_V2=6;
	/*强制更新*/
	private final static int SHOW_DOWNLOAD_QZ=7;

    private Dialog mDownloadDialog;
	private TextView tvProgress;
    private ProgressBar mProgress;
    // 版本下载目录
    private static final String D_NAME = "download";

    /**
     * Base URL plus file name. It is set by isUpdate only when the lock flag is not "0", and read
     * by the download thread.
     */
    private String apkUrl;

    /**
     * Static, so all instances share it. The same name is used to save the file and to find it
     * again in installApk.
     */
    private static String APK_NAME;

    /**
     * Percentage written by the download thread and read by the handler on each DOWNLOAD message.
     */
    private int progress;

    private String content;

    /**
     * Stays null until the download thread runs; installApk resolves the APK against it.
     */
    private String mSavePath;

    /**
     * Set by the cancel button on the UI thread and checked by the download loop after each chunk.
     */
    private boolean cancelUpdate = false;

    // 是否需要显示检查更新的提示
    public boolean showUpdateMsg = true;

    private Activity mContext;

    private TitleCancelSubmitPopup versionPop;
    private TitleCancelSubmitPopup qzVersionPop;

    /**
     * If set, it receives an empty message with what 0 once the version check returns.
     */
    private Handler closeHandler;
    private UpdateCallBack callBack = null;

    /**
     * A Handler built with no Looper argument binds to the thread that constructs this manager, so
     * every case below runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CHECK_UPDATE: {
                // The popup was given mHandler, and 5 equals SHOW_DOWNLOAD, whose case opens the
                // download dialog with its cancel button shown.
                versionPop.show(5);
                break;
            }
            case CHECK_UPDATE_V2:{
            	// SHOW_DOWNLOAD_QZ's case opens the download dialog with the cancel button hidden.
            	qzVersionPop.show(SHOW_DOWNLOAD_QZ);
				break;
            }
            case NO_UPDATE:
                if (showUpdateMsg) {
                    Alert.show(mContext,
                            mContext.getString(R.string.soft_update_no));
                }
                // Runs whether or not the alert was shown.
                callBack.doAfterUpdate();
                break;

            case DOWNLOAD: {
                mProgress.setProgress(progress);
                // Reads back from the bar, so the text shows the value after ProgressBar clamps it
                // to its range.
                tvProgress.setText(mProgress.getProgress()+"%");
                break;
            }
            case DOWNLOAD_FINISH:
                installApk();
                break;
            case SHOW_DOWNLOAD:
				showDownloadDialog(true);
            	break;
			case SHOW_DOWNLOAD_QZ:
					showDownloadDialog(false);
				break;
            default:
                break;
            }
        }
    };

    /**
     * Uses a do-nothing callback and no closeHandler.
     */
    public UpdateManager(Activity context) {
        mContext = context;
        qzVersionPop = new TitleCancelSubmitPopup(mContext, mHandler);
        // The forced popup is not focusable and its cancel button is hidden, leaving submit as the
        // only action.
        qzVersionPop.setFocusable(false);
        qzVersionPop.setTitleText(context
                .getString(R.string.soft_update_title));
        qzVersionPop.setSubmitText(context
                .getString(R.string.soft_update_updatebtn));

		qzVersionPop.cancelGone();
		qzVersionPop.setContent("检测到新版本，请您更新!");
		// Even an empty listener makes fullMain clickable, so taps on it are taken and do nothing.
		qzVersionPop.fullMain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

        versionPop = new TitleCancelSubmitPopup(mContext, mHandler);
        versionPop.setTitleText(context
                .getString(R.string.soft_update_title));
        versionPop.setCancelText(context
                .getString(R.string.soft_update_later));
        versionPop.setSubmitText(context
                .getString(R.string.soft_update_updatebtn));
        versionPop.setContent(context
                .getString(R.string.soft_update_info));
        callBack = new UpdateCallBack() {
            @Override
            public void doAfterUpdate() {

            }
        };
    }

    /**
     * Same as the one-argument constructor, plus a closeHandler to notify after the version check.
     */
    public UpdateManager(Activity context, Handler handler) {
        mContext = context;
        closeHandler = handler;
        qzVersionPop = new TitleCancelSubmitPopup(mContext, mHandler);
        qzVersionPop.setTitleText(context
                .getString(R.string.soft_update_title));
        qzVersionPop.setSubmitText(context
                .getString(R.string.soft_update_updatebtn));
		qzVersionPop.cancelGone();
		qzVersionPop.setContent("检测到新版本，请您更新!");
		qzVersionPop.setFocusable(false);
		qzVersionPop.fullMain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

        versionPop = new TitleCancelSubmitPopup(mContext, mHandler);
        versionPop.setTitleText(context
                .getString(R.string.soft_update_title));
        versionPop.setCancelText(context
                .getString(R.string.soft_update_later));
        versionPop.setSubmitText(context
                .getString(R.string.soft_update_updatebtn));
        versionPop.setContent(context
                .getString(R.string.soft_update_info));
        callBack = new UpdateCallBack() {
            @Override
            public void doAfterUpdate() {

            }
        };
    }

    /**
     * callBack is whatever the caller passes; no do-nothing default is put in its place.
     */
    public UpdateManager(Activity context, UpdateCallBack callBack, Handler handler) {
        mContext = context;
        closeHandler = handler;
        this.callBack = callBack;
        qzVersionPop = new TitleCancelSubmitPopup(mContext, mHandler);
        qzVersionPop.setTitleText(context
                .getString(R.string.soft_update_title));
        qzVersionPop.setSubmitText(context
                .getString(R.string.soft_update_updatebtn));
		qzVersionPop.cancelGone();
		qzVersionPop.setContent("检测到新版本，请您更新!");
		qzVersionPop.setFocusable(false);
		qzVersionPop.fullMain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

        versionPop = new TitleCancelSubmitPopup(mContext, mHandler);
        versionPop.setTitleText(context
                .getString(R.string.soft_update_title));
        versionPop.setCancelText(context
                .getString(R.string.soft_update_later));
        versionPop.setSubmitText(context
                .getString(R.string.soft_update_updatebtn));
        versionPop.setContent(context
                .getString(R.string.soft_update_info));
    }

    public void checkUpdate() {
        // The network check runs off the handler's thread; its outcome returns only as a message.
        // Codes other than 0, 1 and 2 match no case, so nothing follows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (isUpdate()) {
                    case 1:
                        if (showUpdateMsg) {
                            mHandler.sendEmptyMessage(CHECK_UPDATE);
                        }
                        break;
                    case 0:
                        mHandler.sendEmptyMessage(NO_UPDATE);
                        break;
                    case 2:
                    	mHandler.sendEmptyMessage(CHECK_UPDATE_V2);
                    	break;
                }
            }
        }).start();
    }

    /**
     * Returns the server's islock parsed as an int, or 0 when no version comes back or a
     * ConnectException is thrown.
     */
    public int isUpdate() {
        int isUpdate = 0;
        try {
            Version version = GuiceContainer.get(RPCService.class).checkVersion();
            if (closeHandler != null) {
                // Sent only after checkVersion returns, including when it returns null; a
                // ConnectException skips it.
                closeHandler.sendEmptyMessage(0);
            }
            if (version != null) {
                // Download details are stored only when an update is offered, so they keep their
                // earlier values otherwise.
                if (!version.getIslock().equals("0")) {
                    apkUrl = version.getApkFileUrl() + version.getApkFileName();
                    APK_NAME = version.getApkFileName();
                    content = version.getContext();
                }

                // For example, islock "2" returns 2, which checkUpdate turns into the forced
                // popup.
                isUpdate = Integer.parseInt(version.getIslock());
            } else {
                isUpdate = 0;
            }
        } catch (ConnectException e) {

        }

        return isUpdate;
    }

    /**
     * Returns the installed versionCode of the named package, or 0 if that package is not found.
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    "com.jalvovo.bloodsugar", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 显示下载对话框
    private void showDownloadDialog(boolean flag) {

        // flag true allows cancelling the download; false hides the cancel button.
        View view = LayoutInflater.from(mContext).inflate(R.layout.download_popup, null);

        final AlertDialog builder = new AlertDialog.Builder(mContext).create();
        builder.setCancelable(false);
        builder.show();
        // The layout is set after show(), since the dialog builds its own content on first show
        // and would replace a view set earlier.
        builder.getWindow().setContentView(view);
        mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
        tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(mContext.getString(R.string.soft_updating));

		// 强制更新时隐藏取消按钮
		if(flag) {
			btnCancel.setVisibility(View.VISIBLE);
		}else{
			btnCancel.setVisibility(View.GONE);
		}

        // Cancelling stops the download loop through cancelUpdate and hands control back through
        // the callback.
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                builder.cancel();
                cancelUpdate = true;
                callBack.doAfterUpdate();
            }
        });

        downloadApk();
        mDownloadDialog = builder;
    }

    private class downloadApkThread extends Thread {
        public void run() {
            try {
                // When external storage is not mounted, nothing is downloaded and no callback
                // runs.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String sdpath = Environment.getExternalStorageDirectory()
                            + "/";
                    mSavePath = sdpath + D_NAME;
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    // The server-reported length is the denominator for the progress percentage.
                    int length = conn.getContentLength();
                    InputStream ins = conn.getInputStream();
                    File file = new File(mSavePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, APK_NAME);
                    // Rejects names that resolve outside the download folder, such as "../x.apk",
                    // whose canonical parent is the folder above. The IOException reaches the
                    // catch below, which runs the callback.
                    File apkParent = apkFile.getCanonicalFile().getParentFile();
                    if (apkParent == null || !apkParent.equals(file.getCanonicalFile())) {
                        throw new IOException("Invalid apk file name: " + APK_NAME);
                    }
                    // Removes any file of the same name left by an earlier attempt before writing.
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    try {
                        int count = 0;
                        byte[] buf = new byte[1024];
                        do {
                            int numread = ins.read(buf);
                            count += numread;
                            // For example, with a length of 2048, the first 1024-byte read gives
                            // (1024 / 2048) * 100 = 50.
                            progress = (int) (((float) count / length) * 100);
                            mHandler.sendEmptyMessage(DOWNLOAD);
                            // read returns -1 at end of stream. DOWNLOAD_FINISH then makes the
                            // handler call installApk.
                            if (numread <= 0) {
                                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                                break;
                            }
                            fos.write(buf, 0, numread);
                        } while (!cancelUpdate);
                    } finally {
                        try {
                            // Nested finally: the input stream and connection are still closed if
                            // closing the file throws.
                            fos.close();
                        } finally {
                            ins.close();
                            conn.disconnect();
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // The callback is posted so that it runs on the handler's thread, not on this
                // download thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.doAfterUpdate();
                    }
                });
            }
            mDownloadDialog.dismiss();
        }
    }

    private void downloadApk() {
        new downloadApkThread().start();
    }

    /**
     * If the APK is missing at mSavePath, the callback runs instead of the installer.
     */
    private void installApk() {
        File apkfile = new File(mSavePath, APK_NAME);
        if (!apkfile.exists()) {
            callBack.doAfterUpdate();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Android 7 起 file:// 地址不能交给别的应用（FileUriExposedException），改由 FileProvider 给出 content:// 地址
        i.setDataAndType(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkfile) : Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starts the installer with request code 1, which is returned to the activity's
        // onActivityResult.
        mContext.startActivityForResult(i, 1);
    }

    /**
     * Must be set before checkUpdate posts its result to have any effect.
     */
    public void setShowUpdateMsg(boolean showUpdateMsg) {
        this.showUpdateMsg = showUpdateMsg;

    }

}
