/*
 * Runs a chat-style consultation screen where the user exchanges text, voice and image messages
 * with one of two counterparts, chosen by the consultType extra. Each onResume calls initview,
 * which wires the views, builds the list adapter, reads docId and groomDocId from the intent and,
 * through selectMessRechargeUser, submits background tasks that fetch the user's remaining days
 * and the message history. Those tasks report back through the shared handler, whose message codes
 * fill chatList, update the header or continue a send. Sending text, a recorded AMR clip or a
 * cropped photo ends in addMessagesRecords, which submits only when mianfeidaysNumber or
 * daysNumber is positive and otherwise opens a recharge popup.
 */
package com.jalvovo.bloodsugar.ui.consult;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.InsertMessagesRecordsV2;
import com.jalvovo.bloodsugar.rpc.dto.MessagesRecords;
import com.jalvovo.bloodsugar.rpc.dto.UploadImage;
import com.jalvovo.bloodsugar.rpc.dto.messRechargeUser;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.consult.adaptey.ConsultAdaptey;
import com.jalvovo.bloodsugar.ui.consult.asynctask.AddMessagesRecordsTask;
import com.jalvovo.bloodsugar.ui.consult.asynctask.GetMessagesRecordsTask;
import com.jalvovo.bloodsugar.ui.consult.asynctask.GetUserDaysTask;
import com.jalvovo.bloodsugar.ui.consult.asynctask.UpdateMessageTask;
import com.jalvovo.bloodsugar.ui.consult.asynctask.UploadImageTask;
import com.jalvovo.bloodsugar.ui.consult.asynctask.UploadVoiceBandTask;
import com.jalvovo.bloodsugar.ui.consult.pupop.ConsultRechargePopup;
import com.jalvovo.bloodsugar.ui.setting.RechargeDetailActivity;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.base64.BASE64Encoder;
import com.jalvovo.bloodsugar.view.ContainsEmojiEditText;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.pulldown.PullDownView;
import com.jalvovo.bloodsugar.voice.net.SoundPlay;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("NewApi")
public class ConsultActivity extends BaseActivity implements
		View.OnClickListener, PullDownView.OnPullDownListener, TextWatcher ,View.OnTouchListener,AdapterView.OnItemClickListener{
	/**
	 * Paid consultation days, parsed from getExpirationDate in setMyDoctor and set to 0 after each
	 * successful send until the next reload refills it; addMessagesRecords checks it second.
	 */
	private int daysNumber = 0;
	/**
	 * Free days, parsed from getDaysNumber in setMyDoctor; addMessagesRecords checks it before
	 * daysNumber.
	 */
	private int mianfeidaysNumber = 0;
	/**
	 * Rows shown by the adapter, one HashMap per message built by addTextToList;
	 * getMessagesRecords and the tvRests switch clear it before a reload.
	 */
	ArrayList<HashMap<String, Object>> chatList = null;
	protected ConsultAdaptey adapter = null;
	private PullDownView pollDownView;
	private ListView ListView;
	private ContainsEmojiEditText editText;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private Button confirmButton;
	private Button cancleButton;
	private Button quxiao;
	private ImageView titleback_img;
	private TextView chat_bottom_sendbutton, mTitle;
	private TextView tx_miaoshu, Tx_quan,  tx_zhuangtai;
	/**
	 * objectUsertyoe holds "5" or "8" and objectdispatcherId the matching docId or groomDocId;
	 * both are sent with every new record and choose the header wording.
	 */
	private String objectUsertyoe, objectdispatcherId;
	private String imageDir;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private AsyncAvatarView image_er_headportrait;
	private ImageView Im_quan;
	public static final int PHOTO_ZOOM = 0;
	public static final int TAKE_PHOTO = 1;
	public static final int PHOTO_RESULT = 2;
	private ByteArrayOutputStream stream;
	private ArrayList<MessagesRecords> data;
	public static final int ME = 0;
	public static final int OTHER = 1;
	/**
	 * Starts at 2 (text input shown); the chat_bottom_qiehuan click flips it between 2 and 1
	 * (voice button shown).
	 */
	private int isset = 0;
	private TimeCount timeCount;
	private CountQuanTime countquantime;
	private String voiceurl;
	/**
	 * Recording length in seconds, grown by 0.1 on each 100 ms TimeCount tick; it is reset to 0
	 * after a send, a failure or a too-short recording.
	 */
	private int isqiehuang = 2;
	private MediaRecorder mMediaRecorder;
	private boolean isRecording = false;
	private boolean IsHearing = false;
	private File mRecAudioFile;
	public byte[] datas = null;
	/**
	 * Relative name of the recording; startVoiceRecord and getVoiceFile both join it to
	 * getFilesDir, so they read and write the same file.
	 */
	private static String path = "/record_sound.amr";
	private String consultType;
	private String docId;
	private String groomDocId;
	private double  recordtime = 0;
	private TextView tvRests;
	/**
	 * Set from the upload result in handler case 7; handler case 3 treats a length above 2 as an
	 * image message, and every outcome of a send resets it to "".
	 */
	private String imageurl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult_layout);
		
	}

	/**
	 * initview runs on every resume, not only once, so views, lists, adapter, timers and popup are
	 * rebuilt and the data is fetched again each time the screen returns.
	 */
	@Override
	protected void onResume() { 
		initview();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (timeCount != null) {
			timeCount.cancel();
		}
		if (countquantime != null) {
			countquantime.cancel();
		}
		// stopVoiceRecordV1 releases and clears the recorder only when stop succeeds; if stop
		// throws, the recorder stays non-null and the next check releases it.
		if (mMediaRecorder != null) {
			stopVoiceRecordV1();
		}
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		super.onDestroy();
	}

	private void initview() {

		findViewById(R.id.btnBack).setOnClickListener(this);
		image_er_headportrait = (AsyncAvatarView) findViewById(R.id.image_er_headportrait);// 显示的头像
		image_er_headportrait.setScalaPixel(100);
		tx_miaoshu = (TextView) findViewById(R.id.tx_miaoshu);
		mTitle = (TextView) findViewById(R.id.mTitle);// 标头
		tvRests = (TextView) findViewById(R.id.tvRests);// 先医生，再营养
		tvRests.setOnClickListener(this);
		tvRests.setTextColor(getResources().getColor(R.color.consult_gray_chateau));
		tx_zhuangtai = (TextView) findViewById(R.id.tx_zhuangtai);// 咨询状态
		mTitle.setText("咨询");
		findViewById(R.id.image_wenhao).setOnClickListener(this);
		pollDownView = (PullDownView) findViewById(R.id.list);

		pollDownView.setOnPullDownListener(this);
		ListView = pollDownView.getListView();
		ListView.setOnItemClickListener(this); 
		ListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		pollDownView.setHideHeader();
		pollDownView.setHideFooter();
		// 填充聊天列表的数据源和view

		String[] from = new String[] { "image", "text", "name", "date","type","voiceurl","scrolltime","imgUrl","whos" ,"recharge"};

		data = new ArrayList<MessagesRecords>();

		chatList = new ArrayList<HashMap<String, Object>>();

		adapter = new ConsultAdaptey(this, chatList, new int[] {
				R.layout.chat_listitem_me, R.layout.chat_listitem_other}, from, new int[] {
				R.id.chatlist_image_me, R.id.chatlist_text_me,
				R.id.chatlist_image_other, R.id.chatlist_text_other,//我 文本 文本 他
				R.id.chatlist_text_name_me, R.id.chatlist_text_date_me,// 我名字时间
				R.id.chatlist_text_name_other, R.id.chatlist_text_date_other,//他名字时间
				R.id.Re_jdt,R.id.SE_jdt,
				R.id.Re_jdt_other,R.id.SE_jdt_other,
				R.id.mImage,R.id.mImage_other,
				R.id.tx_me_time,R.id.tx_other_time,
				R.id.chatlist_xian_me,R.id.chatlist_xian_other, });// 时间间隔线

		findViewById(R.id.chat_bottom_qiehuan).setOnClickListener(this);
		editText = (ContainsEmojiEditText) findViewById(R.id.chat_bottom_edittext);//编辑框
		// Removing before adding keeps exactly one registration of this watcher, because initview
		// runs again on each resume against the same EditText.
		editText.removeTextChangedListener(this);
		editText.addTextChangedListener(this);
		((ImageView) findViewById(R.id.chat_bottom_qiehuan)).setImageResource(R.drawable.consult_yy);
		findViewById(R.id.chat_bottom_look).setOnClickListener(this);
		findViewById(R.id.button_yy).setOnTouchListener(this);
		Tx_quan = (TextView) findViewById(R.id.Tx_quan);
		Im_quan = (ImageView) findViewById(R.id.Im_quan);
		// Both timers run 30000 ms with 100 ms ticks: TimeCount measures the recording and stops
		// it at 30 seconds, CountQuanTime drives the countdown text and spinning image.
		timeCount = new TimeCount(30000, 100);// 构造CountDownTimer对象
		countquantime = new CountQuanTime(30000, 100);// 构造CountDownTimer对象
		chat_bottom_sendbutton = (TextView) findViewById(R.id.chat_bottom_sendbutton);
		chat_bottom_sendbutton.setOnClickListener(this);
		consultType = (String) this.getIntent().getSerializableExtra(
				"consultType");
		docId = (String) this.getIntent().getSerializableExtra("docId");
		groomDocId = (String) this.getIntent().getSerializableExtra("groomDocId");
		
		// Needs consultType, docId and groomDocId read first, since it uses them to pick which
		// counterpart to load; init then builds the photo popup used by chat_bottom_look.
		selectMessRechargeUser();
		init();
		System.out.println("类型是" + consultType + "2个" + "ID是" + docId + "-----"+ groomDocId);

	}


	/**
	 * @Description: 判断 查询
	 * @Params:
	 * */
	private void selectMessRechargeUser() {
		// Prefixing "" turns a null consultType into "null", so neither branch matches and nothing
		// is loaded; "yisheng" selects docId with type "5", "yingyangshi" selects groomDocId with
		// type "8".
		if ("yisheng".equals(""+consultType)) {//医生 -- 营养师
			updateMessage("1");
			// 获取用户免费次数和有效天数
			getMessRechargeUser("5");
			// 获取消息记录
			getMessagesRecords(docId);
			objectUsertyoe = "5";
			objectdispatcherId = docId;
			tvRests.setText("咨询营养师");
		} else if ("yingyangshi".equals(""+consultType)) {
			updateMessage("3");
			// 获取用户免费次数和有效天数
			getMessRechargeUser("8");
			// 获取消息记录
			getMessagesRecords(groomDocId);
			objectUsertyoe = "8";
			objectdispatcherId = groomDocId;
			tvRests.setText("咨询医生");
		}
	}

	/**
	 * @Description: 提交获取 n 个 asynctask ，获取用户医生图像等
	 * @Params: *
	 */
	private void getMessRechargeUser(String id) {
		// Sends the current user id and the counterpart type ("5" or "8"); the result comes back
		// to handler, where case 1 expects a messRechargeUser in msg.obj.
		GuiceContainer.get(TaskManager.class).submit(
				new GetUserDaysTask(handler),
				new String[] { GuiceContainer.get(Configure.class).getUserId(),
						id + "" });
	}
	/**
	 * @Description: 提交获取 n 个 asynctask 
	 * @Params: *
	 */
	private void updateMessage(String  id ) {
		getTaskManager().submit(
				new UpdateMessageTask(),
				new String[] { id});
	}
	/**
	 * @Description: 提交获取n 个 asynctask ，获取消息记录
	 * @Params: *
	 */
	private void getMessagesRecords(String id) {
		// Clearing here lets a reload replace, not append to, the rows already shown.
		if (chatList.size() > 0){
			chatList.clear();
		}
		// Arguments are the counterpart id, the user id, then "1" and "30", handed to the task as
		// strings; handler case 2 turns the returned list into rows.
		GuiceContainer.get(TaskManager.class).submit(
				new GetMessagesRecordsTask(handler),
				new String[] { 
				id,
				GuiceContainer.get(Configure.class).getUserId(),
				"1", "30" });
	}

	/**
	 * @Description: 提交获取n 个 asynctask ，增加消息记录
	 * @Params: *
	 */
	private void addMessagesRecords(String userid, String type, String content,
			String url, String number, String id, String imgurl, String time,
			String isread, String usertype) {
		// Both positive branches submit the same record; free days are checked first. Example:
		// mianfeidaysNumber 0 and daysNumber 12 submits, while 0 and 0 falls through to the
		// recharge popup.
		if (mianfeidaysNumber > 0) {
			GuiceContainer	.get(TaskManager.class)
					.submit(new AddMessagesRecordsTask(handler),
							new String[] { userid, type, content, url, number,
									id, imgurl, time, isread, usertype });
		} else if (daysNumber > 0) {
			GuiceContainer	.get(TaskManager.class)
					.submit(new AddMessagesRecordsTask(handler),
							new String[] { userid, type, content, url, number,
									id, imgurl, time, isread, usertype });
		} else{
			System.out.println("充值");
			// The send button was disabled by the click and no task will answer, so it is
			// re-enabled here, and pending voice length and image url are dropped.
			chat_bottom_sendbutton.setEnabled(true);
			recordtime = 0;
			imageurl = "";
			ConsultRechargePopup consultRechargePopup = new ConsultRechargePopup(
					this);
			consultRechargePopup.show();
		}
	}

	private void uploadVoice() {
		// Wraps the bytes read by getVoiceFile with type "amr" and the user id; handler case 4
		// gets the stored url and case 5 the failure.
		UploadImage info = new UploadImage();
		info.setFile(datas);
		info.setType("amr");
		info.setUserid(GuiceContainer.get(Configure.class).getUserId());
		GuiceContainer.get(TaskManager.class).submit(
				new UploadVoiceBandTask(handler), new UploadImage[] { info });
	}

	private void UploadImage(String imagePath, String id, String type) {
		GuiceContainer.get(TaskManager.class).submit(
				new UploadImageTask(handler),
				new String[] { imagePath, id, type });
	}

	/**
	 * Resets the avatar to the default drawable before loading the counterpart's head portrait
	 * url.
	 */
	private void setMyDoctor(messRechargeUser messRechargeUser) {
		image_er_headportrait.setImageResource(R.drawable.sogo);
		image_er_headportrait.setDefaultImg(R.drawable.sogo);
		image_er_headportrait.setImageHttpURL("");
		image_er_headportrait.setImageHttpURL(messRechargeUser.getHeadPortrait());
		// Integer.parseInt throws NumberFormatException if either value is not a plain number, so
		// the server must send digits.
		mianfeidaysNumber = Integer.parseInt(messRechargeUser.getDaysNumber()
				.toString());
		System.err.println("免费次数" + mianfeidaysNumber);
		daysNumber = Integer.parseInt(messRechargeUser.getExpirationDate()
				.toString());
		// With free days left the text shows them, worded by objectUsertyoe; otherwise it shows
		// the paid expiration days instead.
		if (mianfeidaysNumber > 0) {
			if ("5".equals(objectUsertyoe)) {
				tx_miaoshu.setText("剩余医生免费咨询天数" + mianfeidaysNumber + "天");
			} else if ("8".equals(objectUsertyoe)){
				tx_miaoshu.setText("剩余营养师免费咨询天数" + mianfeidaysNumber + "天");
			}

		} else {
			tx_miaoshu.setText("剩余咨询有效天数"
					+ messRechargeUser.getExpirationDate() + "天");
		}

		if ("1".equals(messRechargeUser.getOnline()+"")) {
			tx_zhuangtai.setText("有空");
		} else {
			tx_zhuangtai.setText("忙碌中");
		}
		// Names longer than 18 characters shrink the title to 16 so the prefixed name fits.
		if (messRechargeUser.getUserName().length()>18){
			mTitle.setTextSize(16);
		}
		//判断拼接标签,医生  营养师姓名
	    if (objectUsertyoe.equals("5")) {
			mTitle.setText("医生-"+messRechargeUser.getUserName());
		}else if (objectUsertyoe.equals("8")) {
			mTitle.setText("营养师-"+messRechargeUser.getUserName());
		}

	    
	}
	
	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages are
	 * handled on the main thread and may touch views; each task posts its result here by what
	 * code.
	 */
	private Handler handler = new Handler() {//message
		public void handleMessage(Message msg) {
			// Runs for every code, success or failure, which is what unlocks the send button
			// disabled by the chat_bottom_sendbutton click.
			chat_bottom_sendbutton.setEnabled(true);
			switch (msg.what) {
			case 1:
				messRechargeUser messRechargeUser = (messRechargeUser) msg.obj;
				if (messRechargeUser != null)
				setMyDoctor(messRechargeUser);

				break;
			case 2:

				data = (ArrayList<MessagesRecords>) msg.obj;
				Logger.i("messagesRecords---SAZI--:%s", data.size());

				// Walks data from its last element to its first, so rows are added in reverse of
				// the order received; type "2" records become ME rows, all others OTHER rows.
				for (int i = data.size() - 1; i >= 0; i--) {
					if (data.get(i).getType().toString().equals("2")) {
						String username = null;
						// User names over 10 characters lose their first 7; for example a
						// 12-character name keeps its last 5.
						if (data.get(i).getUserName().length() > 10) {
							username = (data.get(i).getUserName()+"").substring(7);
						}else {
							username = (data.get(i).getUserName()+"") ;
						}
						addTextToList(data.get(i).getContent() + "", data.get(i)
								.getCreateTime() + "",username + "", data.get(i)
								.getTransmissionType() + "", data.get(i)
								.getVoiceUrl() + "", data.get(i).getScrollTime()
								+ "", data.get(i).getImgUrl() + "", ME, data
								.get(i).getType() + "", data.get(i).getRecharge()+""); //我说话
					} else {
						addTextToList(data.get(i).getContent() + "", data.get(i)
								.getCreateTime() + "",data.get(i).getDoctName() + "", data.get(i)
								.getTransmissionType() + "", data.get(i)
								.getVoiceUrl() + "", data.get(i).getScrollTime()
								+ "", data.get(i).getImgUrl() + "", OTHER , data
								.get(i).getType() + "", data.get(i).getRecharge()+"");//他说话
					}
				}
				adapter.changeMap(chatList);
				// Setting the adapter again after changeMap redraws the whole list, and selecting
				// the last index scrolls to the newest row.
				ListView.setAdapter(adapter);
				ListView.setSelection(chatList.size() - 1);

				break;
			case 3:
				// A send has succeeded; the day counters are refilled by the reload at the end of
				// this case.
				daysNumber = 0;
				String myusername = "" + GuiceContainer.get(Configure.class)
						.getUserName();
				// The user name loses its first 7 characters when longer than 7, e.g. 11
				// characters keep 4.
				myusername = myusername.length() > 7 ? myusername.substring(7) : myusername;
				String recharges;
				InsertMessagesRecordsV2 insermessagecode = (InsertMessagesRecordsV2) msg.obj;
				int count =Integer.parseInt(  (insermessagecode.getCount()));
				
				// The server's count string picks the recharge flag: "7" gives "1", "3" gives "0";
				// a non-numeric count throws from parseInt.
				if (count>=5) {
					recharges = "1";
				}else {
					recharges = "0";
				}
		
				
				
				// Picks the kind of message just sent: text still in the box, otherwise an image
				// when imageurl is set, otherwise voice with voiceurl and the whole seconds of
				// recordtime (4.7 shows as "4").
				if (editText.getText().toString().length() > 0) {
					Date curDate1 = new Date(System.currentTimeMillis());
					SimpleDateFormat formatterxs = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					addTextToList("" + editText.getText().toString(),
							"" + formatterxs.format(curDate1), myusername,"1", "", "","",ME, "2",recharges);
					
				} else {
	
					Date curDate1xs = new Date(System.currentTimeMillis());
					SimpleDateFormat formatterxsx = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					if (imageurl.length() > 2) {
						addTextToList("" + editText .getText().toString(),"" + formatterxsx.format(curDate1xs), myusername,"1", "", "", ""+ imageurl, ME, "2",recharges);
					} else {
						addTextToList("", "" + formatterxsx.format(curDate1xs),myusername, "2", voiceurl, (int) recordtime + "","", ME, "2",recharges);
					}
				}

				// 刷新数据源和视图
				adapter.changeMap(chatList);
				adapter.notifyDataSetChanged();
				ListView.setSelection(chatList.size() - 1);

				editText.setText("");
				recordtime = 0;
				imageurl = "";
				
				
				// Reloads the day counters and clears and refetches the history, so the row added
				// above is replaced by the server's copy.
				selectMessRechargeUser();
				
				break;
			case 4: 
				Date curDate3 = new Date(System.currentTimeMillis());
				SimpleDateFormat formatterxs3 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Voice upload succeeded; the returned url is recorded as a type "2" record with
				// the recording length cast to whole seconds.
				voiceurl = (String) msg.obj;
				System.out.println("上传音频成功wakk" + voiceurl);
				addMessagesRecords(GuiceContainer.get(Configure.class)
						.getUserId(), "2", "",
						voiceurl, (int) recordtime + "", objectdispatcherId, "",
						formatterxs3.format(curDate3), "2", objectUsertyoe);
				break;
			case 5:
				Toast.makeText(ConsultActivity.this, "上传音频失败", 1).show();
				recordtime = 0;
				break;
			case 6:
				recordtime = 0;
				imageurl = "";
				Toast.makeText(ConsultActivity.this, "咨询信息发送失败，请稍后再试！", 1).show();
				break;
			case 7:
				// Image upload succeeded; the url is kept so that case 3 can show the sent image
				// before it is reset.
				imageurl = (String) msg.obj;
				System.out.println("上传图片成功"+ imageurl);
				Date curDate4 = new Date(System.currentTimeMillis());
				SimpleDateFormat formatterxs4 = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				addMessagesRecords(GuiceContainer.get(Configure.class).getUserId(), "1", "", "", null,
						objectdispatcherId, imageurl + "",
						formatterxs4.format(curDate4), "2", objectUsertyoe);
				break;
			case 8:
				System.out.println("上传shibai");
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint({ "SdCardPath", "ClickableViewAccessibility" })
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.button_yy:
			// Releasing only acts if a recording is running: more than 3 seconds, about 31 ticks,
			// is stopped and uploaded; anything shorter is discarded with a toast.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
				System.out.println(isRecording +"状态");
				if (isRecording) {
					if (recordtime>3) {
						stopVoiceRecord();
					}else{
						Toast.makeText(ConsultActivity.this, "录音时间过短，请重新录入", 1).show();
						recordtime = 0 ;
						stopVoiceRecordV1();
					}
					System.out.println("弹起来了我录音时间"+ (int) recordtime);
					timeCount.cancel();
					findViewById(R.id.rela_yy).setVisibility(View.GONE);
					countquantime.cancel();
				}
				
	
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Pressing starts both timers, the recorder and the recording overlay together,
				// unless IsHearing is set.
				if (!IsHearing) {
					System.out.println("我按下去了");
					timeCount.start();
					startVoiceRecord();
					findViewById(R.id.rela_yy).setVisibility(View.VISIBLE);
					countquantime.start();
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				stopVoiceRecordV1();
				timeCount.cancel();
				countquantime.cancel();
				findViewById(R.id.rela_yy).setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.tvRests:
			// Flips to the other counterpart with the same steps as selectMessRechargeUser, and
			// sets consultType so later resumes reload the counterpart now shown.
			if("5".equals(objectUsertyoe)){
				updateMessage("3");
				
				chatList.clear();
				objectUsertyoe = "8";
				tvRests.setText("咨询医生");
				
				// 获取用户免费次数和有效天数
				getMessRechargeUser("8");
				// 获取消息记录
				getMessagesRecords(groomDocId);
				objectUsertyoe = "8";
				objectdispatcherId = groomDocId;
				consultType = "yingyangshi";
			}else {
				updateMessage("1");
				
				chatList.clear();
				objectUsertyoe = "5";
				tvRests.setText("咨询营养师");
				// 获取用户免费次数和有效天数
				getMessRechargeUser("5");
				// 获取消息记录
				getMessagesRecords(docId);
				objectUsertyoe = "5";
				objectdispatcherId = docId;
				consultType = "yisheng";
			}
			break;

		case R.id.image_wenhao:
			Intent it = new Intent(this, RechargeDetailActivity.class);
			startActivity(it);
			break;
		case R.id.chat_bottom_look:
			// Shows the photo popup built in init, so init must already have run.
			popupWindow.showAtLocation(confirmButton, Gravity.CENTER, 0, 0);
			hideInput();
			break;
		case R.id.chat_bottom_sendbutton:
			// Disabled until the handler receives any result, to block repeated sends of the same
			// text.
			chat_bottom_sendbutton.setEnabled(false);
			// Trimmed text of length 0 is rejected locally, so whitespace-only input never reaches
			// the server.
			String myWord = ("" + editText.getText()).toString().trim();
			if (myWord.length() == 0) {
				Toast.makeText(this, "不能发布空白消息", 1).show(); 
				editText.setText("");
				chat_bottom_sendbutton.setEnabled(true);
				break;
			}
				Date curDate1 = new Date(System.currentTimeMillis());
				SimpleDateFormat formatterxs = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Text records use type "1" with the content and no voice or image url.
				addMessagesRecords(GuiceContainer.get(Configure.class).getUserId(),
						"1", myWord, "", null, objectdispatcherId, "",
						formatterxs.format(curDate1), "2", objectUsertyoe);
			break;
		case R.id.chat_bottom_qiehuan:
			hideInput();
			// isqiehuang 2 switches to the hold-to-record button and hides the text box; any other
			// value switches back and restores the voice icon.
			if (isqiehuang == 2) {// 文字
				((ImageView) findViewById(R.id.chat_bottom_qiehuan))
						.setImageResource(R.drawable.consult_wz);
				
				findViewById(R.id.button_yy).setVisibility(
						View.VISIBLE);
				editText.setVisibility(View.GONE);
				isqiehuang = 1;
				hideInput();
			} else {// 语音
				isqiehuang = 2;
				findViewById(R.id.chat_bottom_qiehuan).setVisibility(
						View.VISIBLE);
				((ImageView) findViewById(R.id.chat_bottom_qiehuan))
						.setImageResource(R.drawable.consult_yy);
				findViewById(R.id.button_yy).setVisibility(View.GONE);
				editText.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.confirmButton:
			// The camera writes to temp.jpg on external storage; getUriPath rebuilds the same file
			// from imageDir when TAKE_PHOTO returns.
			if (checkCameraDevice()) {
				imageDir = "temp.jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), imageDir)));
				startActivityForResult(intent, TAKE_PHOTO);
			}
			popupWindow.dismiss();

			break;
		case R.id.cancleButton:

			// Gallery picks come back with PHOTO_ZOOM and go through getUriPath and photoZoom like
			// a camera shot.
			Intent intentxq = new Intent(Intent.ACTION_GET_CONTENT);
			intentxq.setType(IMAGE_UNSPECIFIED);
			Intent wrapperIntent = Intent.createChooser(intentxq, null);
			startActivityForResult(wrapperIntent, PHOTO_ZOOM);
			popupWindow.dismiss();
			break;
		case R.id.quxiao:
			popupWindow.dismiss();
			break;
		}

	}

	/**
	 * Stores each value under the key named by its parameter; callers in this class pass the time
	 * second and the sender name third. "person" holds ME or OTHER and "image" the matching
	 * default avatar.
	 */
	protected void addTextToList(String text, String name, String date,String type, String voiceurl , String scrolltime, String imgUrl, int who,String whos, String recharge) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("person", who);
		map.put("image", who == ME ? R.drawable.user_name_log:R.drawable.sogo);

		map.put("text", text);
		map.put("name", name);
		map.put("date", date);
		map.put("type", type);
		map.put("voiceurl", voiceurl);
		map.put("scrolltime", scrolltime);
		map.put("imgUrl", imgUrl);
		map.put("whos", whos);
		map.put("recharge", recharge);

		chatList.add(map);
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		hideInput();
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Non-empty text shows the send button in place of the voice toggle; emptying the box
		// restores the toggle with the voice icon.
		if (editText.getText().toString().length() > 0) { // 发送是否显示的判断
			findViewById(R.id.chat_bottom_sendbutton).setVisibility(
					View.VISIBLE);
			findViewById(R.id.chat_bottom_qiehuan).setVisibility(View.GONE);
		} else {
			findViewById(R.id.chat_bottom_sendbutton).setVisibility(View.GONE);
			findViewById(R.id.chat_bottom_qiehuan).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.chat_bottom_qiehuan))
					.setImageResource(R.drawable.consult_yy);
		}
		// Shows a toast on every change while the text is above 400 characters, e.g. at 401 and
		// again at 402.
		if (editText.getText().toString().length() > 400) { // 字数超限提示
			Toast.makeText(getApplicationContext(), "咨询内容不可超过400字", 1).show();
		}

	}
	public void startVoiceRecord() {
		System.out.println("我来了录音");
		try {
			isRecording = true;
				// Reuses an existing recorder after reset or creates one; source, format and
				// encoder are then set in the order MediaRecorder requires, and prepare must come
				// before start.
				if (mMediaRecorder != null) {
					mMediaRecorder.reset();
				} else {
					mMediaRecorder = new MediaRecorder();
				}
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecAudioFile = new File(getFilesDir().getAbsolutePath()+ File.separator + path);
			mRecAudioFile.setReadable(true, false);
			mMediaRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());

			mMediaRecorder.prepare();
			mMediaRecorder.start();

		} catch (Exception e) {
			// On failure the measuring timer is stopped, so no length builds up for a recording
			// that never started.
			e.printStackTrace();
			timeCount.cancel();
		}
	}

	public void stopVoiceRecord() {
		if (mMediaRecorder != null) {
			mMediaRecorder.stop();
		} else {
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.stop();
		}
		isRecording = false;
		mMediaRecorder.release();
		mMediaRecorder = null;
		// Reading and uploading the finished file runs on a new thread, off the main thread; the
		// recorder is released first so the file is complete.
		new Thread() {
			public void run() {
				getVoiceFile();
			};
		}.start();

	}
	public void stopVoiceRecordV1() {
		try {
			if (mMediaRecorder != null) {
				mMediaRecorder.stop();
			} else {
				mMediaRecorder = new MediaRecorder();
				mMediaRecorder.stop();
			}
			isRecording = false;
			mMediaRecorder.release();
			mMediaRecorder = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @Description: 读取录音文件并上传
	 * @Params:
	 */
	public void getVoiceFile() {
		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		try {  
			fis = new FileInputStream(getFilesDir().getAbsolutePath()+ File.separator + path);
			bos = new ByteArrayOutputStream(1024);
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = fis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			datas = bos.toByteArray();
			System.out.println("我来调用了");
			uploadVoice();
			System.out.println("我调用玩了");
		} catch (Exception e) {
			if (e != null) {
				datas = null;
				e.printStackTrace();
			}
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void commitData(String result) {
	}

	/**
	 * @Description: 播放音频文件
	 * @Params:
	 */
	public void playMusic(File file) {
		try {
			SoundPlay player = new SoundPlay(this);
			// Plays the path of mRecAudioFile, the file of the latest recording.
			player.play(mRecAudioFile.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	private void init(){
		// 加载弹出窗口布局,将其加载成一个View对象
    	popupWindowView = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow, null);
    	// 实例化PopupWindow
        popupWindow = new PopupWindow(popupWindowView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
        // 设置空的背景图片
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 在弹出窗口的外面设置一个监听，并且点击窗口外部时，窗口消失
        popupWindow.setOutsideTouchable(true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        

		confirmButton = (Button)popupWindowView.findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
		cancleButton = (Button)popupWindowView.findViewById(R.id.cancleButton);
		cancleButton.setOnClickListener(this);
		quxiao = (Button)popupWindowView.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(this);
	
	}
	public void photoZoom(Uri uri) {
		// Asks the system crop activity for a square 250 by 250 image returned inline, so
		// onActivityResult finds the bitmap under "data" with PHOTO_RESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}
	
	
	
	
	/**
	 * 根据请求码获取选中或拍摄图片的Uri
	 * @param imagePath
	 * @param data
	 * @param activity
	 * @return
	 */
	public  Uri getUriPath(int imagePath, Intent data,Activity activity) {
		Uri selectedImage = null;
		// Gallery results give a uri, or else a bitmap under "data" that is first inserted into
		// MediaStore to get one.
		if (imagePath == PHOTO_ZOOM) {// 判断图片来源
			// 通过图库来选择图
			if (data.getData() != null) {
				selectedImage = data.getData();// 获得图片的uri
			} else {
				Bitmap bmp = (Bitmap) data.getExtras().get("data");
				selectedImage = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(),
						bmp, null, null));
			}
			if (selectedImage != null
					&& selectedImage.toString().indexOf("file:///") > 0) {
				String path = getPath(activity, selectedImage);// 获得图片的实际路径
				File file = new File(path);// 生成file
				selectedImage = Uri.fromFile(file);// 生成uri具有抽象意义
			}
		}
		if (imagePath == TAKE_PHOTO) {// 判断图片来源
			// 通过拍照选择图片
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + imageDir);
			// 为拍摄的图片创建一个文件
			selectedImage = Uri.fromFile(file);// 的到拍照的原始的图片的uri
		}
		// Any request code other than PHOTO_ZOOM or TAKE_PHOTO leaves selectedImage null, so null
		// is returned.
		if (selectedImage != null) {
			return selectedImage;
		}
		return null;
	}
	
	/**
	 * 根据uri 获取文件路径
	 * @param activity
	 * @param uri
	 * @return
	 */
	public  String getPath(Activity activity, Uri uri) {
		// Returns "" when the query finds no row, otherwise the DATA column of the first row.
		String imgPath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		// 根据路径（path） 来获取一个游标
		Cursor cursor = activity.getContentResolver().query(uri, proj, null, null,
				null);
		if (cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			imgPath = cursor.getString(column_index);
		}
		cursor.close();// 关闭游标
		return imgPath;
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Crop results are compressed to JPEG at quality 75, Base64 encoded and uploaded as
			// "UTZX"; camera and gallery results are sent to the crop step first.
			if (requestCode == PHOTO_RESULT) {
				// 获得缩略图
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");

					stream = new ByteArrayOutputStream();
					photo.compress(CompressFormat.JPEG, 75, stream);
					byte[] by = stream.toByteArray();
					BASE64Encoder dd = new BASE64Encoder();
					String mResource = dd.encode(by);

					UploadImage(mResource, GuiceContainer.get(Configure.class)
							.getUserId(), "UTZX");
				}
			} else {
				photoZoom(getUriPath(requestCode, data,this));// 缩放
			}

		}
	}
	
	/* 倒计数类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Counts the recording length and ends it when the full 30 seconds pass.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发

			// Stops and uploads when the limit is reached, the same as a release after more than 3
			// seconds.
			stopVoiceRecord();
			findViewById(R.id.rela_yy).setVisibility(View.GONE);

		}

		@Override
		public void onTick(long arg0) {// 计时过程显示
			// With 100 ms ticks this adds about one second per ten ticks, so recordtime approaches
			// 30 by the end.
			recordtime = recordtime + 0.1;

		}

	}

	/* 倒计数类 */
	class CountQuanTime extends CountDownTimer {
		@SuppressLint("NewApi")
		private Animation operatingAnim ;
		/**
		 * Loads the rotate animation once and makes it turn at constant speed.
		 */
		public CountQuanTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			operatingAnim = AnimationUtils.loadAnimation(ConsultActivity.this,R.anim.rotate_animation);// 准备动画
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// Resets the label to the full 30 seconds for the next recording and stops the spin.
			Tx_quan.setText("00:30");
			if (operatingAnim != null) {// 清除动画
				Im_quan.clearAnimation();
			}
		}
		@Override
		public void onTick(long arg0) {// 计时过程显示
			// Shows whole seconds left without zero-padding, e.g. 25400 ms gives "00:25" and 5400
			// ms gives "00:5".
			Tx_quan.setText("00:" + arg0 / 1000);
			if (operatingAnim != null) {
				Im_quan.setAnimation(operatingAnim);// 开始动画
			}
		}
	}

}
