/*
 * Shows one image at full size, loaded from the image base address plus the "url" intent extra,
 * and closes when its layout is tapped.
 */
package com.jalvovo.bloodsugar.ui.consult;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.BaseActivity;

public class AmplificationActivity extends BaseActivity {

	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	private ImageView im_image;
	private View rela_image ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.amplification_layout);
		im_image=(ImageView)findViewById(R.id.im_image);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Rounds the corners with a 10-pixel radius and caches in memory and on disk, so reopening
		// the same image can skip the download.
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory()
				.cacheOnDisc().build();
		// The extra holds only the path part; ConsultAdaptey's image tap starts this activity with
		// it.
		imageLoader.displayImage("http://image.example/"+getIntent().getStringExtra("url"), im_image,
				options);
		
		rela_image = findViewById(R.id.rela_image);
		
		// Tapping the image area ends the activity.
		rela_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
}
