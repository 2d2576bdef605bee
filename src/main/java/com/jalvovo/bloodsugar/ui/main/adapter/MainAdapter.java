/*
 * Fills the rows of a swipeable list with cards described by MainDto, one card per row, and
 * chooses what to draw from each card's integer card type. changeData swaps in a new list and a
 * new bitmap cache, then refreshes the list. For every row, fillValues calls initData, which hides
 * all card panels of the shared row layout, shows the one panel the card type selects, fills it
 * through one of the init methods, and then wires that row's swipe menu in share(). The font, the
 * screen width in pixels and the map of downloaded bitmaps keyed by image URL are adapter-wide
 * state that the init methods read. Delete submits a HealthDelTask and drops the card when the
 * task's handler is called back; share renders the visible panel to a bitmap and opens
 * ShareActivity.
 */
package com.jalvovo.bloodsugar.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvovo.bloodsugar.GuiceContainer;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.manager.ActivitiesManager;
import com.jalvovo.bloodsugar.manager.Configure;
import com.jalvovo.bloodsugar.manager.TaskManager;
import com.jalvovo.bloodsugar.rpc.dto.MainDto;
import com.jalvovo.bloodsugar.ui.main.HealthWebActivity;
import com.jalvovo.bloodsugar.ui.main.asynctask.HealthDelTask;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.view.DashedLine;
import com.jalvovo.bloodsugar.ui.main.view.SwipeLayout;
import com.jalvovo.bloodsugar.ui.share.ShareActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.CalendarUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainAdapter extends BaseSwipeAdapter {
	
	/**
	 * Codes matching the "3" and "1" entries of the comma-separated value2 that the card type 10
	 * branch of initDrawView turns into its up and down icons; that branch compares string
	 * literals with the same values.
	 */
	public static final String URING_UP = "3";
	public static final String URING_DOWN= "1";
	
	 CalendarUtil calendarUtil=new CalendarUtil();
	private List<MainDto> dtos;
	private Context mContext;
	
	/**
	 * Loaded once in the constructor from an asset font file and set on the time, number and unit
	 * TextViews of every panel, so binding a row never reloads the font.
	 */
	private Typeface typeface;// 数字字体
	/**
	 * Bitmaps keyed by image URL (value2 of a card), shared by initDoctor, initHealthAdvice and
	 * initActivity so a row already seen can reuse its image instead of loading it again.
	 * changeData replaces the whole map, so entries do not carry over from one list to the next.
	 */
	public Map<String, Bitmap> map=new HashMap<String, Bitmap>();
	 /**
	  * Screen width in pixels, read once in the constructor. The food and sport bars scale
	  * calories to it, and the tip and activity images size themselves from it.
	  */
	 int width;
	/**
	 * Needs a Context that can open assets and the window service. The list starts empty, so
	 * getCount returns 0 until changeData is called.
	 */
	public MainAdapter(Context context) {
		mContext = context;
		dtos = new ArrayList<MainDto>();
		typeface = Typeface.createFromAsset(mContext.getAssets(), "CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		 // getDefaultDisplay().getWidth() gives the full display width in pixels, not the measured
		 // width of the list, so every bar and image position below is computed against the screen
		 // edge.
		 width = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Keeps the caller's list by reference rather than copying it, so the delete callback in
	 * share() removes cards from that same list object.
	 */
	public void changeData(List<MainDto> list) {
		// An empty list gets a fresh empty cache, dropping every bitmap held for the previous
		// list.
		if(list.size()==0){
			map=new HashMap<String, Bitmap>();
		}else{
			// The cache for the whole list comes from the first card only; bitmap maps held by
			// later cards are not read here. A null map is swapped for an empty one so the init
			// methods can call get and put on it.
			Map<String, Bitmap> maps=list.get(0).getBitmapMap();
			if(maps!=null){
				map=maps;	
			}else{
				map=new HashMap<String, Bitmap>();
			}
			
		}
		// The cache is swapped before the list, and notifyDataSetChanged runs last, so every row
		// rebound by the refresh sees the new list and the new cache together.
		dtos = list;
		notifyDataSetChanged();
	}

	/**
	 * Returns the same id for every position. It has to match the SwipeLayout that share() looks
	 * up with R.id.swipe in each row.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	/**
	 * Inflates a fresh row against the parent without attaching it, so the layout's params are
	 * applied and the list adds the view itself. One layout holds every panel, and initData
	 * decides which one shows.
	 */
	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.main_health_adapter, parent, false);
		return v;
	}

	/**
	 * Runs for new and recycled rows alike, so each view it touches is set back to a known state
	 * before the card is drawn.
	 */
	@Override
	public void fillValues(final int position, final View convertView) {
		TextView tvCenter = (TextView) convertView.findViewById(R.id.tv_center);
		TextView tvButtom = (TextView) convertView.findViewById(R.id.tv_buttom);

		MainDto dto = getItem(position);

		// These two TextViews are hidden for every card type; no branch of initData shows them
		// again.
		tvButtom.setVisibility(View.GONE);
		tvCenter.setVisibility(View.GONE);
		
		//拦截菜单区域的点击
		convertView.findViewById(R.id.ll_menu).setOnClickListener(new OnClickListener() {
			
			// The listener does nothing on purpose. Giving ll_menu a click listener makes it
			// clickable, so a tap on the open menu between its buttons is consumed there instead
			// of passing to the views under it.
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		// Position is passed on so share() can capture it for the delete button of this row.
		initData(dto,convertView,position);

	}

	@Override
	public int getCount() {
		return dtos.size();
	}

	/**
	 * Reads straight from the backing list, so a position outside 0 to getCount() - 1 throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public MainDto getItem(int position) {
		return dtos.get(position);
	}

	/**
	 * The row id is the position itself, so ids shift when a card is deleted or the list is
	 * replaced and are not stable across changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Draws the panel shared by card types 5, 7, 8, 13, 14 and 20 to 24: a time, a title, one of
	 * two value TextViews with an icon, and body text. Each branch sets the colours, visibility
	 * and drawables it relies on, because a recycled row may still carry those of another type.
	 */
	private void initSleepView(MainDto dto, View convertView) {

		
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_sleep_time);
		TextView tvData = (TextView) convertView.findViewById(R.id.tv_sleep_data);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_sleep_title);
		TextView tvSleepContent = (TextView) convertView.findViewById(R.id.tv_sleep_content);
		TextView tvMoodData = (TextView) convertView.findViewById(R.id.tv_mood_data);
		TextView tvContent1 = (TextView) convertView.findViewById(R.id.tv_sleep_content1);
       ImageView ivSleepRight= (ImageView) convertView.findViewById(R.id.iv_sleep_right);
		// The right-hand image and the second content line are used only by some types. They are
		// hidden and emptied first, and only those branches turn them back on: 20 to 24 for the
		// image and 14 for the line.
		ivSleepRight.setVisibility(View.GONE);
		tvContent1.setVisibility(View.GONE);
		tvContent1.setText("");
		tvTime.setTypeface(typeface);
		// An empty year clears the time text rather than leaving the value from the card this
		// recycled row showed before. Every init method repeats this step for its own time view.
		if(StringUtils.isNotEmpty(dto.getYear())){
			tvTime.setText(dto.getYear());
		}else{
			tvTime.setText("");
		}
		Drawable drawable=null;
		//睡眠
		if (dto.getCardType() == 5) {
			// Card type 5 is the only branch that shows tv_sleep_data; the others hide it and draw
			// their value in tv_mood_data instead.
			tvSleepContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
			tvData.setVisibility(View.VISIBLE);
			tvMoodData.setVisibility(View.GONE);
			drawable = convertView.getResources().getDrawable(R.drawable.main_adapter_sleep);
			// setCompoundDrawables uses the drawable's current bounds, and a drawable whose bounds
			// were never set has an empty rectangle and shows nothing. Each icon in this class is
			// therefore bounded to its minimum size just before it is attached.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvData.setCompoundDrawables(drawable, null, null, null);
			tvData.setTypeface(typeface);

			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_sleep));
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_sleep));
			// value1 is trimmed by subZeroAndDot and given the suffix "h" through getSleepData,
			// which styles only that suffix.
			tvData.setText(getSleepData(StringUtils.subZeroAndDot(dto.getValue1()), "h"));
			// Card text for types 5, 7 and 8 is parsed as HTML, so markup in getContext() is
			// rendered rather than shown. Types 13 to 24 set it as plain text.
			tvSleepContent.setText(Html.fromHtml(dto.getContext()));
		
		   //情绪
		} else if (dto.getCardType() == 7) {
			// Card type 7 maps value1 "1" to "9" onto nine strings and icons. The icon is placed
			// to the left of tv_mood_data.
			tvSleepContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
			tvData.setVisibility(View.GONE);
			tvMoodData.setVisibility(View.VISIBLE);

			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_mood));
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_mood));
			
			// Each value1 picks a string and a drawable with matching numbering; for example "4"
			// gives normal_mood_4 and normal_mood_angry_false_iv.
			if (dto.getValue1().equals("1")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_1));
				 drawable = convertView.getResources().getDrawable(R.drawable.normal_mood_excite_false_iv);
			}else if (dto.getValue1().equals("2")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_2));
				drawable = convertView.getResources().getDrawable(R.drawable.normal_mood_joyful_false_iv);
			}else  if (dto.getValue1().equals("3")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_3));
				drawable = convertView.getResources().getDrawable( R.drawable.normal_mood_ordinary_false_iv);
			}else  if (dto.getValue1().equals("4")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_4));
				drawable = convertView.getResources().getDrawable( R.drawable.normal_mood_angry_false_iv);
			}else  if (dto.getValue1().equals("5")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_5));
				drawable = convertView.getResources().getDrawable(R.drawable.normal_mood_anxious_false_iv);
			}else if (dto.getValue1().equals("6")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_6));
				drawable = convertView.getResources().getDrawable( R.drawable.normal_mood_pain_false_iv);
			}else if (dto.getValue1().equals("7")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_7));
				drawable = convertView.getResources().getDrawable(R.drawable.normal_mood_fear_false_iv);
			}else if (dto.getValue1().equals("8")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_8));
			 drawable = convertView.getResources().getDrawable(R.drawable.normal_mood_indignation_false_iv);
			}else if (dto.getValue1().equals("9")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_9));
				drawable = convertView.getResources().getDrawable(R.drawable.normal_mood_tantrum_false_iv);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvMoodData.setCompoundDrawables(drawable, null, null, null);
			

			tvSleepContent.setText(Html.fromHtml(dto.getContext()));
			
		  //药物
		} else if (dto.getCardType() == 8) {
			// Card type 8 shows its amount with a left icon in tv_mood_data, like type 7, but
			// builds the text from three values.
			tvSleepContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
			tvData.setVisibility(View.GONE);
			tvMoodData.setVisibility(View.VISIBLE);
			drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_durg);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvMoodData.setCompoundDrawables(drawable, null, null, null);
			
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_durg));
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_drug));
			
			// value1 gets a trailing space before subZeroAndDot, and value2 and value3 are joined
			// into the unit part that getDrugData makes bold.
			tvMoodData.setText(getDrugData(StringUtils.subZeroAndDot(dto.getValue1() + " "), dto.getValue2() + dto.getValue3()));
			
			tvSleepContent.setText(Html.fromHtml(dto.getContext()));
			
			//医嘱
		} else if (dto.getCardType() == 13) {
			// Types 13 and 14 leave the title empty and put a fixed label in tv_mood_data, with
			// its icon on the right side rather than the left.
			tvSleepContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
			tvData.setVisibility(View.GONE);
			tvMoodData.setVisibility(View.VISIBLE);
			
			tvTitle.setText("");
			
			drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_doctor_advice);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvMoodData.setCompoundDrawables(null, null,drawable, null);
			
			
			tvMoodData.setText(mContext.getString(R.string.main_mine_adapter_doctor_advice));
			
			tvSleepContent.setText(dto.getContext());
			
			//专家论坛
		} else if (dto.getCardType() == 14) {
			// Type 14 is the only branch that uses main_data_color for the body and fills the
			// second content line. value1 goes to the first line and the context text to
			// tv_sleep_content1.
			tvSleepContent.setTextColor(mContext.getResources().getColor(R.color.main_data_color));
			tvData.setVisibility(View.GONE);
			tvMoodData.setVisibility(View.VISIBLE);
			
			tvTitle.setText("");
			drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_expert_forum);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvMoodData.setCompoundDrawables(null, null,drawable, null);
			
			
			tvMoodData.setText(mContext.getString(R.string.main_mine_adapter_doctor_expet_forum));
			
			tvSleepContent.setText(dto.getValue1());
			tvContent1.setVisibility(View.VISIBLE);
			tvContent1.setText(dto.getContext());
			
		}  else if (dto.getCardType() == 20) {
			// Types 20 to 24 share one pattern: no title, value1 as the heading in tv_mood_data,
			// and the context text below. They differ only in the image shown by iv_sleep_right.
			tvSleepContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
			tvData.setVisibility(View.GONE);
			tvMoodData.setVisibility(View.VISIBLE);
			// Cleared because a recycled row may still hold the icon set by types 5 to 14.
			tvMoodData.setCompoundDrawables(null, null, null, null);
			
			tvTitle.setText("");
			ivSleepRight.setVisibility(View.VISIBLE);
			ivSleepRight.setImageResource(R.drawable.main_adapter_analyse_right_icon);
			tvMoodData.setText(dto.getValue1());
			tvSleepContent.setText(dto.getContext());
			
		}  else if (dto.getCardType() == 21) {
			tvSleepContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
			tvData.setVisibility(View.GONE);
			tvMoodData.setVisibility(View.VISIBLE);
			tvMoodData.setCompoundDrawables(null, null, null, null);
			tvTitle.setText("");
			ivSleepRight.setVisibility(View.VISIBLE);
			ivSleepRight.setImageResource(R.drawable.main_adapter_health_right_icon);
			tvMoodData.setText(dto.getValue1());
			tvSleepContent.setText(dto.getContext());
			
		}  else if (dto.getCardType() == 22 || dto.getCardType() == 23) {
			// Types 22 and 23 are drawn identically.
			tvSleepContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
			tvData.setVisibility(View.GONE);
			tvMoodData.setVisibility(View.VISIBLE);
			tvMoodData.setCompoundDrawables(null, null, null, null);
			tvTitle.setText("");
			ivSleepRight.setVisibility(View.VISIBLE);
			ivSleepRight.setImageResource(R.drawable.main_adapter_test_right_icon);
			tvMoodData.setText(dto.getValue1());
			tvSleepContent.setText(dto.getContext());
			
			//尿检报告查看
		}  else if (dto.getCardType() == 24) {
			tvSleepContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
			tvData.setVisibility(View.GONE);
			tvMoodData.setVisibility(View.VISIBLE);
			tvMoodData.setCompoundDrawables(null, null, null, null);
			tvTitle.setText("");
			ivSleepRight.setVisibility(View.VISIBLE);
			ivSleepRight.setImageResource(R.drawable.main_adapter_niao_jian_report);
			tvMoodData.setText(dto.getValue1());
			tvSleepContent.setText(dto.getContext());
		}
		
	}
	
	/**
	 * Joins the number and unit and styles only the unit. The last dw.length() characters get a
	 * 15dp size (the true flag makes the size dip) and bold. For dataNum "7.5" and dw "h" the text
	 * is "7.5h", and both spans cover index 3 to 4.
	 */
	private SpannableString getSleepData(String dataNum, String dw) {
		String data = dataNum + dw;
		SpannableString spannableString = new SpannableString(data);
		spannableString.setSpan(new AbsoluteSizeSpan(15, true), data.length() - dw.length(), data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), data.length() - dw.length(), data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Built the same way as getSleepData, but only the bold span is applied to the unit, so the
	 * number keeps the TextView's own size. With dataNum "2 " and dw "mg" the text is "2 mg", and
	 * index 2 to 4 is bold.
	 */
	private SpannableString getDrugData(String dataNum, String dw) {
		String data = dataNum + dw;
		SpannableString spannableString = new SpannableString(data);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD), data.length() - dw.length(), data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	/**
	 * Handles card types 25 to 27, 29, 30, 33 to 35, 43 and the alert types 15 to 19 and 38 to 42.
	 * Alert types show only a coloured title with an icon above it and hide the content line. The
	 * other types show a main_data_color title, an icon and the context text at
	 * tv_mood_title_size.
	 */
	private void initDoctorFollowView(MainDto dto, View convertView) {


		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_doctor_follow_time);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_doctor_follow_title);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_doctor_follow_content);
		// The content icon, the visibility of title and content, and the content text are reset
		// before the branch. The alert branches hide the content, and a recycled row would
		// otherwise keep that state.
		tvContent.setCompoundDrawables(null, null,null , null);
		tvContent.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		
		tvTime.setTypeface(typeface);
		if(StringUtils.isNotEmpty(dto.getYear())){
			tvTime.setText(dto.getYear());
			
		}else{
			tvTime.setText("");	
		}
		tvContent.setText("");
		Drawable drawable = null;
		if (dto.getCardType() == 26) {
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_data_color));
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_doctor_follow));
			tvContent.setTextColor(mContext.getResources().getColor(R.color.main_adapter_doctor_follow_content));
			tvContent.setText(dto.getContext());
			// getDimension returns pixels already scaled for the screen, so the size is applied
			// with COMPLEX_UNIT_PX to avoid scaling it a second time.
			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_mood_title_size));
			// Type 26 is the only non-alert branch without a title icon, so it clears any icon a
			// recycled row left on the title.
			tvTitle.setCompoundDrawables(null, null,null , null);
		} else if (dto.getCardType() == 25) {
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_data_color));
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_doctor_fz));
			tvContent.setTextColor(mContext.getResources().getColor(R.color.main_adapter_doctor_follow_content));
			drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_doctor_fz);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			// Types 25, 33, 34, 35 and 43 put the icon below the title; types 27, 29, 30 and the
			// alert types put it above.
			tvTitle.setCompoundDrawables(null, null,null , drawable);
			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_mood_title_size));
			tvContent.setText(dto.getContext());
		
		} else if (dto.getCardType() == 43) {
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_data_color));
			// Types 43 and 27 take the title from value1, and type 29 prefixes value1 with a fixed
			// phrase. The other branches use string resources.
			tvTitle.setText(dto.getValue1());
			tvContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
			drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_qc_alert_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, null,null , drawable);
			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_mood_title_size));
			tvContent.setText(dto.getContext());
			
			//日程
		} else if (dto.getCardType() == 27) {
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_data_color));
     		tvContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
     		drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_events);
     		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, drawable,null , null);
     		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_mood_title_size));
     		tvTitle.setText(dto.getValue1());
     		tvContent.setText(dto.getContext());
     		
     		//关注提醒
		} else if (dto.getCardType() == 29) {
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_data_color));
			tvContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
			drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_follow_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, drawable,null , null);
			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_mood_title_size));
			tvTitle.setText("您关注的"+dto.getValue1());
			tvContent.setText(dto.getContext());
			
		} else if (dto.getCardType() == 15) {
			// The alert branches (15 to 19 and 38 to 42) differ only in string, icon and title
			// colour. Each hides tv_doctor_follow_content, which the reset at the top of this
			// method shows again on the next binding.
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_suger_alert));
			 drawable = convertView.getResources().getDrawable(R.drawable.main_adapter_suger_alert_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, drawable,null , null);
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_suger));
			tvContent.setVisibility(View.GONE);
			
		} else if (dto.getCardType() == 16) {
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_pressure_alert));
			 drawable = convertView.getResources().getDrawable(R.drawable.main_adapter_pressure_alert_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, drawable,null , null);
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_pressure));
			tvContent.setVisibility(View.GONE);
			
		} else if (dto.getCardType() == 17) {
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_drug_alert));
			 drawable = convertView.getResources().getDrawable(R.drawable.main_adapter_drug_alert_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, drawable,null , null);
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_drug_alert));
			tvContent.setVisibility(View.GONE);
			
		} else if (dto.getCardType() == 19) {
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_niao_jian_alert));
			 drawable = convertView.getResources().getDrawable(R.drawable.main_adapter_niao_jian_alert_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, drawable,null , null);
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_niao_jian_alert));
			tvContent.setVisibility(View.GONE);
			
		}else if (dto.getCardType() == 18) {
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_sleep_alert));
			 drawable = convertView.getResources().getDrawable(R.drawable.main_mine_adapter_sleep_alert);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, drawable,null , null);
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_sleep_alert));
			tvContent.setVisibility(View.GONE);
			
		}else if (dto.getCardType() == 40) {
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_thxhdb_alert));
			 drawable = convertView.getResources().getDrawable(R.drawable.main_mine_adapter_thxhdb_alert);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, drawable,null , null);
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_thxhdb_alert));
			tvContent.setVisibility(View.GONE);
			
		}else if (dto.getCardType() == 39) {
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_weight_alert));
			 drawable = convertView.getResources().getDrawable(R.drawable.main_mine_adapter_weight_alert);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, drawable,null , null);
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_weight_alert));
			tvContent.setVisibility(View.GONE);
			
		}else if (dto.getCardType() == 41) {
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_sport_alert));
			 drawable = convertView.getResources().getDrawable(R.drawable.main_mine_adapter_sport_alert);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, drawable,null , null);
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_sport_alert));
			tvContent.setVisibility(View.GONE);
			
		}else if (dto.getCardType() == 38) {
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_xy_alert));
			 drawable = convertView.getResources().getDrawable(R.drawable.main_mine_adapter_xy_alert);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, drawable,null , null);
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_xy_alert));
			tvContent.setVisibility(View.GONE);
		}else if (dto.getCardType() == 42) {
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_tw_alert));
			 drawable = convertView.getResources().getDrawable(R.drawable.main_mine_adapter_tw_alert);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, drawable,null , null);
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_tw_alert));
			tvContent.setVisibility(View.GONE);
			
		}else if (dto.getCardType() == 35) {
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_data_color));
     		tvContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
     		drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_del);
     		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, null,null , drawable);
     		tvTitle.setText(mContext.getString(R.string.main_mine_adapter_del));
     		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_mood_title_size));
     		// Every "@" in the context becomes a line break. replaceAll treats its first argument
     		// as a regular expression, and "@" has no special meaning there.
     		tvContent.setText(dto.getContext().replaceAll("@", "\n"));
     		
		} else if (dto.getCardType() == 34) {
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_data_color));
     		tvContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
     		drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_update);
     		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, null,null , drawable);
     		tvTitle.setText(mContext.getString(R.string.main_mine_adapter_update));
     		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_mood_title_size));
     		tvContent.setText(dto.getContext());
          } else if (dto.getCardType() == 33) {
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_data_color));
     		tvContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
     		drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_kzfw);
     		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvTitle.setCompoundDrawables(null, null,null , drawable);
     		tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_mood_title_size));
     		tvTitle.setText(mContext.getString(R.string.main_mine_adapter_tz));
     		tvContent.setText(dto.getContext());
     		
     		//引导卡片
		}else if (dto.getCardType() == 30) {
			// Type 30 picks its top icon from value3 "1" to "4"; any other value leaves drawable
			// null.
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_data_color));
			tvContent.setTextColor(mContext.getResources().getColor(R.color.mian_adapter_sleep_content));
			if(dto.getValue3().equals("1")){
		    drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_yin_dao_1);
					}else if(dto.getValue3().equals("2")) {
				drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_yin_dao_12);
					}else if(dto.getValue3().equals("3")) {
				drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_yin_dao_3);
					}else if(dto.getValue3().equals("4")) {
				drawable = convertView.getResources().getDrawable( R.drawable.main_adapter_yin_dao_4);
					}
			if(drawable!=null){
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}
			// With a null drawable this call clears the top icon, so a recycled row does not keep
			// a previous card's image.
			tvTitle.setCompoundDrawables(null, drawable,null , null);
			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_mood_title_size));
	     	// Both an empty value1 and the literal text "null" fall back to the fixed welcome
	     	// title.
	     	if(StringUtils.isNotEmpty(dto.getValue1())&&(!dto.getValue1().equals("null"))){
				tvTitle.setText(dto.getValue1());
				}else{
					tvTitle.setText("欢迎加入U糖！");	
				}
	     	tvContent.setText(dto.getContext());
		}

	}

	/**
	 * Handles only card type 11: a vertical bar whose height is scaled from value1, a read or
	 * unread label from value3, and the context text.
	 */
	private void initSugerAdviceView(MainDto dto, View convertView) {
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_suger_advice_time);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_suger_advice_content);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_suger_advice_title);
		//是否已读的状态
		TextView tvState = (TextView) convertView.findViewById(R.id.tv_suger_advice_state);
		
		tvTime.setTypeface(typeface);
		RelativeLayout rlProgress = (RelativeLayout) convertView.findViewById(R.id.rl_suger_advice_progress);
		TextView tvProgress = (TextView) convertView.findViewById(R.id.tv_suger_advice_progress);
		TextView tvData = (TextView) convertView.findViewById(R.id.tv_suger_advice_data);

		if(StringUtils.isNotEmpty(dto.getYear())){
			tvTime.setText(dto.getYear());	
		}else{
			tvTime.setText("");
		}
		if (dto.getCardType() == 11) {
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_suger_advice));
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_suger_advice));
			tvData.setTypeface(typeface);
			// The full bar height is read from the layout params of rl_suger_advice_progress, so
			// it is the height declared for that layout in pixels, not a measured size.
			LayoutParams params = rlProgress.getLayoutParams();
			int height = params.height;
			String str="";
			//设置未读，已读的状态
			if(StringUtils.isNotEmpty(dto.getValue3())){
				// value3 "0" and "1" map to the two fixed labels; an empty or other value leaves
				// the label empty.
				if(dto.getValue3().equals("0")){
					str="未读";
				}else if(dto.getValue3().equals("1")){
					str="已读";
				}
			}
			tvState.setText(str);
			int max = 100;
			// value1 must parse as an int; Integer.parseInt throws NumberFormatException for text
			// such as "45.5" or an empty string.
			int dataNum = Integer.parseInt(dto.getValue1());
			//每个刻度值代表的长度
			double num = (double) height / max;
			LayoutParams params1 = tvProgress.getLayoutParams();
			// Worked example: a container height of 200 px gives num 2.0 per point, so value1 "45"
			// sets the inner bar to 90 px.
			params1.height = (int) (dataNum * num);
			String data = dataNum + mContext.getString(R.string.glucose_control_data);
			SpannableString spannableString = new SpannableString(data);
			// Only the last character of the string, which comes from glucose_control_data, gets
			// the 15dp normal-weight spans; the digits keep the TextView's size.
			spannableString.setSpan(new AbsoluteSizeSpan(15, true), data.length() - 1, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new StyleSpan(Typeface.NORMAL), data.length() - 1, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvData.setText(spannableString);
			tvContent.setText(dto.getContext());

		}
	}
	
	/**
	 * Handles card type 9: three optional rows, each with a title, a dashed line and a value. A
	 * row is shown only when its source field is non-empty and not the literal text "null". value1
	 * feeds the first row, value2 with value3 the second, and the context the third.
	 */
	private void initOtherView(MainDto dto, View convertView) {

		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_other_time);
		TextView tvTw = (TextView) convertView.findViewById(R.id.tv_other_tw);
		TextView tvSlq = (TextView) convertView.findViewById(R.id.tv_other_slq);
		TextView tvBm = (TextView) convertView.findViewById(R.id.tv_other_bm);
		TextView tvTwTitle = (TextView) convertView.findViewById(R.id.tv_other_tw_title);
		TextView tvSlqTitle = (TextView) convertView.findViewById(R.id.tv_other_slq_title);
		TextView tvBmTitle = (TextView) convertView.findViewById(R.id.tv_other_bm_title);
		
		tvTw.setTypeface(typeface);
		tvSlq.setTypeface(typeface);
		tvBm.setTypeface(typeface);
		tvTime.setTypeface(typeface);
		
		DashedLine tvSlqLine = (DashedLine) convertView.findViewById(R.id.tv_other_slq_line);
		DashedLine tvBmLine = (DashedLine) convertView.findViewById(R.id.tv_other_bm_line);
		DashedLine tvTwLine = (DashedLine) convertView.findViewById(R.id.tv_other_tw_line);

		if(StringUtils.isNotEmpty(dto.getYear())){
			tvTime.setText(dto.getYear());	
		}else{
			tvTime.setText("");
		}
		
		//体温
		if(StringUtils.isNotEmpty(dto.getValue1())&&(!dto.getValue1().equals("null"))){
			tvTwTitle.setVisibility(View.VISIBLE);
			tvTwLine.setVisibility(View.VISIBLE);
			tvTw.setVisibility(View.VISIBLE);
			// The value is trimmed by subZeroAndDot and suffixed with ℃.
			tvTw.setText(StringUtils.subZeroAndDot(dto.getValue1()) + "℃");
		}else{
			tvTwTitle.setVisibility(View.GONE);
			tvTwLine.setVisibility(View.GONE);
			tvTw.setVisibility(View.GONE);
			
		}
		//起止日期
		if(StringUtils.isNotEmpty(dto.getValue2())&&(!dto.getValue2().equals("null"))
				&&StringUtils.isNotEmpty(dto.getValue3())&&(!dto.getValue3().equals("null"))){
			tvSlqTitle.setVisibility(View.VISIBLE);
			tvSlqLine.setVisibility(View.VISIBLE);
			tvSlq.setVisibility(View.VISIBLE);
			// value2 and value3 are day strings. " 00:00:00" is appended so AbDateUtil can parse
			// them as date-times, and each is reformatted to MM.dd before the two are joined with
			// "-".
			tvSlq.setText(AbDateUtil.getStringByFormat(dto.getValue2() + " 00:00:00", "MM.dd") + "-" + AbDateUtil.getStringByFormat(dto.getValue3() + " 00:00:00", "MM.dd"));
			
		}else{
			tvSlqTitle.setVisibility(View.GONE);
			tvSlqLine.setVisibility(View.GONE);
			tvSlq.setVisibility(View.GONE);
		}
		//便秘情况，1表示是大便正常，0表示大便便秘
		if(StringUtils.isNotEmpty(dto.getContext())&&(!dto.getContext().equals("null"))){
			tvBmTitle.setVisibility(View.VISIBLE);
			tvBmLine.setVisibility(View.VISIBLE);
			tvBm.setVisibility(View.VISIBLE);
			if(dto.getContext().equals("0")){
				tvBm.setText(mContext.getString(R.string.other_look_bian_mi_data_no));
			}else if(dto.getContext().equals("1")){
				tvBm.setText(mContext.getString(R.string.other_look_bian_mi_data_ok));	
			}
		}else{
			tvBmTitle.setVisibility(View.GONE);
			tvBmLine.setVisibility(View.GONE);
			tvBm.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Handles card types 1, 2, 3, 4, 6, 10 and 36. They share a large figure with a unit, followed
	 * by one of several optional blocks: a chart image (1, 2, 6, 36), a calorie bar (3, 4) or a
	 * grid of up and down marks (10). Every optional block is hidden and the unit icon cleared
	 * before the branch, because the row may be recycled from another type.
	 */
	private void initDrawView(MainDto dto, View convertView) {

		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_draw_time);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_draw_title);
		TextView tvData = (TextView) convertView.findViewById(R.id.tv_draw_data);
		TextView tvDw = (TextView) convertView.findViewById(R.id.tv_draw_dw);
		DashedLine drawLine = (DashedLine) convertView.findViewById(R.id.tv_draw_line);
		TextView tvState = (TextView) convertView.findViewById(R.id.tv_draw_state);
		TextView tvData1 = (TextView) convertView.findViewById(R.id.tv_draw_data_xl);
		TextView tvDw1 = (TextView) convertView.findViewById(R.id.tv_draw_dw_xl);
		// The second figure and its unit are used only by type 2.
		tvData1.setVisibility(View.GONE);
		tvDw1.setVisibility(View.GONE);
		
		tvData1.setTypeface(typeface);
		tvDw1.setTypeface(typeface);

		tvTime.setTypeface(typeface);
		tvData.setTypeface(typeface);
		

		//尿检
		View niaoJian = convertView.findViewById(R.id.ll_niao_jian);
		niaoJian.setVisibility(View.GONE);
		//饮食
		View food = convertView.findViewById(R.id.rl_draw_food);
		food.setVisibility(View.GONE);
		tvState.setVisibility(View.GONE);

		//运动
		View sport = convertView.findViewById(R.id.rl_draw_sport);
		sport.setVisibility(View.GONE);
		tvDw.setTypeface(typeface);
		
		ImageView ivDraw = (ImageView) convertView.findViewById(R.id.iv_draw);
		ivDraw.setVisibility(View.GONE);
		
		LinearLayout tvDrawButtom = (LinearLayout) convertView.findViewById(R.id.ll_draw_buttom);
		tvDrawButtom.setVisibility(View.GONE);
		
		TextView tvDrawButtomLine = (TextView) convertView.findViewById(R.id.tv_draw_buttom_line);
		// A software layer makes this view draw without hardware acceleration. The bottom block it
		// sits in is shown only for types 6 and 36.
		tvDrawButtomLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The unit size is reset here because type 36 switches it to main_adapter_data_size_1.
		tvDw.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.tv_draw_dw_size));
		
		if(StringUtils.isNotEmpty(dto.getYear())){
			tvTime.setText(dto.getYear());
		}else{
			tvTime.setText("");
		}
		// 先清空图标，避免复用时残留
		tvDw.setCompoundDrawables(null, null, null, null);
		if(StringUtils.isEmpty(dto.getValue3())){
			tvDw.setCompoundDrawables(null, null, null, null);		
		}
		
		//血糖
		if (dto.getCardType() == 1) {
			// Type 1 shows value1 trimmed by subZeroAndDot with a fixed unit, and the card's chart
			// bitmap when it has one.
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_suger));
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_suger));
			tvDw.setText("mmol/L");
			drawLine.setVisibility(View.GONE);
			ivDraw.setVisibility(View.VISIBLE);
			if (dto.getBitmap() != null) {
				ivDraw.setImageBitmap(dto.getBitmap());
			}
			tvData.setText(StringUtils.subZeroAndDot(dto.getValue1()));
			// value3 selects the icon above the unit: "0", "1" and "2" each have one, and an empty
			// or other value leaves the unit without an icon.
			if(dto.getValue3().equals("0")){
				Drawable drawable = convertView.getResources().getDrawable( R.drawable.main_dapter_shou_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvDw.setCompoundDrawables(null, drawable, null, null);
			}else if(dto.getValue3().equals("1")){
				Drawable drawable = convertView.getResources().getDrawable( R.drawable.main_dapter_ly_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvDw.setCompoundDrawables(null, drawable, null, null);
			}else if(dto.getValue3().equals("2")){
				Drawable drawable = convertView.getResources().getDrawable( R.drawable.main_dapter_he_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvDw.setCompoundDrawables(null, drawable, null, null);
			}
			
			//血压
		} else if (dto.getCardType() == 2) {
			// Type 2 shows value1/value2 as the main figure, the context text as a second figure
			// in mmHg, and getState() in the status line. It is the only branch that shows the
			// status line.
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_pressure));
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_pressure));
			 Drawable drawable = null;
			tvDw.setText("bpm");
			tvDw1.setText("mmHg");
			tvDw1.setVisibility(View.VISIBLE);
			tvData1.setVisibility(View.VISIBLE);
			tvData1.setText(dto.getContext());
			//显示状态
			tvState.setVisibility(View.VISIBLE);
			drawLine.setVisibility(View.GONE);
			ivDraw.setVisibility(View.VISIBLE);
			tvState.setText(dto.getState());
			if (dto.getBitmap() != null) {
				ivDraw.setImageBitmap(dto.getBitmap());
			}
			tvData.setText(dto.getValue1() + "/" + dto.getValue2());
			
			if(dto.getValue3().equals("0")){
				drawable = convertView.getResources().getDrawable( R.drawable.main_dapter_shou_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvDw.setCompoundDrawables(null, drawable, null, null);
			}else if(dto.getValue3().equals("1")){
				drawable = convertView.getResources().getDrawable( R.drawable.main_dapter_ly_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvDw.setCompoundDrawables(null, drawable, null, null);
			}else if(dto.getValue3().equals("2")){
				drawable = convertView.getResources().getDrawable( R.drawable.main_dapter_he_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvDw.setCompoundDrawables(null, drawable, null, null);
			}

			//饮食
		} else if (dto.getCardType() == 3) {
			// Type 3 draws a horizontal bar. value1 is the bar maximum, value2 plus value3 is the
			// progress, and a marker line is placed at value2 or value3 converted to pixels. num
			// is pixels per unit, derived from the screen width.
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_food));
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_food));
			tvDw.setText("kcal");
			drawLine.setVisibility(View.VISIBLE);
			food.setVisibility(View.VISIBLE);

			ProgressBar foodProgress = (ProgressBar) convertView.findViewById(R.id.tv_draw_food);
			TextView tvFoodState = (TextView) convertView.findViewById(R.id.tv_draw_food_state);
			TextView tvFoodLine = (TextView) convertView.findViewById(R.id.tv_food_line);
			// The marker starts hidden and is shown only when its value is neither 0 nor equal to
			// the maximum.
			tvFoodLine.setVisibility(View.GONE);
			// 最大单位
			int max = 0;
			// The values may carry decimals. They are parsed as doubles and truncated to int, so
			// "1800.9" becomes 1800.
			if(StringUtils.isNotEmpty(dto.getValue1())){
				max = (int) Double.parseDouble(dto.getValue1());
			}
			// 1kcal对应的px值
			double num = (double) width / (double) max;

			String str = "";
            int value2=0;
            int value3=0;
            if(StringUtils.isNotEmpty(dto.getValue2())){
            	 value2 = (int) Double.parseDouble(dto.getValue2());
            }
            if(StringUtils.isNotEmpty(dto.getValue3())){
            	 value3 = (int) Double.parseDouble(dto.getValue3());
            }
			// For context "1", "2" or "3" the figure is value2 and the marker sits at value3; for
			// any other context the roles swap. Worked example: width 1080, value1 "1800", value2
			// "600", value3 "900", context "2". num is 0.6, tvData shows "600", the marker margin
			// is (int)(0.6 * 900) = 540, and the bar shows 1500 of 1800.
			if(dto.getContext().equals("1")||dto.getContext().equals("2")||dto.getContext().equals("3")){
				tvData.setText(dto.getValue2());
				if(value3!=0&&value3!=max){
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvFoodLine.getLayoutParams();
					params.setMargins((int) (num * value3), 0, 0, 0);
					tvFoodLine.setLayoutParams(params);
					tvFoodLine.setVisibility(View.VISIBLE);	
				}
			}else{
				tvData.setText(dto.getValue3());
				if(value2!=0&&value2!=max){
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvFoodLine.getLayoutParams();
					params.setMargins((int) (num * value2), 0, 0, 0);
					tvFoodLine.setLayoutParams(params);
					tvFoodLine.setVisibility(View.VISIBLE);	
				}
				
			}
			// Context "1" to "6" picks one of six food_record_name strings for the label; other
			// values leave it empty.
			if(dto.getContext().equals("1")){
				str=mContext.getResources().getString(R.string.food_record_name_1);
			}else if(dto.getContext().equals("2")){
				str=mContext.getResources().getString(R.string.food_record_name_2);
			}else if(dto.getContext().equals("3")){
				str=mContext.getResources().getString(R.string.food_record_name_3);
			}else if(dto.getContext().equals("4")){
				str=mContext.getResources().getString(R.string.food_record_name_4);
			}else if(dto.getContext().equals("5")){
				str=mContext.getResources().getString(R.string.food_record_name_5);
			}else if(dto.getContext().equals("6")){
				str=mContext.getResources().getString(R.string.food_record_name_6);
			}

			tvFoodState.setText(str);

			// setMax comes before setProgress because ProgressBar clamps progress to the max in
			// force when the progress is set.
			foodProgress.setMax(max);
			foodProgress.setProgress(value2+value3);

			//体重
		} else if (dto.getCardType() == 6) {
			// Type 6 shows the weight of the last entry of getList() and its chart; an empty list
			// leaves the figure untouched.
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_weight));
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_weight));
			tvDw.setText("kg");
			drawLine.setVisibility(View.VISIBLE);
			ivDraw.setVisibility(View.VISIBLE);
			if (dto.getBitmap() != null) {
				ivDraw.setImageBitmap(dto.getBitmap());
			}
			//取最后一条体重记录
			if(dto.getList().size()>0){
				tvData.setText(StringUtils.subZeroAndDot(""+dto.getList().get(dto.getList().size() - 1).getWeight()));
			}
			// value3 "1" and "3" share one icon, while "2" and "4" each have their own.
			if(dto.getValue3().equals("1")||dto.getValue3().equals("3")){
				Drawable drawable = convertView.getResources().getDrawable( R.drawable.main_dapter_shou_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvDw.setCompoundDrawables(null, drawable, null, null);
			}else  if(dto.getValue3().equals("2")){
				Drawable drawable = convertView.getResources().getDrawable( R.drawable.main_dapter_ly_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvDw.setCompoundDrawables(null, drawable, null, null);
			}else if(dto.getValue3().equals("4")){
				Drawable drawable = convertView.getResources().getDrawable( R.drawable.main_dapter_he_icon);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvDw.setCompoundDrawables(null, drawable, null, null);
			}
			// Types 6 and 36 are the only ones that show the bottom block.
			tvDrawButtom.setVisibility(View.VISIBLE);
			
			//运动
		} else if (dto.getCardType() == 4) {
			// Type 4 draws the same kind of bar as type 3, but the progress is the running sum of
			// getCalorie() over getList(), with a 2 px divider between entries.
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_sport));
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_sport));
			tvDw.setText("kcal");
			drawLine.setVisibility(View.VISIBLE);
			sport.setVisibility(View.VISIBLE);

			 ProgressBar sportProgress = (ProgressBar) convertView.findViewById(R.id.tv_draw_sport);
			TextView tvSportState = (TextView) convertView.findViewById(R.id.tv_draw_sport_state);
			 RelativeLayout rlLine = (RelativeLayout) convertView.findViewById(R.id.rl_sport_line);
			// Dividers are added as child views on each bind, so the old ones are removed first.
			// Otherwise a recycled row would pile up lines from earlier cards.
			rlLine.removeAllViews();
			
			// 最大值
			int max = (int) Double.parseDouble(dto.getValue1());
			
			//根据宽度算出一个kcal所占的像素值
			double num = (double) width / (double) max;
			
			// 累计消耗的热量
			double  value3=0;
			// value1 goes straight to Double.parseDouble here, so unlike type 3 it must hold a
			// number.
			int size = dto.getList().size();
			
			// Every entry adds its calories. Only entries before the last get a divider, placed at
			// the running total, and only while that total is below max. The last entry's own
			// calories become the large figure. Worked example: width 1080, max 600, calories 200,
			// 150, 100. num is 1.8, dividers go at 360 and 630 px, the figure shows 100, and the
			// bar shows 450 of 600.
			for (int i = 0; i < size; i++) {
				
				MainChildDto mainChildDto = dto.getList().get(i);
				value3 += mainChildDto.getCalorie();
				if (i == size - 1) {
					String data = mainChildDto.getCalorie() + "";
					tvData.setText(StringUtils.subZeroAndDot(data));
				} else {
					if (value3 < max) {// 数据在范围之内
						//动态添加竖线
						TextView tv=new TextView(mContext);
						tv.setBackgroundResource(R.drawable.main_adapter_food_line);
						// Each divider is 2 px wide and as tall as rl_sport_line, positioned by
						// its left margin.
						android.widget.RelativeLayout.LayoutParams layoutParams=new android.widget.RelativeLayout.LayoutParams(2, LayoutParams.MATCH_PARENT);
						layoutParams.setMargins((int) (num*value3), 0, 0, 0);
						tv.setLayoutParams(layoutParams);
						rlLine.addView(tv);
					}
				}
			}

			sportProgress.setMax(max);
			sportProgress.setProgress((int)value3);

			String text = "";
			
			// At or above max the label reads 100. Below it, the share is formatted with no
			// decimals by "#0", which rounds half-even, so 450 of 600 gives "75".
			if (value3 >= max) {
				text = "100";
			} else {
				DecimalFormat df = new DecimalFormat("#0");
				text = df.format((value3 / max) * 100)
						.toString();
			}
			tvSportState.setText(String.format(mContext.getString(R.string.main_adapter_sport_progress),text));
			
			// Type 4 always shows the same unit icon.
			Drawable drawable = convertView.getResources().getDrawable( R.drawable.main_dapter_shou_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvDw.setCompoundDrawables(null, drawable, null, null);
			
			//尿检
		} else if (dto.getCardType() == 10) {
			// Type 10 shows value1 as the figure and a grid of 11 results. Each result is marked
			// by the entry at the same index of the comma-separated value2. value2 needs at least
			// 11 entries, and String.split drops trailing empty entries, so fewer entries make the
			// indexing below throw ArrayIndexOutOfBoundsException.
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_niao_jian));
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_niao_jian));
			tvDw.setText(mContext.getString(R.string.glucose_control_data));
			drawLine.setVisibility(View.VISIBLE);
			niaoJian.setVisibility(View.VISIBLE);

			TextView tvPh = (TextView) convertView.findViewById(R.id.tv_nj_ph);
			TextView tvDbz = (TextView) convertView.findViewById(R.id.tv_nj_dbz);
			TextView tvNdy = (TextView) convertView.findViewById(R.id.tv_nj_ndy);
			TextView tvYxsy = (TextView) convertView.findViewById(R.id.tv_nj_yxsy);
			TextView tvQx = (TextView) convertView.findViewById(R.id.tv_nj_qx);
			TextView tvBxb = (TextView) convertView.findViewById(R.id.tv_nj_bxb);
			TextView tvBz = (TextView) convertView.findViewById(R.id.tv_nj_bz);
			TextView tvDt = (TextView) convertView.findViewById(R.id.tv_nj_dt);
			TextView tvDhs = (TextView) convertView.findViewById(R.id.tv_nj_dhs);
			TextView tvPtt = (TextView) convertView.findViewById(R.id.tv_nj_ptt);
			TextView tvWssc = (TextView) convertView.findViewById(R.id.tv_nj_wssc);
			
			//1低,3高
			String[] str=dto.getValue2().split(",");
			
			// One up drawable and one down drawable serve all eleven TextViews, each bounded once
			// here.
			Drawable drawableDown = convertView.getResources().getDrawable( R.drawable.main_adapter_niao_jian_down);
			drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(), drawableDown.getMinimumHeight());
			Drawable drawableUp = convertView.getResources().getDrawable( R.drawable.main_adapter_niao_jian_up);
			drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(), drawableUp.getMinimumHeight());
			
			//pH值
			if(str[0].equals("3")){
				// In each check, "3" puts the up icon and "1" the down icon to the right of the
				// text; any other code clears it. For value2 "3,1,2,2,2,2,2,2,2,2,2" the first
				// result gets up, the second down, and the other nine no icon.
				tvPh.setCompoundDrawables(null, null, drawableUp, null);
			}else if(str[0].equals("1")){
				tvPh.setCompoundDrawables(null, null, drawableDown, null);
			}else{
				tvPh.setCompoundDrawables(null, null, null, null);
			}
			//蛋白质
			if(str[1].equals("3")){
				tvDbz.setCompoundDrawables(null, null, drawableUp, null);
			}else if(str[1].equals("1")){
				tvDbz.setCompoundDrawables(null, null, drawableDown, null);
			}else{
				tvDbz.setCompoundDrawables(null, null, null, null);
			}
			if(str[2].equals("3")){
				tvNdy.setCompoundDrawables(null, null, drawableUp, null);
			}else if(str[2].equals("1")){
				tvNdy.setCompoundDrawables(null, null, drawableDown, null);
			}else{
				tvNdy.setCompoundDrawables(null, null, null, null);
			}
			if(str[3].equals("3")){
				tvYxsy.setCompoundDrawables(null, null, drawableUp, null);
			}else if(str[3].equals("1")){
				tvYxsy.setCompoundDrawables(null, null, drawableDown, null);
			}else{
				tvYxsy.setCompoundDrawables(null, null, null, null);
			}
			if(str[4].equals("3")){//偏高
				tvQx.setCompoundDrawables(null, null, drawableUp, null);
			}else if(str[4].equals("1")){//偏低
				tvQx.setCompoundDrawables(null, null, drawableDown, null);
			}else{
				tvQx.setCompoundDrawables(null, null, null, null);
			}
			if(str[5].equals("3")){
				tvBxb.setCompoundDrawables(null, null, drawableUp, null);
			}else if(str[5].equals("1")){
				tvBxb.setCompoundDrawables(null, null, drawableDown, null);
			}else{
				tvBxb.setCompoundDrawables(null, null, null, null);
			}
			if(str[6].equals("3")){
				tvBz.setCompoundDrawables(null, null, drawableUp, null);
			}else if(str[6].equals("1")){
				tvBz.setCompoundDrawables(null, null, drawableDown, null);
			}else{
				tvBz.setCompoundDrawables(null, null, null, null);
			}
			if(str[7].equals("3")){
				tvDt.setCompoundDrawables(null, null, drawableUp, null);
			}else if(str[7].equals("1")){
				tvDt.setCompoundDrawables(null, null, drawableDown, null);
			}else{
				tvDt.setCompoundDrawables(null, null, null, null);
			}
			//胆红素
			if(str[8].equals("3")){
				tvDhs.setCompoundDrawables(null, null, drawableUp, null);
			}else if(str[8].equals("1")){
				tvDhs.setCompoundDrawables(null, null, drawableDown, null);
			}else{
				tvDhs.setCompoundDrawables(null, null, null, null);
			}
			if(str[9].equals("3")){
				tvPtt.setCompoundDrawables(null, null, drawableUp, null);
			}else if(str[9].equals("1")){
				tvPtt.setCompoundDrawables(null, null, drawableDown, null);
			}else{
				tvPtt.setCompoundDrawables(null, null, null, null);
			}
			if(str[10].equals("3")){
				tvWssc.setCompoundDrawables(null, null, drawableUp, null);
			}else if(str[10].equals("1")){
				tvWssc.setCompoundDrawables(null, null, drawableDown, null);
			}else{
				tvWssc.setCompoundDrawables(null, null, null, null);
			}
			
			// The unit icon for type 10 is fixed, as it is for type 4.
			tvData.setText(dto.getValue1());
			Drawable drawable = convertView.getResources().getDrawable( R.drawable.main_dapter_ly_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvDw.setCompoundDrawables(null, drawable, null, null);
			
			//糖化血红蛋白
		}else if (dto.getCardType() == 36) {
			// Type 36 shows value1 trimmed by subZeroAndDot, a "%" unit at its own text size, and
			// the chart bitmap when present.
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_hemoglobin));
			tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_adapter_tv_hemoglobin));
			tvDw.setText("");
			drawLine.setVisibility(View.VISIBLE);
			ivDraw.setVisibility(View.VISIBLE);
			if (dto.getBitmap() != null) {
				ivDraw.setImageBitmap(dto.getBitmap());
			}
			tvData.setText(StringUtils.subZeroAndDot(dto.getValue1()));
			// This replaces the empty text set a few lines above. The size change is undone for
			// other types by the reset at the top of this method.
			tvDw.setText("%");
			tvDw.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.main_adapter_data_size_1));
			tvDrawButtom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 医生卡片
	 * 
	 * @param dto
	 * @param convertView
	 */
	private void initDoctor(MainDto dto, View convertView) {
		// Handles card types 31 and 32: a square avatar of health_doctor_head size, the user's
		// nickname after a fixed prefix, the context text, and a right-hand label chosen by type.
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_doctor_time);
		TextView tvRight = (TextView) convertView.findViewById(R.id.tv_doctor_right);
		tvTime.setTypeface(typeface);
		//获取时间节点
		if(StringUtils.isNotEmpty(dto.getYear())){
			tvTime.setText(dto.getYear());		
		}else{
			tvTime.setText("");
		}
	
		AsyncAvatarView mPortrait = (AsyncAvatarView) convertView.findViewById(R.id.mPortrait);
		LayoutParams layoutParams = mPortrait.getLayoutParams();
		mPortrait.setLayoutParams(layoutParams);
		//设置宽和高
		int width=(int) mContext.getResources().getDimension(R.dimen.health_doctor_head);
		layoutParams.width=width;
		layoutParams.height=width;
		mPortrait.setScalaPixel(0);
		mPortrait.setMaxHeight(width);
		mPortrait.setMaxWidth(width);
		mPortrait.setOptions(width,width);
		// The default image is set before any lookup, so the previous card's photo is replaced
		// even when value2 is empty.
		mPortrait.setImageResource(R.drawable.doctor_defalut_heard_icon);

		// value2 holds the avatar URL and is also the cache key in map. On a miss, or when value2
		// is the literal text "null", setImageHttpURL is called with it, and the result is cached
		// only if getBitmap() returns one right after the call. On a hit the cached bitmap is
		// shown directly.
		if (StringUtils.isNotEmpty(dto.getValue2())) {
			// 缓存中没有头像时从网络加载
			if ((map.get(dto.getValue2())==null)||(dto.getValue2().equals("null"))||(map==null)) {
			

				if (StringUtils.isNotEmpty(dto.getValue2())) {
					mPortrait.setImageHttpURL(dto.getValue2());
					if(mPortrait.getBitmap()!=null){
						map.put(dto.getValue2(), mPortrait.getBitmap());
					}
				}
			}else{
				mPortrait.setImageBitmap(map.get(dto.getValue2()));
			}
		}

		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_doctor_title);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_doctor_content);

		// Configure is fetched from GuiceContainer; when the nickname is empty the user name is
		// shown instead.
		String nickName = GuiceContainer.get(Configure.class).getUserNickName();
		if (StringUtils.isEmpty(nickName)) {
			nickName = GuiceContainer.get(Configure.class).getUserName();
		}
		//设置用户名
		tvTitle.setText(mContext.getString(R.string.main_adapter_doctor_username) + nickName);
		tvContent.setText(dto.getContext());
		//添加医生
		if (dto.getCardType() == 31) {
			// Types 31 and 32 get different right-hand labels from string resources.
			tvRight.setText(mContext.getString(R.string.main_adapter_doctor));
		}else if (dto.getCardType() == 32) {
			tvRight.setText(mContext.getString(R.string.main_adapter_groom_doctor));
		}else {
			tvRight.setText("");
		}
		
	}
	
	
	
	/**
	 * Handles the tip cards, types 44 to 58: value1 as the title, the context as HTML, a wide
	 * image from value2 through the shared cache, and a read or unread label from value3.
	 */
	private void initHealthAdvice(final MainDto dto, View convertView) {
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_health_advice_time);
		tvTime.setTypeface(typeface);
		//获取状态
		TextView tvState = (TextView) convertView.findViewById(R.id.tv_health_advice_state);
		
		if(StringUtils.isNotEmpty(dto.getYear())){
			tvTime.setText(dto.getYear());		
		}else{
			tvTime.setText("");
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_health_advice_title);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tv_health_advice_content);
		tvTitle.setText(dto.getValue1());
		//设置内容 
		if(StringUtils.isNotEmpty(dto.getContext())){
			// Full-width commas "，" become ASCII "," before HTML parsing; an empty context is set
			// as is, without parsing.
			tvContent.setText(Html.fromHtml(dto.getContext().replaceAll("，", ",")));
		}else{
		tvContent.setText(dto.getContext());
		}
		
		
		AsyncAvatarView mPortrait = (AsyncAvatarView) convertView.findViewById(R.id.tv_img);
		LayoutParams layoutParams = mPortrait.getLayoutParams();
		mPortrait.setLayoutParams(layoutParams);
		//设置宽和高
		
		int height=(int) mContext.getResources().getDimension(R.dimen.main_doctor_health_advice_img);
		// The image spans the screen width minus main_adapter_health_width, at a fixed
		// main_doctor_health_advice_img height. Both sizes go to the layout params, the max sizes
		// and setOptions.
		int widths=width-(int) mContext.getResources().getDimension(R.dimen.main_adapter_health_width);
		layoutParams.height=height;
		layoutParams.width=widths;
		mPortrait.setScalaPixel(0);
		mPortrait.setMaxHeight(height);
		mPortrait.setMaxWidth(widths);
		mPortrait.setOptions(widths,height);
		// The default image is shown first, so a recycled row loses the previous card's image even
		// when no URL follows.
		mPortrait.setImageResource(R.drawable.health_advice_adapter_default_img);
	
	
		// Unlike initDoctor, the literal text "null" skips the lookup and keeps the default image.
		// Otherwise a cache hit is shown, and a miss is loaded from the URL and cached if a bitmap
		// is available right after the call.
		if (StringUtils.isNotEmpty(dto.getValue2())&&(!dto.getValue2().equals("null"))&&(map!=null)) {
			if ((map.get(dto.getValue2()) == null) ) {

				if (StringUtils.isNotEmpty(dto.getValue2())) {
					mPortrait.setImageHttpURL(dto.getValue2());
					
					if(mPortrait.getBitmap()!=null){
						map.put(dto.getValue2(), mPortrait.getBitmap());
					}
				}
			} else {
				mPortrait.setImageBitmap(map.get(dto.getValue2()));

			}
		}
		
		// Same rule as initSugerAdviceView: "0" and "1" map to two fixed labels, and anything else
		// to an empty one.
		String str="";
		//设置未读，已读的状态
				if(StringUtils.isNotEmpty(dto.getValue3())){
					if(dto.getValue3().equals("0")){
						str="未读";
					}else if(dto.getValue3().equals("1")){
						str="已读";
					}
				}
				tvState.setText(str);
	}
	
	
    /**
     * Binds the delete and share actions of the swipe menu for one row. The position and panel
     * view are captured when the row is bound. The delete callback removes the card that sat at
     * that position when delete was tapped.
     */
    private void share(View convertView,final int position,final View view) {
    	// Looked up with the id that getSwipeLayoutResourceId returns. Both buttons close it after
    	// acting, so the row slides back to its normal state.
    	final SwipeLayout swipeLayout= (SwipeLayout) convertView.findViewById(R.id.swipe);
		convertView.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//删除卡片
				final MainDto item = getItem(position);
				// The Handler is created inside onClick, which runs on the main thread, so its
				// callback runs there too and can change dtos and notify the list. The card type
				// is handed to TaskManager.submit as a string.
				GuiceContainer.get(TaskManager.class).submit(new HealthDelTask(new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						
						// Removes by object, so the card tapped is the one removed even if the
						// list shifted before the task's message arrives.
						dtos.remove(item);
						notifyDataSetChanged();
						
						// Returning false lets Handler.handleMessage run after the callback, which
						// does nothing for a plain Handler.
						return false;
					}
				})), "" + item.getCardType());
				
				// The row closes as soon as the task is submitted; the card stays in the list
				// until the callback runs.
				swipeLayout.close();
				
			}
		});
		// view is the panel that initData made visible, so only that card is captured, not the
		// swipe menu.
		convertView.findViewById(R.id.share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			//生成图片分享
				Intent intent=new Intent(mContext,ShareActivity.class);

				//图片通过全局管理器传给分享页面
				ActivitiesManager.getInstance().setBitmap(BitMapUtils.getViewBitmap(view));
				// The bitmap is placed in the ActivitiesManager singleton before startActivity, so
				// it is already there when ShareActivity starts.
				mContext.startActivity(intent);
				
				swipeLayout.close();
				
			}
		});

    }
	
	
	/**
	 * Every panel is hidden first; then at most one is shown for the card type, filled, and given
	 * its swipe actions. All panels live in one recycled row layout, so without the hide step a
	 * row could show the panel of a card it held earlier. A card type that matches no group leaves
	 * all panels hidden and binds no actions in this pass.
	 */
	private void initData(MainDto dto, View convertView,int position) {
		View llSleep = convertView.findViewById(R.id.ll_sleep);
		llSleep.setVisibility(View.GONE);

		View llDoctorFollow = convertView.findViewById(R.id.ll_doctor_follow);
		llDoctorFollow.setVisibility(View.GONE);

		View llSugerAdvice = convertView.findViewById(R.id.ll_suger_advice);
		llSugerAdvice.setVisibility(View.GONE);
		
		View llOther = convertView.findViewById(R.id.ll_other);
		llOther.setVisibility(View.GONE);
		
		View llDraw = convertView.findViewById(R.id.ll_draw);
		llDraw.setVisibility(View.GONE);
		
		View llDoctor = convertView.findViewById(R.id.ll_doctor);
		llDoctor.setVisibility(View.GONE);
		
		View llHealthCar = convertView.findViewById(R.id.ll_health);
		llHealthCar.setVisibility(View.GONE);

		View llSugerYc = convertView.findViewById(R.id.ll_suger_yc);
		llSugerYc.setVisibility(View.GONE);
		
		//WebView
		View llWebView = convertView.findViewById(R.id.ll_web_view);
		llWebView.setVisibility(View.GONE);
		
		
			View llWeather = convertView.findViewById(R.id.ll_weather);
			llWeather.setVisibility(View.GONE);
			
			View llActivity = convertView.findViewById(R.id.ll_activity);
			llActivity.setVisibility(View.GONE);
		
		
		
		
		// Each card type appears in exactly one of the groups below, so the order of the else-if
		// chain does not change which panel is chosen.
		if (dto.getCardType() == 7 || dto.getCardType() == 5 || dto.getCardType() == 8 || dto.getCardType() == 13 
				|| dto.getCardType() == 14 || dto.getCardType() == 21||dto.getCardType() == 20||dto.getCardType() == 22||dto.getCardType() == 23||dto.getCardType() == 24) {
			llSleep.setVisibility(View.VISIBLE);
			initSleepView(dto, convertView);
			// share() receives the panel just shown, so the share button captures that panel
			// rather than the whole row.
			share(convertView, position, llSleep);
		}else if (dto.getCardType() == 1 || dto.getCardType() == 3 || dto.getCardType() == 2 || dto.getCardType() == 6 || dto.getCardType() == 4 ||dto.getCardType() == 10||dto.getCardType() == 36) {
			llDraw.setVisibility(View.VISIBLE);
			initDrawView(dto, convertView);
			share(convertView, position, llDraw);
		}
		else if (dto.getCardType() == 26 || dto.getCardType() == 25 ||dto.getCardType() == 27
				   ||dto.getCardType() == 29
				|| dto.getCardType() == 15 || dto.getCardType() == 16 || dto.getCardType() == 17 || dto.getCardType() == 19|| dto.getCardType() == 35 ||
				dto.getCardType() == 34 || dto.getCardType() == 33 ||
				dto.getCardType() == 30||dto.getCardType() == 18|| dto.getCardType() == 40|| dto.getCardType() == 39|| dto.getCardType() == 41|| dto.getCardType() == 38
				|| dto.getCardType() == 42) {
			llDoctorFollow.setVisibility(View.VISIBLE);
			initDoctorFollowView(dto, convertView);
			share(convertView, position, llDoctorFollow);
		}else if(dto.getCardType() == 11){
			llSugerAdvice.setVisibility(View.VISIBLE);
			initSugerAdviceView(dto, convertView);
			share(convertView, position, llSugerAdvice);
		}else  if(dto.getCardType() == 9){
			llOther.setVisibility(View.VISIBLE);
			initOtherView(dto, convertView);
			share(convertView, position, llOther);
		}else if(dto.getCardType() == 31 || dto.getCardType() == 32){// 添加医生
			llDoctor.setVisibility(View.VISIBLE);
			initDoctor(dto, convertView);
			share(convertView, position, llDoctor);
			
		}else if(dto.getCardType() ==58  || dto.getCardType() ==44 || dto.getCardType() ==45 
					|| dto.getCardType() ==46 || dto.getCardType() ==47 || dto.getCardType() ==48 
					|| dto.getCardType() ==49 || dto.getCardType() ==50 || dto.getCardType() ==51
					|| dto.getCardType() ==52 || dto.getCardType() ==53 || dto.getCardType() ==54
					|| dto.getCardType() ==55 || dto.getCardType() ==56 || dto.getCardType() ==57){
			//小贴士
			
			llHealthCar.setVisibility(View.VISIBLE);
			initHealthAdvice(dto, convertView);
			share(convertView, position, llHealthCar);
			
		}else if(dto.getCardType() == 37 ){
			//血糖预测
			llSugerYc.setVisibility(View.VISIBLE);
			initSugerYc(dto, convertView);
			share(convertView, position, llSugerYc);
			
			//WebView
		}else if(dto.getCardType() == 101 ||dto.getCardType() == 102 ||dto.getCardType() == 103 
				||dto.getCardType() == 104  ||dto.getCardType() == 105 ||dto.getCardType() == 106 ||dto.getCardType() == 107 
				||dto.getCardType() == 108||dto.getCardType() == 109 ||dto.getCardType() == 110
				||dto.getCardType() == 111  ||dto.getCardType() == 112 ||dto.getCardType() == 113 ||dto.getCardType() == 114||dto.getCardType() == 115){
			
			// Types 101 to 115 all use the web panel, and each bind starts a new page load through
			// initWebView.
			llWebView.setVisibility(View.VISIBLE);
			initWebView(dto, convertView);
			share(convertView, position, llWebView);
			
		}else if(dto.getCardType() == 59){
			//天气
			llWeather.setVisibility(View.VISIBLE);
			initWeather(dto, convertView);
			share(convertView, position, llWeather);
			
		}
			else if(dto.getCardType() == 60){
			//U糖活动
			llActivity.setVisibility(View.VISIBLE);
			initActivity(dto, convertView);
			share(convertView, position, llActivity);
		}	
	}
	
	
	/**
	 * Handles card type 60: a full-width image from value2 through the shared cache, value1 as the
	 * title, a status from getDataId(), and a location and a third text parsed from the context.
	 */
	private void initActivity(final MainDto dto, View convertView){
		AsyncAvatarView mPortrait = (AsyncAvatarView) convertView.findViewById(R.id.iv_activity);
		
		LayoutParams layoutParams = mPortrait.getLayoutParams();
		int height=(int) mContext.getResources().getDimension(R.dimen.main_doctor_activity_img);
		int widths=width;
		layoutParams.height=height;
		layoutParams.width=widths;
		mPortrait.setLayoutParams(layoutParams);
		mPortrait.setScalaPixel(0);
		mPortrait.setMaxHeight(height);
		mPortrait.setMaxWidth(widths);
		mPortrait.setOptions(widths,height);
		// The default image is shown first, so the previous card's image is replaced even when
		// value2 is empty or the literal text "null".
		mPortrait.setImageResource(R.drawable.health_advice_adapter_default_img);
		if (StringUtils.isNotEmpty(dto.getValue2())&&(!dto.getValue2().equals("null"))&&(map!=null)) {
			if ((map.get(dto.getValue2()) == null) ) {

				if (StringUtils.isNotEmpty(dto.getValue2())) {
					mPortrait.setImageHttpURL(dto.getValue2());	
					if(mPortrait.getBitmap()!=null){
						map.put(dto.getValue2(), mPortrait.getBitmap());
					}
				}
			} else {
				mPortrait.setImageBitmap(map.get(dto.getValue2()));
			}
		}
		
		TextView tvHot= (TextView) convertView.findViewById(R.id.tv_activity_hot);
		TextView tvTitle= (TextView) convertView.findViewById(R.id.tv_activity_title);
		TextView tvCity= (TextView) convertView.findViewById(R.id.tv_activity_city);
		//预告
		TextView tvStatus= (TextView) convertView.findViewById(R.id.tv_activity_status);
		
		// getDataId() "1" and "2" set two fixed status texts; other ids leave tvStatus as it was.
		if(StringUtils.isNotEmpty(dto.getDataId())&&(dto.getDataId()!="null")){
			if(dto.getDataId().equals("1")){
				tvStatus.setText("预告");
			}else if(dto.getDataId().equals("2")){
				tvStatus.setText("进行中");
			}
		}
		
		tvTitle.setText(dto.getValue1());
		
		// The context is split on "#". With "A#B#C" the city line reads "A · B" and the hot label
		// "C". Text without "#" changes neither view, and with only two parts just the city line
		// is set.
		if(StringUtils.isNotEmpty(dto.getContext())&&(dto.getContext().indexOf("#")!=-1)){
			String[] split = dto.getContext().split("#");
			if(split!=null&&split.length>1){
				tvCity.setText(split[0]+" · "+split[1]);
			}
			if(split!=null&&split.length>2){
				tvHot.setText(split[2]);
			}
		}
		
	}
	
	/** 
	 * 天气
	 */
	private void initWeather(MainDto dto, View convertView){
		
		// Handles card type 59 from three comma-separated fields: value1 for today, and value2 and
		// value3 for two further slots. Each field starts with a reading and a weather text that
		// selects an icon.
		TextView tvTodayData = (TextView) convertView.findViewById(R.id.tv_weather_today_data);
		TextView tvTodayState = (TextView) convertView.findViewById(R.id.tv_weather_today_state);
		TextView tvTodayMonth = (TextView) convertView.findViewById(R.id.tv_weather_today_month);
		TextView tvTodayDw = (TextView) convertView.findViewById(R.id.tv_weather_today_dw);
		ImageView ivToday = (ImageView) convertView.findViewById(R.id.iv_weather_today_state);
		ImageView ivWeatherIcon = (ImageView) convertView.findViewById(R.id.iv_weather_icon);
		
		
		TextView tvMData = (TextView) convertView.findViewById(R.id.tv_weather_m_data);
		TextView tvMState = (TextView) convertView.findViewById(R.id.tv_weather_m_state);
		ImageView ivM = (ImageView) convertView.findViewById(R.id.iv_weather_m);
		
		TextView tvHData = (TextView) convertView.findViewById(R.id.tv_weather_h_data);
		TextView tvHState = (TextView) convertView.findViewById(R.id.tv_weather_h_state);
		ImageView ivH = (ImageView) convertView.findViewById(R.id.iv_weather_h);
		TextView tvCity = (TextView) convertView.findViewById(R.id.tv_weather_city);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_weather_time);
		TextView tvSd = (TextView) convertView.findViewById(R.id.tv_weather_today_sd);
		// The optional lines (humidity, wind text and city) start hidden and are shown only when
		// their entry is present.
		tvSd.setVisibility(View.GONE);
		
		tvTime.setTypeface(typeface);
		if(StringUtils.isNotEmpty(dto.getYear())){
			tvTime.setText(dto.getYear());	
		}else{
			tvTime.setText("");
		}
		tvCity.setVisibility(View.GONE);
		
		tvTodayDw.setTypeface(typeface);
		tvTodayData.setTypeface(typeface);
		
		tvTodayMonth.setVisibility(View.GONE);
		//今天
		if(StringUtils.isNotEmpty(dto.getValue1())&&(dto.getValue1().indexOf(",")!=-1)){
			
			// value1 is read only when it contains a comma. Its entries, in order, are reading,
			// weather text, wind direction, wind power, humidity and city, and each is checked for
			// length and emptiness before use. Example: "25,晴,北,3,60" gives the reading "25",
			// icons chosen for 晴, the wind line "风向: 北风  风力: 3级", the humidity line "空气湿度: 60%",
			// and no city.
			String[] today = dto.getValue1().split(",");
			if(today!=null&&today.length>=1&&StringUtils.isNotEmpty(today[0])){
				tvTodayData.setText(today[0]);	
			}
			if(today!=null&&today.length>=2){
				String todayState=today[1];
				if(StringUtils.isNotEmpty(todayState)){
					tvTodayState.setText(todayState);
					// The same weather text chooses two different images: imageResoId for the
					// small state icon and ivWeatherIcon for the large one.
					ivToday.setImageResource(imageResoId(todayState));
					ivWeatherIcon.setImageResource(ivWeatherIcon(todayState));
				}
			}
			String str="";
			if(today!=null&&today.length>=3){
				String windDir=today[2];
				if(StringUtils.isNotEmpty(windDir)){
					
					str="风向: "+windDir+"风";
				}
			}
			if(today!=null&&today.length>=4){
				String windPower=today[3];
				if(StringUtils.isNotEmpty(windPower)){
					// Two spaces separate direction and power only when both are present.
					if(StringUtils.isNotEmpty(str)){
						str+="  ";
					}
					str+="风力: "+windPower+"级";
					
					
				}
			}
			if(today!=null&&today.length>=5){
				String humidity=today[4];
				if(StringUtils.isNotEmpty(humidity)){
					
					tvSd.setText("空气湿度: "+humidity+"%");
					tvSd.setVisibility(View.VISIBLE);
				}
			}
			
			
			if(StringUtils.isNotEmpty(str)){
				tvTodayMonth.setText(str);
				tvTodayMonth.setVisibility(View.VISIBLE);
			}
			if(today!=null&&today.length>=6){
				String city=today[5];
				if(StringUtils.isNotEmpty(city)){
					tvCity.setVisibility(View.VISIBLE);
					tvCity.setText(city);
				}
			}
			
			
		}
		// value2 and value3 use only the first two entries, setting the reading, the text and the
		// small icon.
		if(StringUtils.isNotEmpty(dto.getValue2())&&(dto.getValue2().indexOf(",")!=-1)){
			String[] m = dto.getValue2().split(",");
			if(m!=null&m.length>=1&&StringUtils.isNotEmpty(m[0])){
				tvMData.setText(m[0]);
			}
			if(m!=null&&m.length>=2){
				String mState=m[1];
				if(StringUtils.isNotEmpty(mState)){
					tvMState.setText(mState);
					ivM.setImageResource(imageResoId(mState));
				}
			}
		}
		if(StringUtils.isNotEmpty(dto.getValue3())&&(dto.getValue3().indexOf(",")!=-1)){
			String[] h = dto.getValue3().split(",");
			if(h!=null&&h.length>=1&&StringUtils.isNotEmpty(h[0])){
				tvHData.setText(h[0]);
			}
			if(h!=null&&h.length>=2){
				String hState=h[1];
				if(StringUtils.isNotEmpty(hState)){
					tvHState.setText(hState);
					ivH.setImageResource(imageResoId(hState));
				}
			}
		}
		
	}
	
	/** 设置中间图片 */
	private int ivWeatherIcon(String weather) {
		// Checks run in order and the first match wins. Text containing 多云 or 晴 and no other
		// matched word returns u_4. The default is also u_4.
		int resoid = R.drawable.health_weather_u_4;
		// Traced examples: "多云转晴" matches the first test and gives u_2. "大雨转暴雨" gives u_1. "晴转雾"
		// falls to the third test because it contains 雾, giving u_4. "雷阵雨" fails the 阵雨 test of
		// the fourth group because 雷阵雨 is present, and ends at u_6.
		if ((weather.indexOf("多云") != -1) && (weather.indexOf("晴") != -1)) {
			resoid = R.drawable.health_weather_u_2;
		} else if ((weather.indexOf("大雨") != -1) || (weather.indexOf("暴雨") != -1)
				|| (weather.indexOf("大雪") != -1) || (weather.indexOf("暴雪") != -1)) {
			resoid = R.drawable.health_weather_u_1;
		} else if ((weather.indexOf("扬沙") != -1) || (weather.indexOf("沙尘") != -1)
				|| (weather.indexOf("雾") != -1) || (weather.indexOf("晴") != -1 && weather.indexOf("雾") != -1)) {
			resoid = R.drawable.health_weather_u_4;
		} else if ((weather.indexOf("阴") != -1) || (weather.indexOf("小雨") != -1)
				|| (weather.indexOf("小雪") != -1) || (weather.indexOf("阵雨") != -1 && weather.indexOf("雷阵雨") == -1)
				|| (weather.indexOf("阴") != -1 && weather.indexOf("雨") != -1)
				|| (weather.indexOf("晴") != -1 && weather.indexOf("雨") != -1)
				|| (weather.indexOf("多云") != -1 && weather.indexOf("阴") != -1)) {
			// "阴转小雨" and "小雪" both give u_3. "小雨转中雨" also lands here, because this group is tested
			// before the one holding 中雨.
			resoid = R.drawable.health_weather_u_3;
		} else if ((weather.indexOf("中雪") != -1) || (weather.indexOf("中雨") != -1)
				|| (weather.indexOf("冰雹") != -1) || (weather.indexOf("雷阵雨") != -1)) {
			resoid = R.drawable.health_weather_u_6;
		} else if ((weather.indexOf("多云") != -1) || (weather.indexOf("晴") != -1)) {
			resoid = R.drawable.health_weather_u_4;
		}
		return resoid;
	}
	/** 设置上面图片图片，和底下图片不一样*/
	
	private int imageResoId(String weather) {
		// Tests run in order and the first match wins. Unmatched text keeps health_weather_9, the
		// same image as plain 晴. Combined states are tested first, so "多云转晴" gives 7 and "多云转阴"
		// gives 6 before the single-word tests are reached.
		int resoid = R.drawable.health_weather_9;
		if ((weather.indexOf("多云") != -1) && (weather.indexOf("晴") != -1)) {
			resoid = R.drawable.health_weather_7;
		} else if ((weather.indexOf("多云") != -1) && (weather.indexOf("阴") != -1)) {
			resoid = R.drawable.health_weather_6;
		} else if ((weather.indexOf("阴") != -1) && (weather.indexOf("雨") != -1)) {
			resoid = R.drawable.health_weather_14;
		} else if ((weather.indexOf("晴") != -1) && (weather.indexOf("雨") != -1)) {
			resoid = R.drawable.health_weather_11;
		} else if ((weather.indexOf("晴") != -1) && (weather.indexOf("雾") != -1)) {
			resoid = R.drawable.health_weather_10;
		} else if ((weather.indexOf("晴") != -1)) {
			resoid = R.drawable.health_weather_9;
		} else if ((weather.indexOf("多云") != -1)) {
			resoid = R.drawable.health_weather_6;
		} else if ((weather.indexOf("雷阵雨") != -1)) {
			// 雷阵雨 is tested before 阵雨 because every 雷阵雨 text also contains 阵雨 and would otherwise
			// get 11 instead of 8.
			resoid = R.drawable.health_weather_8;
		} else if ((weather.indexOf("阵雨") != -1)) {
			resoid = R.drawable.health_weather_11;
		} else if ((weather.indexOf("小雨") != -1)) {
			// Only the first matching intensity counts, so "小雨转中雨" gives 14, not 16.
			resoid = R.drawable.health_weather_14;
		} else if ((weather.indexOf("中雨") != -1)) {
			resoid = R.drawable.health_weather_16;
		} else if ((weather.indexOf("大雨") != -1)) {
			resoid = R.drawable.health_weather_5;
		} else if ((weather.indexOf("暴雨") != -1)) {
			resoid = R.drawable.health_weather_2;
		} else if ((weather.indexOf("冰雹") != -1)) {
			resoid = R.drawable.health_weather_3;
		} else if ((weather.indexOf("小雪") != -1)) {
			resoid = R.drawable.health_weather_12;
		} else if ((weather.indexOf("中雪") != -1)) {
			resoid = R.drawable.health_weather_15;
		} else if ((weather.indexOf("大雪") != -1)) {
			resoid = R.drawable.health_weather_4;
		} else if ((weather.indexOf("暴雪") != -1)) {
			resoid = R.drawable.health_weather_1;
		} else if ((weather.indexOf("扬沙") != -1)) {
			resoid = R.drawable.health_weather_13;
		} else if ((weather.indexOf("沙尘") != -1)) {
			resoid = R.drawable.health_weather_13;
		} else if ((weather.indexOf("雾") != -1)) {
			resoid = R.drawable.health_weather_10;
		}
		return resoid;
	}
	
	/**
	 * 网页卡片
	 * @param dto
	 * @param convertView
	 */
	 public void initWebView(final MainDto dto,View convertView){
		 // Public, unlike the other init methods. Loads value2 into the card's WebView with
		 // JavaScript and DOM storage on, and wires btn_web to open HealthWebActivity with value3
		 // as the url extra, value1 as the title and the card type.
		 final WebView mWeb= (WebView) convertView.findViewById(R.id.mWeb);
		 final TextView view= (TextView) convertView.findViewById(R.id.tv_web_error);
		 convertView.findViewById(R.id.btn_web).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HealthWebActivity.class);
				intent.putExtra("url", dto.getValue3());
				intent.putExtra("title", dto.getValue1());
				intent.putExtra("type", dto.getCardType());
				mContext.startActivity(intent);
			}
		});
			

		 final LinearLayout llHint = (LinearLayout) convertView.findViewById(R.id.ll_hint);
		 // The error hint is hidden on each bind and shown again only by onReceivedError.
		 llHint.setVisibility(View.GONE);
		 
		 	WebSettings webSettings = mWeb.getSettings();
		 	// JavaScript, DOM storage, file access and the app cache are all switched on through
		 	// this one WebSettings object. LOAD_DEFAULT uses cached content while it is valid and
		 	// the network otherwise.
		 	webSettings.setJavaScriptEnabled(true);
		 	
		 	webSettings.setDefaultTextEncodingName("UTF-8");
			webSettings.setDomStorageEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setAllowFileAccess(true); 
			webSettings.setAppCacheEnabled(true);
			// The WebView's state is kept out of saved instance state, and it is made
			// non-focusable so it does not take focus inside the list row.
			mWeb.setSaveEnabled(false);
		    mWeb.setFocusable(false);
		   
		    mWeb.setWebViewClient(new WebViewClient() {
				
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					
					// Any navigation started inside the card is cancelled by returning true, and
					// the card reloads value2 instead, so it stays on its own page. Opening the
					// full page goes through btn_web.
					mWeb.loadUrl(dto.getValue2());
					return true;
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {

					//页面异常，显示自己的布局
					llHint.setVisibility(View.VISIBLE);
					
				}
				
			});
		    // Called on every bind, so a web card scrolled back into view reloads its page.
		    mWeb.loadUrl(dto.getValue2());
		
	}
	 
	 
	   
	   /**
	    * Handles card type 37. When value1 is non-empty, seven slots indexed 0 to 6 each show an
	    * entry of getStr() followed by "/7" and the bitmap at the same index of getBitmaps(), so
	    * both must hold at least seven entries. An empty value1 hides the slots, and only the time
	    * and context are shown.
	    */
	   private void initSugerYc(final MainDto dto, View convertView){
		   TextView tvTime = (TextView) convertView.findViewById(R.id.tv_suger_yc_time);
		   tvTime.setTypeface(typeface);
		   TextView tvContent= (TextView) convertView.findViewById(R.id.tv_suger_yc_content);
		   LinearLayout llDraw= (LinearLayout) convertView.findViewById(R.id.ll_suger_yc_draw);
		   if(StringUtils.isNotEmpty(dto.getValue1())){
			   llDraw.setVisibility(View.VISIBLE);
			   ImageView iv1= (ImageView) convertView.findViewById(R.id.iv_suger_yc_1);
				TextView tv1= (TextView) convertView.findViewById(R.id.tv_suger_yc_1);
				ImageView iv2= (ImageView) convertView.findViewById(R.id.iv_suger_yc_2);
				TextView tv2= (TextView) convertView.findViewById(R.id.tv_suger_yc_2);
				ImageView iv3= (ImageView) convertView.findViewById(R.id.iv_suger_yc_3);
				TextView tv3= (TextView) convertView.findViewById(R.id.tv_suger_yc_3);
				ImageView iv4= (ImageView) convertView.findViewById(R.id.iv_suger_yc_4);
				TextView tv4= (TextView) convertView.findViewById(R.id.tv_suger_yc_4);
				ImageView iv5= (ImageView) convertView.findViewById(R.id.iv_suger_yc_5);
				TextView tv5= (TextView) convertView.findViewById(R.id.tv_suger_yc_5);
				ImageView iv6= (ImageView) convertView.findViewById(R.id.iv_suger_yc_6);
				TextView tv6= (TextView) convertView.findViewById(R.id.tv_suger_yc_6);
				TextView tv0= (TextView) convertView.findViewById(R.id.tv_suger_yc_0);
				ImageView iv0= (ImageView) convertView.findViewById(R.id.iv_suger_yc_0);
				
				tv1.setText(dto.getStr()[1]+"/7");
				iv1.setImageBitmap(dto.getBitmaps().get(1));
				tv2.setText(dto.getStr()[2]+"/7");
				iv2.setImageBitmap(dto.getBitmaps().get(2));
				tv3.setText(dto.getStr()[3]+"/7");
				iv3.setImageBitmap(dto.getBitmaps().get(3));
				tv4.setText(dto.getStr()[4]+"/7");
				iv4.setImageBitmap(dto.getBitmaps().get(4));
				tv5.setText(dto.getStr()[5]+"/7");
				iv5.setImageBitmap(dto.getBitmaps().get(5));
				tv6.setText(dto.getStr()[6]+"/7");
				iv6.setImageBitmap(dto.getBitmaps().get(6));
				tv0.setText(dto.getStr()[0]+"/7");
				iv0.setImageBitmap(dto.getBitmaps().get(0));
				
		   }else{
			   llDraw.setVisibility(View.GONE);
		   }
		   
		   if(StringUtils.isNotEmpty(dto.getYear())){
				tvTime.setText(dto.getYear());
		   }else{
			   tvTime.setText("");
		   }
		   // The context text is set on every bind, whether or not the slots are shown.
		   tvContent.setText(dto.getContext());
	   }
	  
   
}
