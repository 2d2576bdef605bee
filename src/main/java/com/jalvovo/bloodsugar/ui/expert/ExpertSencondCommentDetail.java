/*
 * Shows one comment on an expert forum post with the replies under it, and lets the user reply
 * either to that comment or to one of the listed replies. The comment and its post arrive as
 * serializable intent extras. init fills the header from them and starts an asynchronous load
 * whose result reaches sencondCommentHandler, which feeds the list adapter. Writing a reply opens
 * ExpertMessageActivity for a result. onActivityResult builds the reply object and submits it, and
 * saveCommentHandler then shows the new reply count and reloads the list.
 */
package com.jalvovo.bloodsugar.ui.expert;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumCommentDto;
import com.jalvovo.bloodsugar.rpc.dto.ExpertForumDto;
import com.jalvovo.bloodsugar.ui.BaseActivity;
import com.jalvovo.bloodsugar.ui.expert.adapter.ExpertForumSecondAdapter;
import com.jalvovo.bloodsugar.ui.expert.asynctask.InsertCommentTask;
import com.jalvovo.bloodsugar.ui.expert.asynctask.QuerySecondDoctBlogComment;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.ScrollListView;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.dialog.Alert;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ExpertSencondCommentDetail extends BaseActivity {
	private TextView second_tv_content, second_tv_time, second_tv_number,
			second_name, expertscond_hint;
	
	private ScrollListView listView;
	private ExpertForumSecondAdapter commentAdapter;
	private ExpertForumCommentDto dto;
	private ExpertForumDto expertForumDto;
    private AsyncAvatarView second_iv_img;
    private List<ExpertForumCommentDto> commentDtoList;
    private String createTime;
    /**
     * Reply being built or sent. A tapped list row replaces it (request 200), and a reply to the
     * shown comment fills it in place (request 100).
     */
    private ExpertForumCommentDto commentDto = new ExpertForumCommentDto();
    /**
     * Set once a reply to a list row has been sent and never cleared, so from then on every list
     * refresh passes adapterCommentDto's reply login id instead of dto's.
     */
    private boolean isAdapterFlag = false;
    private ExpertForumCommentDto adapterCommentDto =new  ExpertForumCommentDto();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are needed: init dereferences dto and expertForumDto without null checks.
		dto = (ExpertForumCommentDto) getIntent().getSerializableExtra("dto");
		expertForumDto = (ExpertForumDto) getIntent().getSerializableExtra("expertForumDto");
		setContentView(R.layout.expertsecond_comentlayout);
		init();
	}

	private void init() {
		// The timestamp is taken when the screen opens and taken again in onActivityResult, so
		// each reply sent from this screen carries the time it was sent.
		long timestamp = System.currentTimeMillis();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		createTime = simpleDateFormat.format(timestamp);
		// The load is submitted before the views it updates are looked up. Messages sent to the
		// handler are processed only after init has returned to the looper, so the adapter and
		// hint view exist by then.
		loadLabelDoctor(dto.getId() + "");
		((TextView) findViewById(R.id.mTitle)).setText("文章详情");
		if (StringUtils.isNotEmpty(expertForumDto.getTitle())) {
			((TextView) findViewById(R.id.doctorBlog_title)).setText(expertForumDto.getTitle());
		}
		TextView userNameType = (TextView)findViewById(R.id.expert_userTypeName);
		// User types "5" and "8" get the author name plus a fixed title on different background
		// colors. Any other value, including null, gets a fixed label on red.
		if("5".equals(expertForumDto.getUserType())){
			userNameType.setVisibility(View.VISIBLE);
			userNameType.setText(expertForumDto.getUserName()+" "+"主任医师");
			userNameType.setBackgroundColor(Color.parseColor("#76c0fd"));
			userNameType.setTextColor(Color.parseColor("#ffffff"));
		}else if("8".equals(expertForumDto.getUserType())){
			userNameType.setText(expertForumDto.getUserName()+" "+"一级营养师");
			userNameType.setBackgroundColor(Color.parseColor("#73d0a4"));
			userNameType.setTextColor(Color.parseColor("#ffffff"));
			userNameType.setVisibility(View.VISIBLE);
		}else{
			userNameType.setText(" U糖健康顾问");
			userNameType.setTextColor(Color.parseColor("#ffffff"));
			userNameType.setBackgroundColor(Color.parseColor("#ff0000"));
			userNameType.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.btnBack).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		second_tv_content = (TextView) findViewById(R.id.second_tv_content);
		second_tv_content.setText(dto.getContent());
		second_tv_time = (TextView) findViewById(R.id.second_tv_time);
		second_tv_time.setText(AbDateUtil.formatDateStr2Desc(dto.getCreateTime(), AbDateUtil.dateFormatYMDHM));
		second_tv_number = (TextView) findViewById(R.id.second_tv_number);
		second_tv_number.setText(dto.getRepyNumber() + "");
		second_iv_img = (AsyncAvatarView) findViewById(R.id.second_iv_img);
		second_name = (TextView) findViewById(R.id.second_name);
		expertscond_hint = (TextView) findViewById(R.id.expertscond_hint);
		// The name falls back to the login id masked to its last four characters, so "abcdefgh"
		// shows as "**efgh". This needs an id of at least four characters. With neither value set,
		// the name view keeps its layout text.
		if (StringUtils.isNotEmpty(dto.getCommentName())) {
			second_name.setText(dto.getCommentName());
		} else if (StringUtils.isNotEmpty(dto.getCommentLoginId())) {
			String mid = (String) dto.getCommentLoginId();
			second_name.setText("**" + dto.getCommentLoginId().substring(mid.length() - 4, mid.length()));
		}
		listView = (ScrollListView) findViewById(R.id.second_message_list);
		commentAdapter = new ExpertForumSecondAdapter(this, dto.getCommentLoginId());
		listView.setAdapter(commentAdapter);
		second_iv_img.setScalaPixel(100);
		second_iv_img.setDefaultImg(R.drawable.mine_defalut_heard_icon);
		second_iv_img.setImageHttpURL(dto.getCommentHeadPortrait());
		// Request code 100 marks a reply to the comment shown at the top; onActivityResult tells
		// it apart from 200, which is used for replies to list rows.
		findViewById(R.id.second_message_bt).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ExpertSencondCommentDetail.this,
								ExpertMessageActivity.class);
						intent.putExtra("content", "");
						startActivityForResult(intent, 100);
					}
				});
		
		adaterOnclik();
	}

	/**
	 * Keeps the tapped row's object in commentDto, so that onActivityResult can read its comment
	 * id and type when the reply text comes back under request 200.
	 */
	private void adaterOnclik() {
		commentAdapter.setExpertInterface(new ExpertForumSecondAdapter.ExpertInterface() {

			@Override
			public void onClick(ExpertForumCommentDto expertForumCommentDto) {
				commentDto = expertForumCommentDto;
				Intent intent = new Intent(ExpertSencondCommentDetail.this, ExpertMessageActivity.class);
				intent.putExtra("content", "");
				startActivityForResult(intent, 200);

			}
		});
	}

	/**
	 * The comment id goes to the query task as a one-element string array, and its result arrives
	 * at sencondCommentHandler.
	 */
	private void loadLabelDoctor(String content) {
		GuiceContainer.get(TaskManager.class).submit(
				new QuerySecondDoctBlogComment(sencondCommentHandler),
				new String[] { content });
	}
	private Handler sencondCommentHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// what == 1 carries the reply list in obj. -502 is handled as an empty result: the
			// list is cleared and the hint shown. Any other code shows obj's text as an alert and
			// leaves the list as it was.
			if (msg.what == 1) {
				expertscond_hint.setVisibility(View.GONE);
				commentDtoList = (List<ExpertForumCommentDto>) msg.obj;
				// The second argument to changeData switches to the tapped reply's login id once a
				// list-row reply has been sent.
				if (isAdapterFlag) {
					commentAdapter.changeData(commentDtoList, adapterCommentDto.getReplyLoginId());
				} else {
					commentAdapter.changeData(commentDtoList, dto.getReplyLoginId());
				}
			} else if (msg.what == -502) {
				expertscond_hint.setVisibility(View.VISIBLE);
				commentDtoList = new ArrayList<ExpertForumCommentDto>();
				if (isAdapterFlag) {
					commentAdapter.changeData(commentDtoList, adapterCommentDto.getReplyLoginId());
				} else {
					commentAdapter.changeData(commentDtoList, dto.getReplyLoginId());
				}
			} else {
				expertscond_hint.setVisibility(View.VISIBLE);
				Alert.show(ExpertSencondCommentDetail.this, msg.obj.toString());
			}
			// Returning false also lets the Handler's own handleMessage run, which does nothing on
			// a plain Handler.
			return false;
		}
	});

	private void saveComment(ExpertForumCommentDto dto) {
		GuiceContainer.get(TaskManager.class).submit(
				new InsertCommentTask(saveCommentHandler),
				new ExpertForumCommentDto[] { dto });
	}

	/**
	 * On success, obj holds the new reply count as text, which is shown directly, and the list is
	 * reloaded by comment id so the new reply appears. On failure, obj's text is shown as an
	 * alert.
	 */
	Handler saveCommentHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				Alert.show(ExpertSencondCommentDetail.this, "发表成功");
				String number = msg.obj.toString();
				second_tv_number.setText(number);
				loadLabelDoctor(dto.getId() + "");

			} else {
				Alert.show(ExpertSencondCommentDetail.this, msg.obj.toString());
			}

			return false;
		}
	});

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
		// Only result code 200 with a "content" extra is acted on; any other result for either
		// request does nothing here. Blank or whitespace-only text shows an alert instead of
		// sending.
		if (requestCode == 200 && resultCode == 200) {
			String content = data.getStringExtra("content");
			if (!"".equals(content.trim())) {
				// adapterCommentDto keeps the tapped reply. commentDto becomes a new object for the answer.
				adapterCommentDto = commentDto;
				commentDto = new ExpertForumCommentDto();
				// The tapped row's comment id and type become the reply target, the current user
				// id becomes the author, and parentId stays the id of the comment shown at the
				// top.
				commentDto.setReplyId(adapterCommentDto.getCommentId());
				commentDto.setReplyType(adapterCommentDto.getCommentType());
				commentDto.setCommentId(""+ GuiceContainer.get(Configure.class).getUserId());
				commentDto.setCommentType("1");
				commentDto.setContent(content.trim());
				commentDto.setCreateTime(createTime);
				commentDto.setParentId(dto.getId());
				commentDto.setType("2");
				isAdapterFlag = true;
				saveComment(commentDto);
			} else {
				Alert.show(ExpertSencondCommentDetail.this, "留言内容不能为空白哦~");
			}

		}

		// A reply to the shown comment fills the existing commentDto in place, with dto's comment
		// id and type as the target and type "1". isAdapterFlag is left unchanged.
		if (requestCode == 100 && resultCode == 200) {
			String content = data.getStringExtra("content");
			if (!"".equals(content.trim())) {
				commentDto.setCommentId(""+ GuiceContainer.get(Configure.class).getUserId());
				commentDto.setCommentType("1");
				commentDto.setContent(content.trim());
				commentDto.setCreateTime(createTime);
				commentDto.setReplyId(dto.getCommentId());
				commentDto.setReplyType(dto.getCommentType());
				commentDto.setParentId(dto.getId());
				commentDto.setType("1");
				saveComment(commentDto);

			} else {
				Alert.show(ExpertSencondCommentDetail.this, "留言内容不能为空白哦~");
			}
		}

	}

}
