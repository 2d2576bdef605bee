/*
 * Adds a custom food: the user enters a name and picks a photo through TackPhotoPopup, the photo
 * is uploaded, and the server path from the reply is kept in imagePath. Saving needs both
 * imagePath and a non-empty name. It then submits FoodAddMyTask with {name, imagePath} and runs a
 * progress animation until the add handler replies. A reply with what==1 clears the form and shows
 * a confirmation popup; any other reply shows msg.obj as an alert.
 */
package com.jalvovo.bloodsugar.ui.input.food.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.input.food.asynctask.FoodAddMyTask;
import com.jalvovo.bloodsugar.ui.input.food.popup.FoodMyAddOkPopup;
import com.jalvovo.bloodsugar.ui.input.food.popup.TackPhotoPopup;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

public class FoodMyActivity extends FoodBaseActivity implements View.OnClickListener {
	private EditText etName;
	private AsyncAvatarView img;
	private TackPhotoPopup tackPhotoPopup;
	/**
	 * Path returned by a successful upload reply (what==7). It is cleared after a successful save,
	 * and saving is refused while it is empty.
	 */
	private String imagePath;
	public FoodMyActivity() {
		super(R.layout.food_my_layout);
	}

	@Override
	public void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		mTitle.setText(getString(R.string.food_my_title));

		tvRests.setVisibility(View.VISIBLE);
		tvRests.setText(getString(R.string.food_record_save));
		tvRests.setOnClickListener(this);
		
		etName= (EditText) findViewById(R.id.et_name);
		img   = (AsyncAvatarView) findViewById(R.id.img);
		img.setOnClickListener(this);
		img.setDefaultImg(R.drawable.food_my_activity_icon);
		img.setOnClickListener(this);
		
		tackPhotoPopup=new TackPhotoPopup(this);
		initAnimationNotStart();
	}

	// 触摸空白键盘慧隐藏
	public boolean onTouchEvent(MotionEvent event) {
		hideInput();
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		hideInput();
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// The image is checked before the name, so when both are missing only the image alert
			// appears.
			if(StringUtils.isEmpty(imagePath)){
				Alert.show(this, getString(R.string.food_my_img));
				return;
			}
			String name=etName.getText().toString();
			if(StringUtils.isEmpty(name)){
				Alert.show(this, getString(R.string.food_my_name_error));
				return;
			}
			startAnimation();
			getTaskManager().submit(new FoodAddMyTask(add),new String[]{name,imagePath});
			break;
		case R.id.img:
			tackPhotoPopup.show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles the FoodAddMyTask reply on the main thread; the animation stops whatever the
	 * outcome.
	 */
	private Handler add=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			if(msg.what==1){
				etName.setText("");
				// Clearing the path forces a fresh upload before the next save.
				imagePath=null;
				img.setImageResource(R.drawable.food_my_activity_icon);
				new FoodMyAddOkPopup(FoodMyActivity.this).show();
			}else{
				Alert.show(FoodMyActivity.this, msg.obj.toString());
			}
			return false;
		}
	});
	
	
	/**
	 * 麦定义的方法返回图片的URL地址
	 * 
	 */
	@SuppressWarnings("deprecation")
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// Returns the DATA column of the first row of the media query for the given uri.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		try {
			if (resultCode == Activity.RESULT_OK) {
				 // For request code 2, getEncoder yields objs[0], the encoded image sent for
				 // upload under "privateKitchens", and objs[1], the bitmap shown with rounded
				 // corners once the upload succeeds.
				 if (requestCode==2) {
					final Object[] objs=tackPhotoPopup.getEncoder(data);
					if(objs!=null){
						String iamge=objs[0].toString();
						tackPhotoPopup.submit(this, iamge,"privateKitchens", new Handler(new Handler.Callback() {
							
							@Override
							public boolean handleMessage(Message msg) {
								stopAnimation();
								if(msg.what==7){
									imagePath=msg.obj.toString();
									img.setImageBitmap(BitMapUtils.toRoundCorner((Bitmap)objs[1],2));

								}else{
									Alert.show(FoodMyActivity.this, "图片上传失败");
								}
								return false;
							}
						}));
					}
				 }else{
					 // Any other request code resolves the picked image's uri and asks photoZoom
					 // for a 250 by 250 version.
					 Uri uri_ = tackPhotoPopup.getUriPath(requestCode, data,
								FoodMyActivity.this);
					 tackPhotoPopup.photoZoom(this, uri_, 250,250);
				 }
			}
		} catch (Exception e) {
			Alert.show(FoodMyActivity.this, "图片上传失败");

		}
	}
}
