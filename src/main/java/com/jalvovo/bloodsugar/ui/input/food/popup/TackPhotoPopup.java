/*
 * Popup that lets the user pick a photo, either with the camera or from the gallery, plus helpers
 * the hosting activity uses when the picker returns. The confirm button starts a capture written
 * to temp.jpg on external storage under request TAKE_PHOTO. The second button opens a chooser for
 * any image under PHOTO_ZOOM, and the third only dismisses. The helpers fit that flow: getUriPath
 * turns a result into a URI by request code, photoZoom starts a crop answered under PHOTO_RESULT,
 * getEncoder reads the cropped bitmap and its base64 JPEG, and submit uploads through
 * UploadImageTask.
 */
package com.jalvovo.bloodsugar.ui.input.food.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.doctor.popup.BasePopup;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.UploadImageTask;
import com.jalvovo.bloodsugar.utils.base64.BASE64Encoder;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class TackPhotoPopup extends BasePopup implements View.OnClickListener{
	/**拍照临时文件名*/
	public static final String imageDir="temp.jpg";
	/**拍照*/
	public static final int TAKE_PHOTO = 1;
	/**剪裁*/
	public static final int PHOTO_RESULT = 2;
	/**相册*/
	public static final int PHOTO_ZOOM = 0 ;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	
	private View popupWindowView;
	private Button confirmButton;
	private BaseActivity activity;
	
	public TackPhotoPopup(BaseActivity context) {
		super(context);
		activity = context;
		init();
	}
	
	private void init(){
		popupWindowView = LayoutInflater.from(context).inflate(R.layout.popupwindow, null);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setContent(popupWindowView);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popupAnimation);
		
		confirmButton = (Button)popupWindowView.findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
		popupWindowView.findViewById(R.id.cancleButton).setOnClickListener(this);
		popupWindowView.findViewById(R.id.quxiao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.confirmButton:
			if(checkCameraDevice()){
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// EXTRA_OUTPUT makes the camera app write the full image to this file instead
					// of returning it, which is why getUriPath rebuilds the same path for
					// TAKE_PHOTO.
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), imageDir)));
					activity.startActivityForResult(intent,TAKE_PHOTO);
				}else{
					Alert.show(context, "没有SD卡");
				}
			}
			// The popup is dismissed after this branch whether or not a camera was usable or
			// storage was mounted; each failure only shows an alert.
			dismiss();
			break;
		case R.id.cancleButton:
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(IMAGE_UNSPECIFIED);
			// The chooser lets the user pick which app supplies the image; the result arrives
			// under PHOTO_ZOOM.
			Intent wrapperIntent = Intent.createChooser(intent, null);
			activity.startActivityForResult(wrapperIntent, PHOTO_ZOOM);
			dismiss();
			break;
		case R.id.quxiao:
			dismiss();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 判断是否有相机
	 */
	public boolean checkCameraDevice(){
		// Opens and immediately releases the camera to prove it can be acquired. Any exception
		// from open, such as a denied permission, gets the same alert as a missing camera, and
		// false is returned.
		if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			try{
				android.hardware.Camera cam = android.hardware.Camera.open();
				cam.setPreviewCallback(null);
				cam.stopPreview();
				// Releasing before returning frees the camera for the capture app launched next.
				cam.release();
				return true;
			}catch(Exception e){
				Alert.show(context, "请在系统权限打开允许本应用拍照权限");
				return false;
			}
		}else{
			Alert.show(context, "请在系统权限打开允许本应用拍照权限");
			return false;
		}
	}
	
	public void show(){
		// The anchor view supplies the window; with MATCH_PARENT size the popup covers it,
		// centered.
		showAtLocation(confirmButton, Gravity.CENTER, 0, 0);
	}
	
	public void photoZoom(Activity context,Uri data,int x,int y){ 
		context.startActivityForResult(getZoomIntent(data, x, y),PHOTO_RESULT);   
	}
	
	public void photoZoom(Fragment context,Uri data,int x,int y){
		context.startActivityForResult(getZoomIntent(data, x, y),PHOTO_RESULT);
	}
	
	/**
	 * Builds a crop request for a 1:1 region scaled to x by y pixels. return-data asks for the
	 * cropped bitmap in the result's data extra, which is where getEncoder reads it.
	 */
	private Intent getZoomIntent(Uri data,int x,int y){
		Intent intent = new Intent("com.android.camera.action.CROP");   
        intent.setDataAndType(data, "image/*");   
        intent.putExtra("crop", "true");   
        intent.putExtra("aspectX", 1);   
        intent.putExtra("aspectY", 1);   
        intent.putExtra("outputX", x);   
        intent.putExtra("outputY", y);   
        intent.putExtra("return-data", true);
        return intent;
	}
	
	public String getPath(Activity context,Uri uri) {
		// Returns an empty string when the query yields no row.
		String result = "";
	    Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
	    if (cursor.moveToFirst()) {
	        int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        result = cursor.getString(idx);
	    }
	    cursor.close();        
	    return result;
	}
	
	/**
	 * 获取图片base64以及原生bitmap
	 */
	public Object[] getEncoder(Intent data){
		// Returns null when the result has no extras. Otherwise element 0 is the base64 text of
		// the bitmap recompressed as JPEG at quality 75, and element 1 is the bitmap itself.
		Object[] objs = null;
		Bundle extras = data.getExtras(); 
		if (extras != null) {
			 Bitmap photo = extras.getParcelable("data");
			 ByteArrayOutputStream stream = new ByteArrayOutputStream();
			 photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
			 byte[] b = stream.toByteArray();
			 BASE64Encoder bs = new BASE64Encoder();
			 objs = new Object[]{bs.encode(b), photo};
		}
		return objs;
	}
	
	/**
	 * 根据requestCode获取不同的图片uri地址
	 * @param requestCode
	 * @param data
	 */
	public Uri getUriPath(int requestCode, Intent data, Activity context){
		Uri originUri = null;
		if(requestCode == PHOTO_ZOOM){
			if (data.getData() != null) {
				originUri = data.getData();
			}else{
				// When the result carries only a bitmap and no URI, inserting it into MediaStore
				// yields a content URI for it.
				Bitmap bitmap = (Bitmap)data.getExtras().get("data");
				originUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null));
			}
			if(originUri != null && originUri.toString().indexOf("file:///")>0){
				String path = getPath(context,originUri);
				File picture = new File(path);
				originUri = Uri.fromFile(picture);
			}
		}
		// Rebuilds the file the capture intent was told to write; any request code other than
		// these two gives null.
		if(requestCode == TAKE_PHOTO){
			File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			originUri = Uri.fromFile(picture);
		}
		return originUri;
	}
	
	public void submit(Context context, String mResource, String fileDir, Handler handler){
		// Starts the activity's busy animation before the upload; the task's result goes to the
		// given handler.
		activity.startAnimation();
		GuiceContainer.get(TaskManager.class).submit(new UploadImageTask(handler), mResource, GuiceContainer.get(Configure.class).getUserId(), fileDir);
	}
}
