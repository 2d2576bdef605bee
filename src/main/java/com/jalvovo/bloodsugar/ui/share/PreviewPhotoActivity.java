/*
 * Lets the user arrange two images before sharing: the card bitmap held by ActivitiesManager and
 * the cropped photo in ShareActivity.photo. Each image can be dragged through its own touch
 * listener. Confirming shows a progress indicator and runs TestTask, which renders the container
 * view to a bitmap, stores it in the static viewBitmap and writes it to the shared temp image
 * file. It then finishes with result code 300, the code ShareActivity waits for.
 */
package com.jalvovo.bloodsugar.ui.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.FileManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PreviewPhotoActivity extends BaseActivity {

	/**
	 * Written by TestTask; ShareActivity shows it after result 300 and sets it to null in its
	 * onDestroy.
	 */
	public static Bitmap viewBitmap;
	private CollageView previewwphoto_card_img, previewwphoto_cemera_img;
	private TextView mTitle;
	private TextView tvRests;
	private View view;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView( R.layout.previewphoto_layout);
		init();
	}

	private void init() {

		previewwphoto_card_img = (CollageView) findViewById( R.id.previewwphoto_card_img);
		// Each image has its own listener instance, so they move independently.
		previewwphoto_card_img.setOnTouchListener( new MultiTouchListener());
		previewwphoto_cemera_img = (CollageView) findViewById( R.id.previewwphoto_cemera_img);
		previewwphoto_cemera_img.setOnTouchListener( new MultiTouchListener());
		// Either source may be absent, leaving that image view unset.
		if (ActivitiesManager.getInstance().getBitmap() != null) {
			previewwphoto_card_img.setImageBitmap( ActivitiesManager.getInstance()
					.getBitmap());

		}
		if (ShareActivity.photo != null) {
			previewwphoto_cemera_img.setImageBitmap( ShareActivity.photo);
		}
		findViewById(R.id.btnBack).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				finish();

			}
		});

		view = findViewById( R.id.view);
		tvRests = (TextView) findViewById( R.id.tvRests);
		tvRests.setVisibility( View.VISIBLE);
		tvRests.setText( "确定");
		tvRests.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v) {
				ProgressBar.start(PreviewPhotoActivity.this, null);
				// ProgressBar.stop is called in TestTask.onPostExecute, which also closes the
				// activity.
				getTaskManager().submit(new TestTask());

			}
		});
		mTitle = (TextView) findViewById( R.id.mTitle);
		mTitle.setText( "分享");
		mTitle.setVisibility( View.VISIBLE);
	}

	public class TestTask extends AsyncTask<String, Integer, Message> {
		@Override
		protected Message doInBackground(String... param) {

			// Captures the container as currently drawn, so the saved image shows both pictures
			// where the user left them.
			viewBitmap = BitMapUtils.getViewBitmap(view);
			ByteArrayOutputStream logoStream = new ByteArrayOutputStream();
			// Encodes to PNG bytes and decodes again to get a separate copy; PNG is lossless, so
			// the quality value of 50 has no effect.
			viewBitmap.compress(Bitmap.CompressFormat.PNG, 50, logoStream);
			byte[] logoBuf = logoStream.toByteArray();
			Bitmap temp = BitmapFactory.decodeByteArray(logoBuf, 0,
					logoBuf.length);
			// Overwrites the temp file that ShareActivity created from the card bitmap, so its
			// share button sends the composed image.
			saveMyBitmap(ShareActivity.imageName, temp);
			return null;
		}

		@Override
		protected void onPostExecute(Message result) {
			super.onPostExecute(result);
			ProgressBar.stop();
			// ShareActivity acts on this only when both the request code and the result code are
			// 300.
			setResult(300);
			finish();
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param bitName
	 * @param mBitmap
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap) {
		// The name plus ".jpg" must match the path ShareActivity passes to onShare, or the share
		// sends the older image.
		File f = GuiceContainer.get(FileManager.class).createTmpFile(bitName + ".jpg");
		try {
			// A failure here is ignored; the stream opened next creates or truncates the file
			// anyway.
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
			// If the file cannot be opened, nothing is written and the caller is not told.
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			// Flush and close failures are only logged, so a partly written file can remain.
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
