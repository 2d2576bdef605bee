/*
 * Displays one expert forum article in a WebView, with up to three related "label" articles and
 * the article's comment list. From there the user can favourite or unfavourite the article, share
 * it, and post a comment. onCreate either fetches the article by the "id" extra through
 * ExpertFindYouById or takes a serialized ExpertForumDto from the "obj" extra, then init renders
 * it. Each background task is submitted to TaskManager with its own Handler, whose callback runs
 * on the main thread, branches on msg.what (1 for success, msg.obj as error text otherwise) and
 * updates the views and the shared expertForumDto, commentDtoList and lableList fields. back()
 * hands the favourite flag and a view count to the caller with result code 300.
 */
package com.jalvovo.bloodsugar.ui.expert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumCommentDto;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.expert.adapter.ExpertForumCommentAdapter;
import com.jalvovo.bloodsugar.ui.expert.asynctask.ExpertDeleteCollectTask;
import com.jalvovo.bloodsugar.ui.expert.asynctask.ExpertFindYouById;
import com.jalvovo.bloodsugar.ui.expert.asynctask.ExpertUpdateTask;
import com.jalvovo.bloodsugar.ui.expert.asynctask.InsertCommentTask;
import com.jalvovo.bloodsugar.ui.expert.asynctask.QueryExpertComment;
import com.jalvovo.bloodsugar.ui.expert.asynctask.QueryExpertLabel;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.ProgressBar;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.ScrollListView;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ExpertForumDetailActivity extends BaseActivity implements View.OnClickListener {
	TextView expert_detail_author, expert_detail_type, expert_message_hint, expert_detail_hint;
	ImageView lableimg1, lableimg2, lableimg3;
	ScrollView expert_detail_scrollview;
	RelativeLayout expert_forum_layout;
	private TextView name; // 作者名称
	private TextView title; // 文章标题
	private MyWebView webView;
	private TextView time; // 文章创建时间
	private TextView address; // 城市
	private LinearLayout view22;
	private TextView expert_number, expert_detail_number;
	/**
	 * Starts as an empty DTO and is later replaced by the "obj" extra or by handler4's result; the
	 * favourite handlers mutate its flag in place so back() reports the current state.
	 */
	private ExpertForumDto expertForumDto = new ExpertForumDto();
	private ExpertForumCommentAdapter commentAdapter;
	/**
	 * Replaced wholesale by commentHandler on each query result; handler4 passes whatever list is
	 * current to the adapter.
	 */
	private List<ExpertForumCommentDto> commentDtoList = new ArrayList<ExpertForumCommentDto>();
	/**
	 * Taken from the "id" extra; when it is empty the article comes from the "obj" extra instead,
	 * but label, comment and share calls still use this value.
	 */
	private String doctbolgId;
	private AsyncAvatarView img;
	private TextView detail_message_bt;
	private ImageView expert_collect, expert_detail_number_bg;
	private TextView lableTitle1, lableTitle2, lableTitle3;
	/**
	 * Filled by labelHandler; the three label click cases read indexes 0, 1 and 2, which
	 * labelHandler fills in the same order.
	 */
	private List<ExpertForumCommentDto> lableList;
	private String createTime;
	private ExpertForumCommentDto commentDto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expert_forum_detail_layout);
		// The label and comment queries submitted right after this share the loading animation;
		// each of their handlers and handler4 calls stopAnimation.
		initAnimation();
		doctbolgId = getIntent().getStringExtra("id");
		loadLabelDoctor(doctbolgId);
		findViewById(R.id.btnBack).setOnClickListener(this);
		((TextView) findViewById(R.id.mTitle))
				.setText(getString(R.string.expert_forum_detail_title));
		name = (TextView) findViewById(R.id.name);
		name.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		webView = (MyWebView) findViewById(R.id.content);
		setWebView(webView);
		time = (TextView) findViewById(R.id.time);
		view22 = (LinearLayout) findViewById(R.id.scrollview_id);
		address = (TextView) findViewById(R.id.address);
		address.setVisibility(View.GONE);
		expert_number = (TextView) findViewById(R.id.expert_number);
		findViewById(R.id.ivRests).setOnClickListener(this);
		expert_collect = (ImageView) findViewById(R.id.expert_collect);
		expert_collect.setOnClickListener(this);
		lableTitle1 = (TextView) findViewById(R.id.lableTitle1);
		lableTitle1.setOnClickListener(this);
		lableTitle2 = (TextView) findViewById(R.id.lableTitle2);
		lableTitle2.setOnClickListener(this);
		lableTitle3 = (TextView) findViewById(R.id.lableTitle3);
		lableTitle3.setOnClickListener(this);
		lableimg1 = (ImageView) findViewById(R.id.lableimg1);
		lableimg2 = (ImageView) findViewById(R.id.lableimg2);
		lableimg3 = (ImageView) findViewById(R.id.lableimg3);
		expert_detail_hint = (TextView) findViewById(R.id.expert_detail_hint);
		expert_jianyi_layout = (LinearLayout) findViewById(R.id.expert_jianyi_layout);

		// Current time formatted with the "yyyy-MM-dd HH:mm:ss" pattern; onActivityResult
		// overwrites it with a fresh value for each posted comment.
		long time = System.currentTimeMillis();
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		createTime = timeformat.format(time);
		detail_message_bt = (TextView) findViewById(R.id.detail_message_bt);
		detail_message_bt.setOnClickListener(this);
		expert_detail_number_bg = (ImageView) findViewById(R.id.expert_detail_number_bg);
		expert_detail_number = (TextView) findViewById(R.id.expert_detail_number);
		expert_detail_scrollview = (ScrollView) findViewById(R.id.expert_detail_scrollview);
		expert_detail_author = (TextView) findViewById(R.id.expert_detail_author);
		expert_detail_type = (TextView) findViewById(R.id.expert_detail_type);
		expert_message_hint = (TextView) findViewById(R.id.expert_message_hint);
		expert_forum_layout = (RelativeLayout) findViewById(R.id.expert_forum_layout);
		expert_forum_layout.setOnClickListener(this);
		// With an id the article is fetched asynchronously and rendered in handler4; without one
		// the passed DTO is rendered immediately.
		if (StringUtils.isNotEmpty(doctbolgId)) {
			findById(doctbolgId);
		} else {
			expertForumDto = (ExpertForumDto) getIntent()
					.getSerializableExtra("obj");
			init();
		}
		// The adapter is created after findById is submitted, but handler4 runs on the main looper
		// only after onCreate returns, so commentAdapter exists by the time it is used.
		commentAdapter = new ExpertForumCommentAdapter(this, expertForumDto);
		commentDtoList = new ArrayList<ExpertForumCommentDto>();
		ScrollListView message_list = (ScrollListView) findViewById(R.id.message_list);
		message_list.setAdapter(commentAdapter);
	}

	/**
	 * Enables JavaScript, DOM storage, file access and the app cache, and forces UTF-8 so the HTML
	 * string passed to loadDataWithBaseURL decodes correctly.
	 */
	private void setWebView(WebView x5WebView) {
		WebSettings settings = x5WebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置 缓存模式
		settings.setAllowFileAccess(true); // 设置可以访问文件
		settings.setAppCacheEnabled(true);//设置启用缓存
		x5WebView.setSaveEnabled(false);
		settings.setTextSize(WebSettings.TextSize.NORMAL);

		//实现假的透明
		x5WebView.setBackgroundColor(Color.parseColor("#ffffff"));
		// Setting the background drawable's alpha to 0 leaves the white color set but draws it
		// fully transparent, so the layout behind shows through.
		x5WebView.getBackground().setAlpha(0);

		x5WebView.getSettings().setDefaultTextEncodingName("UTF-8");
	}




	private void findById(String id) {
		// Result arrives in handler4; the argument array is passed through to the task unchanged.
		GuiceContainer.get(TaskManager.class).submit(new ExpertFindYouById(handler4), new String[] { id,"","1" });
	}

	/**
	 * On success stores the fetched article, renders it, and hands the adapter the new DTO
	 * together with the current comment list; on failure shows the message text.
	 */
	private Handler handler4 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			if (msg.what == 1) {
				expertForumDto = (ExpertForumDto) msg.obj;
				init();
				commentAdapter.changeData(commentDtoList, expertForumDto);
			} else {
				Alert.show(ExpertForumDetailActivity.this, msg.obj.toString());
			}
			return false;
		}
	});

	private void init() {
		initData();
		// Status "0" triggers an update through ExpertUpdateTask; back() adds one to the reported
		// number in the same case so the caller's count matches.
		if ("0".equals(expertForumDto.getStatus())) {
			load(expertForumDto.getDoctBlogId());
		}
	}

	private void load(String id) {
		GuiceContainer.get(TaskManager.class).submit(new ExpertUpdateTask(handler), new String[] { id, "", "1" });
	}

	/**
	 * Only failures are surfaced; a successful update changes nothing on screen.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what != 1) {
				Alert.show(ExpertForumDetailActivity.this, msg.obj.toString());
			}
			return false;
		}
	});

	/**
	 * Fetches each image source by opening the URL stream; any exception (bad URL, I/O) is logged
	 * and yields null instead of a drawable.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Log.i("RG", "source---?>>>" + source);

			Drawable drawable = null;
			URL url;
			try {
				url = new URL(source);

				Log.i("RG", "url---?>>>" + url);
				drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Html-rendered images need explicit bounds to take up space; the intrinsic size keeps
			// the picture at its natural dimensions.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			Log.i("RG", "url---?>>>" + url);
			return drawable;
		}
	};

	/**
	 * Wraps the article HTML in an 18px span and rewrites each listed inline font-size to 18px, so
	 * that for example style="font-size:12px;color:red" becomes style="font-size:18px;color:red".
	 * Sizes not in the list, such as 13px, keep their value.
	 */
	private void initData() {
		title.setText(expertForumDto.getTitle());
		String str = "<span style=\"font-size:18px;\">"
				+ expertForumDto.getContent() + "</span>";
		str = str.replace("style=\"font-size:9px;",
				"style=\"font-size:18px;")
				.replace("style=\"font-size:10px;",
				"style=\"font-size:18px;")
		.replace("style=\"font-size:12px;",
				"style=\"font-size:18px;")
		.replace("style=\"font-size:14px;",
				"style=\"font-size:18px;")
		.replace("style=\"font-size:16px;",
				"style=\"font-size:18px;")
		.replace("style=\"font-size:18px;",
				"style=\"font-size:18px;")
		.replace("style=\"font-size:24px;",
				"style=\"font-size:18px;")
		.replace("style=\"font-size:32px;",
				"style=\"font-size:18px;");
		// A null base URL means relative links in the content have no origin to resolve against.
		webView.loadDataWithBaseURL(null, str,"text/html","UTF-8",null);


		// Formats the blog time through AbDateUtil with a "yyyy-MM-dd" pattern; an empty time
		// leaves the label blank rather than keeping a stale value.
		if (StringUtils.isNotEmpty(expertForumDto.getBlogTime())) {
			String str1 = AbDateUtil.formatDateStr2Desc1(
					expertForumDto.getBlogTime(), "yyyy-MM-dd");
			time.setText(str1);
		} else {
			time.setText("");
		}

		// Flag "1" means favourited; handler2 and handler3 keep this flag and the icon in step
		// after each toggle.
		if ("1".equals(expertForumDto.getFlag())) {
			expert_collect.setImageResource(R.drawable.expert_new_collect);
		} else {
			expert_collect.setImageResource(R.drawable.expert_new_not_collect);
		}
		if (StringUtils.isNotEmpty(expertForumDto.getUserName())) {
			expert_detail_author.setText(expertForumDto.getUserName());
		}
		// User types "5" and "8" both show the author's position; any other type shows a fixed
		// title string.
		if ("5".equals(expertForumDto.getUserType())) {
			expert_detail_type.setText(expertForumDto.getPosition() + "");
		} else if ("8".equals(expertForumDto.getUserType())) {
			expert_detail_type.setText(expertForumDto.getPosition() + "");
		} else {
			expert_detail_type.setText("U糖健康顾问");
		}
		// Scrolls back to the top after new content is loaded.
		expert_detail_scrollview.scrollTo(0, 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			back();
			break;

		case R.id.ivRests:
			onShare(this);
			break;
		case R.id.expert_collect:
			// The current flag decides between removing and adding the favourite. The button stays
			// disabled until handler2 or handler3 re-enables it, so repeated taps cannot queue
			// duplicate requests.
			if (expertForumDto != null) {
				if ("1".equals(expertForumDto.getFlag())) {
					ProgressBar.start(this, null);
					not_collect(expertForumDto.getDoctBlogId());
				} else {
					ProgressBar.start(this, null);
					collect(expertForumDto.getDoctBlogId());
				}
				expert_collect.setEnabled(false);
			}

			break;
		case R.id.lableTitle1:
			// Opens the first related article as a new instance of this activity and finishes this
			// one.
			Intent itent = new Intent(this, ExpertForumDetailActivity.class);
			itent.putExtra("id", lableList.get(0).getDoctBlogId() + "");
			startActivity(itent);
			this.finish();
			break;
		case R.id.lableTitle2:
			Intent itent1 = new Intent(this, ExpertForumDetailActivity.class);
			itent1.putExtra("id", lableList.get(1).getDoctBlogId() + "");
			startActivity(itent1);
			this.finish();
			break;
		case R.id.lableTitle3:
			Intent itent2 = new Intent(this, ExpertForumDetailActivity.class);
			itent2.putExtra("id", lableList.get(2).getDoctBlogId() + "");
			startActivity(itent2);
			this.finish();
			break;
		case R.id.detail_message_bt:
			// Request code 200 is what onActivityResult checks for the returned comment text.
			Intent intent = new Intent(this, ExpertMessageActivity.class);
			intent.putExtra("content", "");
			startActivityForResult(intent, 200);
			break;
		case R.id.expert_forum_layout:
			int[] loc = new int[2];
			expert_message_hint.getLocationOnScreen(loc);
			// Scrolls the ScrollView down to the message hint's top offset within its parent,
			// bringing the comment section into view.
			expert_detail_scrollview.scrollTo(0, expert_message_hint.getTop());
			break;
		}

	}

	/**
	 * 取消收藏
	 * @param id
     */
	private void not_collect(String id) {
		// Result is handled by handler3.
		GuiceContainer.get(TaskManager.class).submit(new ExpertDeleteCollectTask(handler3), new String[] { id,"1" });
	}

	/**
	 * On success resets the flag to "0" and the icon to not-favourited; both branches re-enable
	 * the button disabled in onClick.
	 */
	private Handler handler3 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ProgressBar.stop();
			if (msg.what == 1) {
				Alert.show(ExpertForumDetailActivity.this, "已取消收藏");
				expert_collect.setEnabled(true);
				expert_collect.setImageResource(R.drawable.expert_new_not_collect);
				expertForumDto.setFlag("0");
			} else {
				Alert.show(ExpertForumDetailActivity.this, msg.obj.toString());
				expert_collect.setEnabled(true);
			}
			return false;
		}
	});

	/**
	 * Reports flag, status "1" and a view number under result code 300. For example, a DTO with
	 * number 41 and status "0" reports 42, while status "1" reports 41. The activity finishes even
	 * when the DTO is null, but then no result is set.
	 */
	private void back() {
		Intent intent = new Intent();
		if (expertForumDto != null) {
			intent.putExtra("flag", expertForumDto.getFlag());
			intent.putExtra("status", "1");
			if ("0".equals(expertForumDto.getStatus())) {
				intent.putExtra("number", expertForumDto.getNumber() + 1);
			} else {
				intent.putExtra("number", expertForumDto.getNumber());
			}
			this.setResult(300, intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void collect(String id) {
		// Uses the same task as load() with the argument positions swapped ({id, "1", ""} versus
		// {id, "", "1"}); the result goes to handler2.
		GuiceContainer.get(TaskManager.class).submit(new ExpertUpdateTask(handler2), new String[] { id,"1", "" });
	}

	/**
	 * On success sets the flag to "1" and shows the favourited icon; both branches re-enable the
	 * collect button.
	 */
	private Handler handler2 = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ProgressBar.stop();
			if (msg.what == 1) {
				Alert.show(ExpertForumDetailActivity.this, "收藏成功");
				expert_collect.setImageResource(R.drawable.expert_new_collect);
				expertForumDto.setFlag("1");
				expert_collect.setEnabled(true);
			} else {
				Alert.show(ExpertForumDetailActivity.this, msg.obj.toString());
				expert_collect.setEnabled(true);
			}
			return false;
		}
	});

	/**
	 * Builds a one-key share with a fixed title and a link built from the article id and the
	 * current user id; the text is the article title followed by that link.
	 */
	private void onShare(Context context) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();

		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("U糖专家讲堂");
		// titleUrl 跳转链接
		oks.setTitleUrl("http://www.share.example/h5/article/" + doctbolgId + "-" + GuiceContainer.get(Configure.class).getUserId() + ".html");
		// 分享文本

		oks.setText(expertForumDto.getTitle() + "http://www.share.example/h5/article/"
				+ doctbolgId + "-" + GuiceContainer.get(Configure.class).getUserId() + ".html");
		oks.setImagePath("");
		oks.setImageUrl("http://image.share.example//uploadPhoto/logo.png");//网络图片url
		oks.setUrl("http://www.share.example/h5/article/"
				+ doctbolgId + "-" + GuiceContainer.get(Configure.class).getUserId() + ".html");
		// For WeChat this callback sets the share text to the title alone.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback(){


			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// 判断，从而实现自定义文本
				if(Wechat.NAME.equals(platform.getName())){
					String content = expertForumDto.getTitle();
					paramsToShare.setText(content);
				}
			}
		});

		// For QQ or WeChat this callback sets the share text to the title alone, without the link
		// appended above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback(){

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// 判断，从而实现自定义文本
				if(QQ.NAME.equals(platform.getName()) || Wechat.NAME.equals(platform.getName())){
					String content = expertForumDto.getTitle();
					paramsToShare.setText(content);
				}
			}
		});
		oks.show(context);
	}

	/**
	 * Writes the bitmap under /sdcard using the given name; if the stream cannot be opened, the
	 * method logs the error and returns without writing.
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap) {
		File f = new File("/sdcard/" + bitName + ".jpg");
		try {
			f.createNewFile();
		} catch (IOException e) {

		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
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

	/**
	 * 加载标签医生建议
	 */
	private void loadLabelDoctor(String doctbolgId) {
		// Both queries use the same article id and run independently; their results can arrive in
		// either order, each in its own handler.
		GuiceContainer.get(TaskManager.class).submit(new QueryExpertLabel(labelHandler), new String[] { doctbolgId });
		GuiceContainer.get(TaskManager.class).submit(new QueryExpertComment(commentHandler), new String[] { doctbolgId });
	}

	/**
	 * Fills the suggestion rows by list size. Three or more entries fill all three titles; exactly
	 * two fill two and hide the third image; exactly one fills the first and hides images two and
	 * three. A successful empty list changes nothing, while -502 or an error hides the whole
	 * section, and an error also shows its text.
	 */
	Handler labelHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			if (msg.what == 1) {
				lableList = (List<ExpertForumCommentDto>) msg.obj;
				if (lableList.size() > 2) {
					expert_jianyi_layout.setVisibility(View.VISIBLE);
					lableTitle1.setText(lableList.get(0).getTitle());
					lableTitle2.setText(lableList.get(1).getTitle());
					lableTitle3.setText(lableList.get(2).getTitle());
					expert_detail_scrollview.scrollTo(0, 0);
				} else if (lableList.size() > 1) {
					expert_jianyi_layout.setVisibility(View.VISIBLE);
					lableTitle1.setText(lableList.get(0).getTitle());
					lableTitle2.setText(lableList.get(1).getTitle());
					lableimg3.setVisibility(View.GONE);
					expert_detail_scrollview.scrollTo(0, 0);
				} else if (lableList.size() > 0) {
					expert_jianyi_layout.setVisibility(View.VISIBLE);
					lableTitle1.setText(lableList.get(0).getTitle());
					expert_detail_scrollview.scrollTo(0, 0);
					lableimg3.setVisibility(View.GONE);
					lableimg2.setVisibility(View.GONE);
				}
			} else if (msg.what == -502) {
				expert_jianyi_layout.setVisibility(View.GONE);
			} else {
				expert_jianyi_layout.setVisibility(View.GONE);
				Alert.show(ExpertForumDetailActivity.this, msg.obj.toString());
			}
			return false;
		}
	});

	/**
	 * On success swaps in the new list and shows the count badge, capped as text, so 99 comments
	 * show "99" and 100 show "99+". On -502 it clears the list and hides the badge; on other
	 * errors it hides the badge and shows the message.
	 */
	private Handler commentHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			stopAnimation();
			if (msg.what == 1) {
				commentDtoList = (List<ExpertForumCommentDto>) msg.obj;
				commentAdapter.changeData(commentDtoList, expertForumDto);
				expert_detail_hint.setVisibility(View.GONE);
				if (commentDtoList.size() > 99) {
					expert_detail_number.setText("99+");
				} else {
					expert_detail_number.setText(commentDtoList.size() + "");
				}

				expert_detail_number_bg.setVisibility(View.VISIBLE);
				expert_detail_number.setVisibility(View.VISIBLE);
			} else if (msg.what == -502) {
				expert_detail_hint.setVisibility(View.VISIBLE);
				commentDtoList = new ArrayList<ExpertForumCommentDto>();
				commentAdapter.changeData(commentDtoList, expertForumDto);
				expert_detail_number.setText("0");
				expert_detail_number_bg.setVisibility(View.GONE);
				expert_detail_number.setVisibility(View.GONE);
			} else {
				expert_detail_hint.setVisibility(View.VISIBLE);
				expert_detail_number_bg.setVisibility(View.GONE);
				expert_detail_number.setVisibility(View.GONE);
				Alert.show(ExpertForumDetailActivity.this, msg.obj.toString());
			}
			return false;
		}
	});

	/**
	 * After a comment is saved, re-runs the label and comment queries and shows the count text
	 * from msg.obj. The later commentHandler result then overwrites that count with the reloaded
	 * list size.
	 */
	Handler saveCommentHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				Alert.show(ExpertForumDetailActivity.this, "发表成功");
				loadLabelDoctor(doctbolgId);
				String lableNumString = msg.obj.toString();
				expert_detail_number.setText(lableNumString);
			} else {
				Alert.show(ExpertForumDetailActivity.this, msg.obj.toString());
			}
			return false;
		}
	});
	/**
	 * Assigned in onCreate before any task is submitted whose handler touches it.
	 */
	LinearLayout expert_jianyi_layout;

	private void saveComment(ExpertForumCommentDto commentDto) {
		// The result goes to saveCommentHandler.
		GuiceContainer.get(TaskManager.class).submit(new InsertCommentTask(saveCommentHandler), new ExpertForumCommentDto[] { commentDto });
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadLabelDoctor(doctbolgId);
	}

	/**
	 * 隐藏缩放控制条
	 */
	public static void setZoomControlGoneX(WebSettings view, Object[] args) {
		Class classType = view.getClass();
		String name = "setDisplayZoomControls";
		try {
			Class[] argsClass = new Class[args.length];
			for (int i = 0, j = args.length; i < j; i++) {
				argsClass[i] = args[i].getClass();
			}
			Method[] ms = classType.getMethods();
			for (int i = 0; i < ms.length; i++) {
				if (ms[i].getName().equals(name)) {
					try {
						ms[i].invoke(view, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Static, so the last captured bitmap is shared across all instances of this activity.
	 */
	public static Bitmap viewBitmap;
	/**
	 * Draws view22 into a bitmap off the main thread, round-trips it through an in-memory PNG at
	 * quality 50, and saves the decoded copy as "expert_img"; onPostExecute stops the progress
	 * bar.
	 */
	public class TestTask2 extends AsyncTask<String, Integer, Message> {
		@Override
		protected Message doInBackground(String... paramVarArgs) {
			viewBitmap = BitMapUtils.getViewBitmap1(view22);
			ByteArrayOutputStream logoStream = new ByteArrayOutputStream();
			viewBitmap.compress(Bitmap.CompressFormat.PNG, 50, logoStream);
			byte[] logoBuf = logoStream.toByteArray();
			Bitmap temp = BitmapFactory.decodeByteArray(logoBuf, 0, logoBuf.length);
			saveMyBitmap("expert_img",temp);
			return null;
		}

		@Override
		protected void onPostExecute(Message message) {
			super.onPostExecute(message);
			ProgressBar.stop();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200&&resultCode == 200) {
			String content = data.getStringExtra("content");
			if(!"".equals(content.trim())){
				commentDto = new ExpertForumCommentDto();
				commentDto.setBlogId(expertForumDto.getDoctBlogId());
				commentDto.setCommentId(GuiceContainer.get(Configure.class).getUserId()+"");
				commentDto.setCommentType("1");
				commentDto.setType("1");
				commentDto.setContent(content.trim());
				createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
				commentDto.setCreateTime(createTime);
				saveComment(commentDto);
			}else{
				Alert.show(this, "留言内容不能为空白哦~");
			}
		}
	}

}
