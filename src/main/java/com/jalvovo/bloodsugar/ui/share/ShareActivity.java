/*
 * Share screen for the card bitmap held by ActivitiesManager. On open it shows the card and saves
 * a copy to a temp file. A popup offers camera or gallery; the chosen picture goes through the
 * system crop action, then PreviewPhotoActivity, which overwrites the same temp file with the
 * composed image. Static fields photo and imageName, together with
 * PreviewPhotoActivity.viewBitmap, carry data between the two activities. The share button passes
 * that file's path to OnekeyShare.
 */
package com.jalvovo.bloodsugar.ui.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.FileManager;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.utils.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set in init from the card height in bands: 550 gives 366.67, 801 gives 400 (integer division
	 * before widening), 1000 gives 400, 480 gives 380, and anything up to 440 gives 380.
	 */
	private  double newHeight;//计算得图片的高度
	
    public static final String IMAGE_UNSPECIFIED = "image/*";  
    public static final int PHOTO_RESULT = 2;// 结果  
	/**
	 * The cropped bitmap from the crop result; it is set before PreviewPhotoActivity starts, which
	 * reads it in its own init.
	 */
	public  static  Bitmap photo;
    private PopupWindow popupWindow;  
    private Button confirmButton;  
    private Button cancleButton;  
	/**
	 * Holds a JPEG encoding of photo at quality 75, replaced on each crop result.
	 */
	private  ByteArrayOutputStream stream;

	protected static final int UPDATEYEMIAN = 0; 

	private ImageView share_close;

	/**
	 * Set to the composed preview bitmap when the preview returns.
	 */
	public static Bitmap resizedBitmap;


	private LinearLayout share_camera_layout;

	private ImageView ivImg;
	private ImageButton share_bt;
	
	/**
	 * Request codes: 0 for the gallery pick, 1 for the camera, 2 for the crop; the preview uses
	 * the literal 300.
	 */
	public static final int PHOTO_ZOOM = 0; // 缩放  
    public static final int TAKE_PHOTO = 1; // 拍摄  
	/**
	 * Base file name in FileManager's temp directory with a .jpg suffix, shared by both
	 * activities and by the share call.
	 */
	public static String imageName  = "tttt";
	/**
	 * Set just before the camera is launched and read back when its result arrives.
	 */
	private String imageDir;
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView( R.layout.share_layout);
		// Stopped at the end of saveMyBitmap, or at once when ActivitiesManager holds no bitmap.
		ProgressBar.start(ShareActivity.this, null);
		init();
		// popupWindow and confirmButton, used by the camera button and as the popup anchor, exist
		// only after this call.
		initPopup();
		
		
	}

	private void init() {
		ivImg = (ImageView) findViewById( R.id.iv_img);
		share_camera_layout = (LinearLayout) findViewById( R.id.share_camera_layout);
		share_close = (ImageView) findViewById( R.id.share_close);
		share_close.setOnClickListener(this);

		// The other click listeners are registered only in this branch, so without a bitmap only
		// the close button responds.
		if (ActivitiesManager.getInstance().getBitmap() != null) {

				int width = ActivitiesManager.getInstance().getBitmap().getWidth(); 
				int height = ActivitiesManager.getInstance().getBitmap().getHeight(); 
				int newWidth = ActivitiesManager.getInstance().getBitmap().getWidth()-80;
				
				// Bands are checked top-down; heights between 440 and 510, exclusive, subtract
				// 100.
				if(height<=600 && height >=510){
					 newHeight = height/1.5;
				}else if(height>600 &&  height<=900){
					 newHeight = height/2;
				}else if(height>900){
					 newHeight = height/2.5;
				}else if(height<510 && height > 440){
					 newHeight = height-100;
				}else{
					 newHeight = 380;
				}
				
				// Each ratio divides a size by itself, so both equal 1 for any nonzero size.
				float scaleWidth = ((float) width) / width;   
		        float scaleHeight =(float) height / height;   
		        Matrix matrix = new Matrix();   
		        matrix.postScale( scaleWidth, scaleHeight);  
				ivImg.setImageBitmap( ActivitiesManager.getInstance()
						.getBitmap());
				share_bt = (ImageButton) findViewById( R.id.share_bt);
				share_bt.setOnClickListener(this);
				findViewById( R.id.share_camera_bt).setOnClickListener( this);

				// Saves the card at once so sharing works before any photo is added; saveMyBitmap
				// stops the progress indicator started in onCreate.
				ByteArrayOutputStream logoStream = new ByteArrayOutputStream();  
		          ActivitiesManager.getInstance()
					.getBitmap().compress( Bitmap.CompressFormat.PNG, 50, logoStream);  
			  byte[] logoBuf = logoStream.toByteArray();  
			  Bitmap temp = BitmapFactory.decodeByteArray( logoBuf, 0, logoBuf.length);  
			  saveMyBitmap(imageName, temp);
			
				
			} else {
				ProgressBar.stop();
			}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the composed bitmap held in the static field once this screen is gone.
		PreviewPhotoActivity.viewBitmap = null;
		
		
	}
	@Override
	protected void onResume() {
		// The share button hides the close button; it reappears here when the user returns from
		// the share UI.
		share_close.setVisibility(View.VISIBLE);
		super.onResume();
	}

	@Override
	public void onClick( View v) {
		int id = v.getId();
		switch (id) {
		case R.id.confirmButton://拍照
			imageDir ="tttt.jpg";
			Intent intentcamera = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
			// "output" is the MediaStore extra key for where the camera writes the full-size
			// image, so the image is read from that file rather than from the result intent.
			intentcamera.putExtra("output", 
					   Uri.fromFile( new File(Environment.getExternalStorageDirectory(), imageDir)));
					  startActivityForResult(intentcamera, TAKE_PHOTO);
			popupWindow.dismiss();
		
			break;
		case R.id.cancleButton://相册
			Intent intentxq = new Intent( Intent.ACTION_GET_CONTENT);
			intentxq.setType( IMAGE_UNSPECIFIED);
			Intent wrapperIntent = Intent.createChooser( intentxq, null);
			startActivityForResult( wrapperIntent, PHOTO_ZOOM);
			popupWindow.dismiss();
			break;
			case R.id.quxiao://取消
				popupWindow.dismiss();
				break;
		case R.id.share_close:
			finish() ;
			break;
		case R.id.share_camera_bt:
			popupWindow.showAtLocation( confirmButton, Gravity.CENTER, 0,
					0);
			break;
		case R.id.share_bt:
			// Shares the temp file written by saveMyBitmap in this activity or in
			// PreviewPhotoActivity, whichever ran last.
			onShare(this,"分享","http://www.sugarapp.example/wap/jsp/index.jsp","SugarApp","http://image.sugarapp.example//uploadPhoto/healthAnalyse.png",GuiceContainer.get(FileManager.class).createTmpFile(imageName+".jpg").getPath(),"http://www.sugarapp.example/wap/jsp/index.jsp");
			share_close.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	  /**
	   * Sends the picture to the system crop action with a 1:1 aspect and a 250 by 300 output,
	   * asking for the bitmap back in the "data" extra; the result arrives as PHOTO_RESULT.
	   */
	  public void startPhotoZoom(Uri uri) {  
	        Intent intent = new Intent( "com.android.camera.action.CROP");  
	        intent.setDataAndType( uri, "image/*");  
	        // crop为true是设置在开启的intent中设置显示的view可以剪裁  
	        intent.putExtra("crop", "true");  
	  
	        // aspectX aspectY 是宽高的比例  
	        intent.putExtra("aspectX", 1);  
	        intent.putExtra("aspectY", 1);  
	  
	        // outputX outputY 是裁剪图片宽高  
	        intent.putExtra("outputX", 250);  
	        intent.putExtra("outputY", 300);  
	        intent.putExtra("return-data", true);  
	        startActivityForResult( intent, PHOTO_RESULT);  
	    }  
	  
	    @Override  
	    protected void onActivityResult( int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // Only camera, gallery and crop results are handled inside this check; the preview
	        // returns 300, not RESULT_OK, and is handled below.
	        if (resultCode == RESULT_OK) {  
	            if (requestCode == PHOTO_ZOOM) {  
	                startPhotoZoom(data.getData());  
	            }  
	            if (requestCode == TAKE_PHOTO) {  
	                // Rebuilds the path the camera was told to write to, from the same imageDir.
	                File picture = new File( Environment.getExternalStorageDirectory() + "/" + imageDir);  
	                startPhotoZoom( Uri.fromFile(picture));  
	            }  
	  
	            if (requestCode == PHOTO_RESULT) {  
	                Bundle extras = data.getExtras();  
	                // If the crop returns no extras, nothing happens and the preview is not
	                // opened.
	                if (extras != null) {  
	                	photo = extras.getParcelable("data");  
	                    stream = new ByteArrayOutputStream();  
	                    photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);  

	                    startActivityForResult(new Intent( ShareActivity.this, PreviewPhotoActivity.class), 300);
	                }  
	            }  
	        }
	        // The preview sets 300 only after saving the composed image, so backing out of the
	        // preview leaves the screen unchanged.
	        if (requestCode == 300&& resultCode ==300) {  
	        	share_camera_layout.setVisibility( View.GONE);
				ivImg.setVisibility( View.VISIBLE);  
	        	ivImg.setImageBitmap(PreviewPhotoActivity.viewBitmap);
	        	ivImg.setPadding(  3, 3, 5, 5);
	        	resizedBitmap = PreviewPhotoActivity.viewBitmap;
				
	        }
	}
	
	  private void initPopup() {  
	       View popupWindowView = ((LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE))  
	                .inflate(R.layout.popupwindow, null);  
	        popupWindow = new PopupWindow(popupWindowView,
	        		LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);  
	        // An empty background drawable plus outside touch lets touches outside the popup
	        // dismiss it.
	        popupWindow.setBackgroundDrawable( new BitmapDrawable());  
	        popupWindow.setOutsideTouchable( true);  
	        popupWindow.setAnimationStyle(R.style.popupAnimation);  
	        confirmButton = (Button) popupWindowView.findViewById(R.id.confirmButton);  
	        confirmButton.setOnClickListener(this);  
	        cancleButton = (Button) popupWindowView.findViewById(R.id.cancleButton);  
	        cancleButton.setOnClickListener(this);
	        popupWindowView.findViewById( R.id.quxiao).setOnClickListener(this);
	    }  
	  
	  /**
	   * Builds and opens the OnekeyShare dialog; an empty string skips title, title link, image
	   * URL or image path, and the share link is set under the image URL check.
	   */
	  public void onShare(Context context, String title,String titleUrl,String text,String imagrUrl,String imagePath,String setUrl)

	  {

	         // Initialises ShareSDK on every share before the dialog is built.
	         ShareSDK.initSDK(context);

	         OnekeyShare oks = new OnekeyShare();

	         //关闭sso授权

	         oks.disableSSOWhenAuthorize();
	         
	         if(!"".equals( title)){

	         //标题的内容标题。

	        	 oks.setTitle( title);  }

	         //标题的超链接。

	        	 if(!"".equals( titleUrl)  ){
	        	 oks.setTitleUrl( titleUrl);}
	         //text是分享文本

	         oks.setText( text);

	        	 if(!"".equals( imagrUrl)){

	        		 oks.setImageUrl( imagrUrl);
	        		 
	        }
	        	 if(!"".equals( imagePath)){ 
	        		 oks.setImagePath( imagePath);
	        }
	        	 if(!"".equals( imagrUrl)){

	         oks.setUrl( setUrl);   }

	         //启动分享GUI

	         oks.show( context);

	         }
	
	
	  /**
	   * Writes the bitmap as PNG to FileManager's temp file named bitName plus ".jpg" and stops
	   * the progress indicator on both the open-failure return and the normal end.
	   */
	  public void saveMyBitmap(String bitName,Bitmap mBitmap){ 
          File f = GuiceContainer.get(FileManager.class).createTmpFile(bitName+".jpg"); 
          try { 
              // A failure here is ignored; opening the stream below creates or truncates the file.
              f.createNewFile(); 
          } catch (IOException e) { 
          } 
          FileOutputStream fOut = null; 
          try { 
              fOut = new FileOutputStream(f); 
          } catch (Exception e) { 
              e.printStackTrace(); 
              ProgressBar.stop();
              return;
          } 
          mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut); 
          try { 
              fOut.flush(); 
          } catch (IOException e) { 
              e.printStackTrace(); 
          } 
          try { 
              // Close and flush failures are only logged and do not stop the progress indicator
              // from being cleared.
              fOut.close(); 
          } catch (IOException e) { 
              e.printStackTrace(); 
          } 
          ProgressBar.stop();
	  }}
