/*
 * Binds a feed of health cards, one MainDto per row, into swipeable list rows that all inflate one
 * layout holding a container for every card kind. fillValues hands each row to initData, which
 * hides every container, shows the one chosen by the card type and calls the matching init method
 * to fill it from the dto's generic value, context and list fields. share then wires the row's
 * delete and share buttons. The dtos list, the three cached expert snippets and the food and drug
 * sub-adapters are adapter-wide state, and new data should arrive through changeData so the
 * snippet caches are cleared. Taps open other screens through click, share and the web card's
 * button, and delete submits a task whose handler callback drops the item and refreshes the list.
 */
package com.jalvovo.bloodsugar.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.jalvovo.bloodsugar.ui.control.GlucoseControlActivity;
import com.jalvovo.bloodsugar.ui.event.EventsActivity;
import com.jalvovo.bloodsugar.ui.expert.ExpertForumActivity;
import com.jalvovo.bloodsugar.ui.expert.ExpertForumDetailActivity;
import com.jalvovo.bloodsugar.ui.healthadvice.HealthAdviceActivity;
import com.jalvovo.bloodsugar.ui.main.HealthWebActivity;
import com.jalvovo.bloodsugar.ui.main.asynctask.HealthDelTask;
import com.jalvovo.bloodsugar.ui.main.dto.MainChildDto;
import com.jalvovo.bloodsugar.ui.main.fragment.MainHealthFragment;
import com.jalvovo.bloodsugar.ui.main.view.SwipeLayout;
import com.jalvovo.bloodsugar.ui.share.ShareActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.BitMapUtils;
import com.jalvovo.bloodsugar.utils.CalendarUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.view.asyncimage.AsyncAvatarView;
import com.jalvovo.bloodsugar.view.pulldown.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the hooks BaseSwipeAdapter calls: the id of the row's SwipeLayout, a newly inflated row
 * in generateView and the binding in fillValues. getCount, getItem and getItemId all read the dtos
 * list by index, so the list held in dtos is what the list view shows.
 */
public class HealthCarAdapter extends BaseSwipeAdapter {

	/**
	 * Used for inflating rows, reading strings, colours and drawables, and starting every activity
	 * opened from this adapter, so it has to be a context that can start activities.
	 */
	private Context mContext;
	/**
	 * After changeData this is the caller's own list object, not a copy, so del and the delete
	 * callback in share remove entries from that same list.
	 */
	private List<MainDto> dtos; /* 数据集合 */
	/**
	 * Loaded once in the constructor from the app's assets and applied to the numeric text views
	 * in initSuger, to the sport labels and to the values in initOther.
	 */
	private Typeface typeface; /* 字体 */
	/**
	 * Replaced with a new instance on every bind of a food recommendation card, so this field only
	 * ever points at the adapter of the row bound last.
	 */
	private HealthCarFoodRecommendAdapter foodRecommendAdapter; /* 膳食推荐适配器 */
	/**
	 * Created in the constructor and replaced again on every bind of a drug card in initSuger, so
	 * it refers to the most recently bound drug row.
	 */
	private HealthCarDrugAdapter drugAdapter; /* 服药记录适配器 */
	/**
	 * Together with the two fields below, holds the truncated "...text" that initExpertContent
	 * wrote for expert slots 0, 1 and 2 after layout; initExpert reads them through isCachedFor,
	 * and changeData resets all three to empty.
	 */
	private String expertCon1; /* 记录专家1 */
	private String expertCon2; /* 记录专家2 */
	private String expertCon3; /* 记录专家3 */
	private MainHealthFragment fragment;

	/**
	 * Compared with equals against each comma-separated flag of value2 in initUrin; a flag equal
	 * to this string gets the up arrow, one equal to URING_DOWN gets the down arrow, and any other
	 * value gets no arrow.
	 */
	public static final String URING_UP = "3"; /* 显示向上图标 */
	public static final String URING_DOWN = "1"; /* 显示向下图标 */

	CalendarUtil cu;

	/**
	 * The typeface file name must match an asset exactly, because createFromAsset fails for a
	 * missing asset. width is computed once here and is not refreshed if the display changes
	 * later.
	 */
	public HealthCarAdapter(Context mContext, MainHealthFragment fragment) {
		super();
		drugAdapter = new HealthCarDrugAdapter(mContext);
		cu = new CalendarUtil();
		this.mContext = mContext;
		dtos = new ArrayList<MainDto>();
		typeface = Typeface.createFromAsset(mContext.getAssets(),
				"CONTEXT ULTRA CONDENSED SSI ULTRA CONDENSED_0.TTF");
		// width is the pixel length of the sport progress bar: the default display width minus the
		// health_car_sport_margin dimension. For example, a 1080 px display with a 60 px margin
		// gives width 1020, which initSuger divides by the daily target to place the sport icon.
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth()
				- mContext
						.getResources()
						.getDimensionPixelSize(R.dimen.health_car_sport_margin);

	}

	/**
	 * Clears the three expert snippet caches before swapping the list, because those caches belong
	 * to posts of the previous data; isCachedFor would reject most stale entries anyway, but an
	 * empty cache forces a fresh measurement. The list reference is stored as given and the view
	 * is told to rebind.
	 */
	public void changeData(List<MainDto> dtos) {
		this.expertCon1 = "";
		this.expertCon2 = "";
		this.expertCon3 = "";
		this.dtos = dtos;
		this.notifyDataSetChanged();

	}

	/**
	 * Set once in the constructor and read only by the sport branch of initSuger; it is the bar
	 * length in pixels that a day's target calories maps onto.
	 */
	int width;

	/**
	 * Every row uses the same layout, so the SwipeLayout id is the same for all positions.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	/**
	 * Inflating with the parent but attachToRoot false gives the row layout params from the list
	 * while leaving it to the list to add the row.
	 */
	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.health_car_adapter, parent, false);

		return v;
	}

	/**
	 * Looks up the card for this position and binds it into the given row; all type-specific work
	 * happens in initData.
	 */
	@Override
	public void fillValues(int position, View convertView) {
		MainDto dto = getItem(position);
		convertView.findViewById(R.id.ll_menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});
		initData(dto, convertView, position);

	}

	/**
	 * Reads the size of dtos directly; the constructor starts it as an empty list so the count is
	 * zero before the first changeData.
	 */
	@Override
	public int getCount() {
		return dtos.size();
	}

	@Override
	public MainDto getItem(int position) {
		return dtos.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift whenever an earlier item is removed through del
	 * or the delete callback.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every container is hidden first, so that after the type dispatch below only the container
	 * for this card's type is visible, whatever the row view showed for an earlier card.
	 */
	private void initData(MainDto dto, View convertView, int position) {
		View suger = convertView.findViewById(R.id.container_ll_suger);
		suger.setVisibility(View.GONE);

		View weather = convertView.findViewById(R.id.container_ll_weather);
		weather.setVisibility(View.GONE);

		View evnet = convertView.findViewById(R.id.container_ll_event);
		evnet.setVisibility(View.GONE);

		View expert = convertView.findViewById(R.id.container_ll_expert);
		expert.setVisibility(View.GONE);

		View input = convertView.findViewById(R.id.container_ll_suger_input);
		input.setVisibility(View.GONE);

		View welcome = convertView.findViewById(R.id.container_ll_welcome);
		welcome.setVisibility(View.GONE);

		View foodRecommend = convertView
				.findViewById(R.id.container_ll_food_recommend);
		foodRecommend.setVisibility(View.GONE);

		View alert = convertView.findViewById(R.id.container_ll_alert);
		alert.setVisibility(View.GONE);

		View llWebView = convertView.findViewById(R.id.ll_web_view);
		llWebView.setVisibility(View.GONE);

		View llDoctor = convertView.findViewById(R.id.ll_doctor);
		llDoctor.setVisibility(View.GONE);

		View llOther = convertView.findViewById(R.id.container_ll_delete);
		llOther.setVisibility(View.GONE);

		View healthFw = convertView
				.findViewById(R.id.container_ll_user_health_fw);
		healthFw.setVisibility(View.GONE);
		// tvTime and llImg are shared by all card types; llImg is the view that share snapshots
		// for most types.
		TextView tvTime = convertView.findViewById(R.id.tv_time);
		LinearLayout llImg = convertView.findViewById(R.id.ll_img);

		View goHealth = convertView.findViewById(R.id.rl_go_health);
		goHealth.setVisibility(View.GONE);

		// Types 65 and 67 show createTime formatted to year-month-day-hour-minute, while every
		// other type shows the year field as it stands; an empty value clears the text so nothing
		// from an earlier bind remains.
		if (dto.getCardType() == 65 || dto.getCardType() == 67) {
			if (StringUtils.isNotEmpty(dto.getCreateTime())) {
				tvTime.setText(AbDateUtil.getStringByFormat(dto.getCreateTime(),
						AbDateUtil.dateFormatYMDHM));
			} else {
				tvTime.setText("");
			}
		} else {
			if (StringUtils.isNotEmpty(dto.getYear())) {
				tvTime.setText(dto.getYear());
			} else {
				tvTime.setText("");
			}
		}

		// Each branch shows one container, fills it and wires the swipe buttons. A type that
		// matches no branch keeps every container hidden and gets no delete or share handler from
		// this bind, although the time text is still set above.
		if (dto.getCardType() == 65) {
			weather.setVisibility(View.VISIBLE);
			initWeather(dto, convertView);
			share(convertView, position, llImg);
		} else if (dto.getCardType() == 71 || dto.getCardType() == 72
				|| dto.getCardType() == 76 || dto.getCardType() == 81
				|| dto.getCardType() == 80 || dto.getCardType() == 79
				|| dto.getCardType() == 75 || dto.getCardType() == 77
				|| dto.getCardType() == 78 || dto.getCardType() == 73
				|| dto.getCardType() == 74) {
			suger.setVisibility(View.VISIBLE);
			initSuger(dto, convertView);
			share(convertView, position, llImg);
		} else if (dto.getCardType() == 60) {
			evnet.setVisibility(View.VISIBLE);
			initEvent(dto, convertView);
			share(convertView, position, llImg);
		} else if (dto.getCardType() == 66) {
			expert.setVisibility(View.VISIBLE);
			initExpert(dto, convertView);
			share(convertView, position, llImg);
		} else if (dto.getCardType() == 62 || dto.getCardType() == 61) {
			input.setVisibility(View.VISIBLE);
			initInput(dto, convertView);
			share(convertView, position, llImg);
		} else if (dto.getCardType() == 67) {
			welcome.setVisibility(View.VISIBLE);
			share(convertView, position, llImg);
		} else if (dto.getCardType() == 64) {
			foodRecommend.setVisibility(View.VISIBLE);
			initFoodRecommend(dto, convertView);
			share(convertView, position, llImg);
		} else if (dto.getCardType() == 15 || dto.getCardType() == 16
				|| dto.getCardType() == 41 || dto.getCardType() == 18) {
			alert.setVisibility(View.VISIBLE);
			initAlert(dto, convertView);
			share(convertView, position, llImg);
		} else if (dto.getCardType() == 101 || dto.getCardType() == 102
				|| dto.getCardType() == 103 || dto.getCardType() == 104
				|| dto.getCardType() == 105 || dto.getCardType() == 106
				|| dto.getCardType() == 107 || dto.getCardType() == 108
				|| dto.getCardType() == 109 || dto.getCardType() == 110
				|| dto.getCardType() == 112 || dto.getCardType() == 113
				|| dto.getCardType() == 114 || dto.getCardType() == 115
				|| dto.getCardType() == 116) {
			llWebView.setVisibility(View.VISIBLE);
			initWebView(dto, convertView);
			share(convertView, position, llImg);
		} else if (dto.getCardType() == 31 || dto.getCardType() == 32) {
			llDoctor.setVisibility(View.VISIBLE);
			initDoctor(dto, convertView);
			share(convertView, position, llImg);
		} else if (dto.getCardType() == 13 || dto.getCardType() == 25
				|| dto.getCardType() == 26 || dto.getCardType() == 20
				|| dto.getCardType() == 21 || dto.getCardType() == 22
				|| dto.getCardType() == 23 || dto.getCardType() == 24
				|| dto.getCardType() == 27 || dto.getCardType() == 29
				|| dto.getCardType() == 34 || dto.getCardType() == 35
				|| dto.getCardType() == 43 || dto.getCardType() == 33) {
			llOther.setVisibility(View.VISIBLE);
			initAnalyse(dto, convertView);
			share(convertView, position, llImg);
		} else if (dto.getCardType() == 63) {
			healthFw.setVisibility(View.VISIBLE);
			initHealthFw(dto, convertView);
			share(convertView, position, llImg);
		} else if (dto.getCardType() == 82) {
			goHealth.setVisibility(View.VISIBLE);
			initGoHealth(dto, convertView);
			// Only type 82 passes its own container to share, so the shared picture for that card
			// is taken from the goHealth block instead of llImg.
			share(convertView, position, goHealth);
		}

	}

	/**
	 * Fills a card with a title, a click hint, an order line and a row of up to five step labels,
	 * chosen by the integer in value2. Each branch sets the texts, text colours and top icons of
	 * tv1 to tv3 and decides whether tv4 and tv5 show.
	 */
	private void initGoHealth(MainDto dto, View convertView) {
		TextView tvTitle = convertView.findViewById(R.id.tv_go_health_title);
		TextView tvClick = convertView.findViewById(R.id.tv_go_health_click);
		TextView tv1 = convertView.findViewById(R.id.go_health_tv_1);
		TextView tv2 = convertView.findViewById(R.id.go_health_tv_2);
		TextView tv3 = convertView.findViewById(R.id.go_health_tv_3);
		TextView tv4 = convertView.findViewById(R.id.go_health_tv_4);
		TextView tv5 = convertView.findViewById(R.id.go_health_tv_5);
		TextView tvOrder = convertView.findViewById(R.id.tv_go_health_order);
		// Switches this line view to a software layer, so it is drawn without hardware
		// acceleration.
		convertView.findViewById(R.id.tv_go_health_line).setLayerType(
				View.LAYER_TYPE_SOFTWARE, null);
		// The order line is the localised prefix, a space and value1, for example "prefix 12345"
		// when value1 is "12345".
		tvOrder.setText(mContext
				.getString(R.string.main_adapter_go_health_order)
				+ " "
				+ dto.getValue1());
		tv4.setVisibility(View.GONE);
		tv5.setVisibility(View.GONE);
		// value2 must hold a decimal integer; parseInt throws NumberFormatException otherwise.
		// Types other than 19, 1, 2, 6 and 11 leave the title, texts and icons as they were, with
		// only tv4 and tv5 hidden by the two lines above.
		int type = Integer.parseInt(dto.getValue2());
		Drawable drawable;
		if (type == 19) {
			tvTitle.setText(mContext
					.getString(R.string.main_adapter_go_health_edit));
			tvClick.setText(mContext
					.getString(R.string.main_adapter_go_health_edit_click));
			tv1.setText(mContext
					.getString(R.string.main_adapter_go_health_yfk));
			tv2.setText("");
			tv3.setText(mContext
					.getString(R.string.main_adapter_go_health_dyy));
			tv1.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_go_health_tv));
			tv3.setTextColor(mContext.getResources().getColor(
					R.color.glucose_content_ok));

			// setCompoundDrawables draws a drawable at its current bounds, so each icon is first
			// given bounds equal to its minimum width and height; without this the icon would not
			// be drawn at a usable size.
			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_go_health_dfk);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv1.setCompoundDrawables(null, drawable, null, null);

			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_go_health_jt_big);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv2.setCompoundDrawables(null, drawable, null, null);

			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_go_health_dyy_nor);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv3.setCompoundDrawables(null, drawable, null, null);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
		} else if (type == 1) {
			// Types 1 and 2/6 share texts and titles; they differ only in which label gets the
			// highlight colour and which icons use the _nor variant, and both show tv4 and tv5.
			tvTitle.setText(mContext
					.getString(R.string.main_adapter_go_health_detail));
			tvClick.setText(mContext
					.getString(R.string.main_adapter_go_health_detail_click));
			tv1.setText(mContext
					.getString(R.string.main_adapter_go_health_hsdtj));
			tv2.setText(mContext
					.getString(R.string.main_adapter_go_health_hsytj));
			tv3.setText(mContext
					.getString(R.string.main_adapter_go_health_dscbg));
			tv1.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_go_health_tv));
			tv2.setTextColor(mContext.getResources().getColor(
					R.color.glucose_content_ok));
			tv3.setTextColor(mContext.getResources().getColor(
					R.color.glucose_content_ok));
			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_go_health_dhstj);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv1.setCompoundDrawables(null, drawable, null, null);

			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_go_health_hsytj_nor);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv2.setCompoundDrawables(null, drawable, null, null);

			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_go_health_dscbg_nor);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv3.setCompoundDrawables(null, drawable, null, null);
			tv4.setVisibility(View.VISIBLE);
			tv5.setVisibility(View.VISIBLE);
		} else if (type == 6 || type == 2) {
			tvTitle.setText(mContext
					.getString(R.string.main_adapter_go_health_detail));
			tvClick.setText(mContext
					.getString(R.string.main_adapter_go_health_detail_click));
			tv1.setText(mContext
					.getString(R.string.main_adapter_go_health_hsdtj));
			tv2.setText(mContext
					.getString(R.string.main_adapter_go_health_hsytj));
			tv3.setText(mContext
					.getString(R.string.main_adapter_go_health_dscbg));
			tv1.setTextColor(mContext.getResources().getColor(
					R.color.glucose_content_ok));
			tv2.setTextColor(mContext.getResources().getColor(
					R.color.glucose_content_ok));
			tv3.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_go_health_tv));
			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_go_health_dhstj);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv1.setCompoundDrawables(null, drawable, null, null);

			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_go_health_hsytj);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv2.setCompoundDrawables(null, drawable, null, null);

			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_go_health_dscbg);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv3.setCompoundDrawables(null, drawable, null, null);
			tv4.setVisibility(View.VISIBLE);
			tv5.setVisibility(View.VISIBLE);
		} else if (type == 11) {
			// Type 11 reuses the look_click string as the third label and leaves tv2 empty, so the
			// middle slot shows only the large arrow icon.
			tvTitle.setText(mContext
					.getString(R.string.main_adapter_go_health_look));
			tvClick.setText(mContext
					.getString(R.string.main_adapter_go_health_look_click));
			tv1.setText(mContext.getString(R.string.main_adapter_go_health_ytj));
			tv2.setText("");
			tv3.setText(mContext
					.getString(R.string.main_adapter_go_health_look_click));
			tv1.setTextColor(mContext.getResources().getColor(
					R.color.glucose_content_ok));
			tv3.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_go_health_tv));
			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_go_health_ytj_nor);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv1.setCompoundDrawables(null, drawable, null, null);

			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_go_health_jt_big);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv2.setCompoundDrawables(null, drawable, null, null);

			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_go_health_ckbg);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv3.setCompoundDrawables(null, drawable, null, null);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
		}

	}

	/**
	 * Expects value1 to hold three comma-separated fields and value2 and value3 two each; fewer
	 * fields make the array indexing throw ArrayIndexOutOfBoundsException, and a null value makes
	 * split throw.
	 */
	private void initHealthFw(MainDto dto, View convertView) {
		TextView tvCq = convertView.findViewById(R.id.tv_health_fw_cq);
		TextView tvCh = convertView.findViewById(R.id.tv_health_fw_ch);
		TextView tvSq = convertView.findViewById(R.id.tv_health_fw_sq);

		TextView tvHight = convertView.findViewById(R.id.tv_health_fw_hight);
		TextView tvLow = convertView.findViewById(R.id.tv_health_fw_low);

		TextView tvFood = convertView.findViewById(R.id.tv_health_fw_food);
		TextView tvSport = convertView.findViewById(R.id.tv_health_fw_sport);

		// Example: value1 "5.6,7.8,6.2" puts 5.6, 7.8 and 6.2 into the three text views in that
		// order.
		String[] suger = dto.getValue1().split(",");
		tvCq.setText(suger[0]);
		tvCh.setText(suger[1]);
		tvSq.setText(suger[2]);

		String[] pressure = dto.getValue2().split(",");
		tvHight.setText(pressure[0]);
		tvLow.setText(pressure[1]);

		String[] food = dto.getValue3().split(",");
		tvFood.setText(food[0]);
		tvSport.setText(food[1]);
	}

	/**
	 * Picks an icon and a title per card type and renders the context as HTML in the body. The
	 * body colour is reset to the default here first, so the special colour that type 25 sets does
	 * not carry over to other types on a recycled row.
	 */
	private void initAnalyse(MainDto dto, View convertView) {
		TextView tvDelTitle = convertView.findViewById(R.id.tv_del_title);
		TextView tvDelCon = convertView.findViewById(R.id.tv_del_con);
		tvDelCon.setTextColor(mContext.getResources().getColor(
				R.color.health_car_sleep_title));
		// Stays null when the type matches none of the branches; the title's icon is then left
		// unchanged, because setCompoundDrawables is only called when a drawable was chosen.
		Drawable drawable = null;
		if (dto.getCardType() == 13) {
			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_doctor_advice);
			tvDelTitle
					.setText(mContext
							.getString(R.string.main_mine_adapter_doctor_advice));
			tvDelCon.setText(Html.fromHtml(dto.getContext()));
		} else if (dto.getCardType() == 25) {
			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_doctor_fz);
			tvDelTitle.setText(mContext
					.getString(R.string.main_mine_adapter_doctor_fz));
			tvDelCon.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_doctor_follow_content));
			tvDelCon.setText(Html.fromHtml(dto.getContext()));
		} else if (dto.getCardType() == 26) {
			drawable = convertView.getResources().getDrawable(
					R.drawable.health_car_doctor_follow);
			tvDelTitle.setText(mContext
					.getString(R.string.main_mine_adapter_doctor_follow));
			tvDelCon.setText(Html.fromHtml(dto.getContext()));
		} else if (dto.getCardType() == 20) {
			drawable = convertView.getResources().getDrawable(
					R.drawable.health_car_health_report);
			tvDelTitle.setText(dto.getValue1());
			tvDelCon.setText(Html.fromHtml(dto.getContext()));
		} else if (dto.getCardType() == 21) {
			drawable = convertView.getResources().getDrawable(
					R.drawable.health_car_test);
			tvDelTitle.setText(dto.getValue1());
			tvDelCon.setText(Html.fromHtml(dto.getContext()));
		} else if (dto.getCardType() == 22 || dto.getCardType() == 23) {
			drawable = convertView.getResources().getDrawable(
					R.drawable.health_car_analyse);
			tvDelTitle.setText(dto.getValue1());
			tvDelCon.setText(Html.fromHtml(dto.getContext()));
		} else if (dto.getCardType() == 24) {
			drawable = convertView.getResources().getDrawable(
					R.drawable.health_car_nj_report);
			tvDelTitle.setText(dto.getValue1());
			tvDelCon.setText(Html.fromHtml(dto.getContext()));
		} else if (dto.getCardType() == 27) {
			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_events);
			tvDelTitle.setText(dto.getValue1());
			tvDelCon.setText(Html.fromHtml(dto.getContext()));
		} else if (dto.getCardType() == 29) {
			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_follow_icon);
			// Type 29 builds its title by putting the fixed prefix before value1 instead of using
			// a string resource.
			tvDelTitle.setText("您关注的" + dto.getValue1());
			tvDelCon.setText(Html.fromHtml(dto.getContext()));
		} else if (dto.getCardType() == 34) {
			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_update);
			tvDelTitle.setText(mContext
					.getString(R.string.main_mine_adapter_update));
			tvDelCon.setText(Html.fromHtml(dto.getContext()));
		} else if (dto.getCardType() == 35) {
			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_del);
			tvDelTitle.setText(mContext
					.getString(R.string.main_mine_adapter_del));
			// Every "@" in the context is replaced with a newline before the text is parsed as
			// HTML.
			tvDelCon.setText(Html.fromHtml(dto.getContext().replaceAll("@",
					"\n")));
		} else if (dto.getCardType() == 43) {
			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_qc_alert_icon);
			tvDelTitle.setText(dto.getValue1());
			tvDelCon.setText(Html.fromHtml(dto.getContext()));
		} else if (dto.getCardType() == 33) {
			drawable = convertView.getResources().getDrawable(
					R.drawable.main_adapter_kzfw);
			tvDelTitle
					.setText(mContext.getString(R.string.main_mine_adapter_tz));
			tvDelCon.setText(Html.fromHtml(dto.getContext()));
		}

		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvDelTitle.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * Fills the doctor card with the avatar from value2, a greeting that names the current user,
	 * the context as body and a label on the right chosen by card type.
	 */
	private void initDoctor(MainDto dto, View convertView) {
		TextView tvRight = convertView.findViewById(R.id.tv_doctor_right);
		AsyncAvatarView mPortrait = convertView.findViewById(R.id.mPortrait);
		convertView.findViewById(R.id.tv_doctor_line).setLayerType(
				View.LAYER_TYPE_SOFTWARE, null);

		// The default image is set both as fallback and as the current image before value2 is
		// handed over as the avatar URL, so the view shows the default at once instead of a
		// picture from an earlier bind.
		mPortrait.setScalaPixel(0);
		mPortrait.setDefaultImg(R.drawable.doctor_defalut_heard_icon);
		mPortrait.setImageResource(R.drawable.doctor_defalut_heard_icon);
		mPortrait.setImageHttpURL(dto.getValue2());

		TextView tvTitle = convertView.findViewById(R.id.tv_doctor_title);
		TextView tvContent = convertView.findViewById(R.id.tv_doctor_content);
		// Prefers the user's nickname from the injected Configure and falls back to the account
		// user name when the nickname is empty.
		String nickName = GuiceContainer.get(Configure.class).getUserNickName();
		if (StringUtils.isEmpty(nickName)) {
			nickName = GuiceContainer.get(Configure.class).getUserName();
		}
		tvTitle.setText(mContext
				.getString(R.string.main_adapter_doctor_username) + nickName);
		tvContent.setText(dto.getContext());

		if (dto.getCardType() == 31) {
			tvRight.setText(mContext.getString(R.string.main_adapter_doctor));
			tvRight.setTextColor(mContext.getResources().getColor(
					R.color.select_doctor_blue));
		} else if (dto.getCardType() == 32) {
			tvRight.setText(mContext
					.getString(R.string.main_adapter_groom_doctor));
			tvRight.setTextColor(mContext.getResources().getColor(
					R.color.select_doctor_green));
		} else {
			tvRight.setText("");
		}

	}

	/**
	 * Each of the four alert types sets its own title, body, icon and action text. Type 15 uses
	 * the _after strings only when value1 is exactly "1"; any other or empty value1 gives the
	 * plain glucose alert strings.
	 */
	private void initAlert(MainDto dto, View convertView) {
		TextView tvAlertTitle = convertView.findViewById(R.id.tv_alert_title);
		TextView tvAlertContent = convertView
				.findViewById(R.id.tv_alert_content);
		ImageView ivAlert = convertView.findViewById(R.id.iv_alert);
		TextView tvRight = convertView.findViewById(R.id.tv_alert_right);
		if (dto.getCardType() == 15) {
			ivAlert.setImageResource(R.drawable.suger_img);
			if (StringUtils.isNotEmpty(dto.getValue1())
					&& dto.getValue1().equals("1")) {
				tvAlertTitle.setText(mContext
						.getString(R.string.health_car_alert_suger_after_title));
				tvAlertContent
						.setText(mContext
								.getString(R.string.health_car_alert_suger_after));
			} else {
				tvAlertTitle.setText(mContext
						.getString(R.string.health_advice_suger_alert));
				tvAlertContent.setText(mContext
						.getString(R.string.health_car_alert_suger));
			}

			tvRight.setText("去记录");
		} else if (dto.getCardType() == 16) {
			tvAlertTitle.setText(mContext
					.getString(R.string.health_advice_pressure_alert));
			tvAlertContent.setText(mContext
					.getString(R.string.health_car_alert_pressure));
			ivAlert.setImageResource(R.drawable.pressuer_img);
			tvRight.setText("去记录");
		} else if (dto.getCardType() == 41) {
			tvAlertTitle.setText(mContext
					.getString(R.string.health_advice_sport_alert));
			tvAlertContent.setText(mContext
					.getString(R.string.health_car_alert_sport));
			ivAlert.setImageResource(R.drawable.record_sport_icon);
			tvRight.setText("去运动");
		} else if (dto.getCardType() == 18) {
			tvAlertTitle.setText(mContext
					.getString(R.string.health_advice_sleep_alert));
			tvAlertContent.setText(mContext
					.getString(R.string.health_car_alert_sleep));
			ivAlert.setImageResource(R.drawable.sleep_img);
			tvRight.setText("去睡眠");
		}
	}

	/**
	 * Fills the food recommendation card: a new list adapter bound to the row's list view, a meal
	 * label chosen from value1 and the context as the reason text.
	 */
	private void initFoodRecommend(MainDto dto, View convertView) {
		TextView tvRecommendType = convertView
				.findViewById(R.id.tv_recommend_type);
		TextView tvWhy = convertView.findViewById(R.id.tv_recommend_why);
		MyListView list = convertView.findViewById(R.id.food_recommend_list);

		// A new food recommendation adapter is made on each bind, so every row that shows this
		// card keeps its own list.
		foodRecommendAdapter = new HealthCarFoodRecommendAdapter(mContext);
		list.setAdapter(foodRecommendAdapter);
		if (dto.getList() != null) {
			foodRecommendAdapter.changeData(dto.getList());
		}
		// The mapping is not in index order: "1" selects food_record_name_1, "2"
		// food_record_name_4, "3" food_record_name_2 and "5" food_record_name_3. Any other value,
		// including "4", leaves the label empty.
		String str = "";
		if (dto.getValue1().equals("1")) {
			str = mContext.getResources().getString(R.string.food_record_name_1);
		} else if (dto.getValue1().equals("2")) {
			str = mContext.getResources().getString(R.string.food_record_name_4);
		} else if (dto.getValue1().equals("3")) {
			str = mContext.getResources().getString(R.string.food_record_name_2);
		} else if (dto.getValue1().equals("5")) {
			str = mContext.getResources().getString(R.string.food_record_name_3);
		}
		tvRecommendType.setText(str);
		tvWhy.setText(dto.getContext());
	}

	/**
	 * value1 is the title and context the body for both input types; only the click text and icon
	 * depend on whether the type is 62 or 61.
	 */
	private void initInput(MainDto dto, View convertView) {
		TextView tvTitle = convertView.findViewById(R.id.tv_suger_input_title);
		TextView tvContent = convertView.findViewById(R.id.tv_suger_input_con);
		TextView tvClick = convertView.findViewById(R.id.tv_suger_input_click);
		ImageView ivIcon = convertView.findViewById(R.id.iv_suger_input);
		tvTitle.setText(dto.getValue1());
		tvContent.setText(dto.getContext());
		if (dto.getCardType() == 62) {
			tvClick.setText(mContext
					.getString(R.string.main_adapter_pressure_record_click));
			ivIcon.setImageResource(R.drawable.pressuer_img);
		} else if (dto.getCardType() == 61) {
			tvClick.setText(mContext
					.getString(R.string.main_adapter_suger_record_click));
			ivIcon.setImageResource(R.drawable.suger_img);
		}
	}

	/**
	 * Fills up to three expert post slots from the dto's list. A slot is shown only when the list
	 * has an entry at that index; with two entries, for example, slots 1 and 2 are filled and slot
	 * 3 is hidden. A null list hides all three.
	 */
	private void initExpert(MainDto dto, View convertView) {
		RelativeLayout rl1 = convertView.findViewById(R.id.rl_expert_1);
		RelativeLayout rl2 = convertView.findViewById(R.id.rl_expert_2);
		RelativeLayout rl3 = convertView.findViewById(R.id.rl_expert_3);

		TextView tvTitle1 = convertView.findViewById(R.id.tv_expert_title_1);
		TextView tvName1 = convertView.findViewById(R.id.tv_expert_name_1);
		TextView tvContent1 = convertView.findViewById(R.id.tv_expert_content_1);
		TextView tvMessage1 = convertView.findViewById(R.id.tv_expert_message_1);

		TextView tvTitle2 = convertView.findViewById(R.id.tv_expert_title_2);
		TextView tvName2 = convertView.findViewById(R.id.tv_expert_name_2);
		TextView tvContent2 = convertView.findViewById(R.id.tv_expert_content_2);
		TextView tvMessage2 = convertView.findViewById(R.id.tv_expert_message_2);

		TextView tvTitle3 = convertView.findViewById(R.id.tv_expert_title_3);
		TextView tvName3 = convertView.findViewById(R.id.tv_expert_name_3);
		TextView tvContent3 = convertView.findViewById(R.id.tv_expert_content_3);
		TextView tvMessage3 = convertView.findViewById(R.id.tv_expert_message_3);

		// Each slot's truncated body text is reused from its expertCon cache when that cache still
		// matches the post, otherwise it is measured again. click is attached per slot, and its
		// handler reads the list entry at the same index, which exists because the slot is only
		// wired when the list is long enough.
		if (dto.getList() != null) {
			int size = dto.getList().size();
			if (size >= 1) {
				MainChildDto expertForumDto = (MainChildDto) dto.getList()
						.get(0);
				initExpertData(expertForumDto, tvTitle1, tvName1, tvMessage1,
						rl1);
				// A cache that is empty or cut from another post means this slot has not been
				// measured for this post, so the text is truncated after layout. Otherwise the
				// cached two-line text is reused as it stands.
				if (!isCachedFor(expertCon1, expertForumDto.getContent())) {
					initExpertContent(tvContent1, expertForumDto.getContent(),
							0);
				} else {
					tvContent1.setText(expertCon1);
				}
				click(dto, rl1);
			} else {
				rl1.setVisibility(View.GONE);
			}
			if (size >= 2) {
				MainChildDto expertForumDto = (MainChildDto) dto.getList()
						.get(1);
				initExpertData(expertForumDto, tvTitle2, tvName2, tvMessage2,
						rl2);
				if (!isCachedFor(expertCon2, expertForumDto.getContent())) {
					initExpertContent(tvContent2, expertForumDto.getContent(),
							1);
				} else {
					tvContent2.setText(expertCon2);
				}
				click(dto, rl2);
			} else {
				rl2.setVisibility(View.GONE);
			}
			if (size >= 3) {
				MainChildDto expertForumDto = (MainChildDto) dto.getList()
						.get(2);
				initExpertData(expertForumDto, tvTitle3, tvName3, tvMessage3,
						rl3);
				if (!isCachedFor(expertCon3, expertForumDto.getContent())) {
					initExpertContent(tvContent3, expertForumDto.getContent(),
							2);
				} else {
					tvContent3.setText(expertCon3);
				}
				click(dto, rl3);
			} else {
				rl3.setVisibility(View.GONE);
			}

		} else {
			rl1.setVisibility(View.GONE);
			rl2.setVisibility(View.GONE);
			rl3.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the slot visible and fills its author badge, title and reply count. User types 5 and 8
	 * show the author's own name on their two background colours; any other type shows a fixed
	 * label on the second colour.
	 */
	private void initExpertData(MainChildDto expertForumDto, TextView tvTitle,
			TextView tvName, TextView tvMessage, RelativeLayout rl) {
		rl.setVisibility(View.VISIBLE);
		if (expertForumDto.getUserType() == 5) {
			tvName.setText(expertForumDto.getUserName());
			tvName.setBackgroundColor(Color.parseColor("#76c0fd"));
		} else if (expertForumDto.getUserType() == 8) {
			tvName.setText(expertForumDto.getUserName());
			tvName.setBackgroundColor(Color.parseColor("#73d0a4"));
		} else {
			tvName.setText("U糖健康顾问");
			tvName.setBackgroundColor(Color.parseColor("#73d0a4"));
		}

		// trim is called on the title directly, so a post with a null title throws here.
		tvTitle.setText(expertForumDto.getTitle().trim());
		// An empty number shows "0" instead of a blank count.
		if (StringUtils.isEmpty(expertForumDto.getNumber())) {
			tvMessage.setText("0");
		} else {
			tvMessage.setText(expertForumDto.getNumber());
		}
	}

	/**
	 * True only when the cache is a non-empty string ending in "..." and the post content starts
	 * with the cached text minus those three dots. Example: cache "Blood sugar rises aft..." and
	 * content "Blood sugar rises after meals" gives true, while the same cache against a different
	 * post gives false, so a cache written for another post is not reused.
	 */
	private boolean isCachedFor(String cached, String content) {
		return StringUtils.isNotEmpty(cached) && content != null
				&& cached.endsWith("...")
				&& content.startsWith(cached.substring(0, cached.length() - 3));
	}

	/**
	 * 内容超过两行时截断为两行，并缓存截断后的内容
	 */
	private void initExpertContent(final TextView tvContent,
			final String content, final int num) {
		// The full text is set first so the TextView can lay it out; the line count needed to
		// truncate is only known after the next layout pass, which the listener below waits for.
		tvContent.setText(content);
		final ViewTreeObserver observer = tvContent.getViewTreeObserver();
		// The listener removes itself on its first call, so each bind measures once. If the text
		// fits in two lines nothing is cached, and later binds measure again.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = tvContent.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
				if (tvContent.getLineCount() > 2) {
					// getLineEnd(1) is the character offset just past the second line. For
					// example, if the second line ends at offset 40, the first 37 characters are
					// kept and "..." is appended, giving 40 characters, so the result fits in
					// about the same two lines.
					int lineEndIndex = tvContent.getLayout().getLineEnd(1);
					String text = tvContent.getText().subSequence(0,
							lineEndIndex - 3)
							+ "...";
					tvContent.setText(text);
					// num is the slot index passed in by initExpert: 0, 1 and 2 write expertCon1,
					// expertCon2 and expertCon3. Other values leave the caches alone.
					switch (num) {
					case 0:
						expertCon1 = text;
						break;
					case 1:
						expertCon2 = text;
						break;
					case 2:
						expertCon3 = text;
						break;
					}

				}
			}
		});

	}

	/**
	 * Fills the event card: a header image from value2, a status from dataId, a title from value1,
	 * a location line from context and up to two child event rows from the list.
	 */
	private void initEvent(MainDto dto, View convertView) {

		AsyncAvatarView mPortrait = convertView.findViewById(R.id.event_img);
		mPortrait.setScalaPixel(0);
		mPortrait.setDefaultImg(R.drawable.health_advice_adapter_default_img);
		mPortrait
				.setImageResource(R.drawable.health_advice_adapter_default_img);
		mPortrait.setImageHttpURL(dto.getValue2());

		TextView tvTitle = convertView.findViewById(R.id.tv_event_title);
		TextView tvCity = convertView.findViewById(R.id.tv_event_city);
		TextView tvStatus = convertView.findViewById(R.id.tv_activity_status);
		// dataId "1" and "2" each set a status text; any other value leaves the status text as it
		// was.
		if (StringUtils.isNotEmpty(dto.getDataId())
				&& dto.getDataId() != "null") {
			if (dto.getDataId().equals("1")) {
				tvStatus.setText("预告");
			} else if (dto.getDataId().equals("2")) {
				tvStatus.setText("进行中");
			}
		}

		tvTitle.setText(dto.getValue1());
		// The context must contain "#" and split into at least two parts; for example
		// "CityA#District" shows "CityA · District". Otherwise the city line is left unchanged.
		if (StringUtils.isNotEmpty(dto.getContext())
				&& dto.getContext().indexOf("#") != -1) {
			String[] split = dto.getContext().split("#");
			if (split != null && split.length > 1) {
				tvCity.setText(split[0] + " · " + split[1]);
			}
		}

		// Both child rows and their divider lines start hidden; initEventData makes a row visible
		// only when it is given a list entry.
		RelativeLayout rl1 = convertView.findViewById(R.id.ll_event_1);
		TextView line1 = convertView.findViewById(R.id.tv_event_line_1);
		TextView tvState1 = convertView.findViewById(R.id.tv_event_state_1);
		TextView tvTitle1 = convertView.findViewById(R.id.tv_event_title_1);
		ImageView ivEvent1 = convertView.findViewById(R.id.iv_event_1);
		rl1.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
		RelativeLayout rl2 = convertView.findViewById(R.id.ll_event_2);
		TextView line2 = convertView.findViewById(R.id.tv_event_line_2);
		TextView tvState2 = convertView.findViewById(R.id.tv_event_state_2);
		TextView tvTitle2 = convertView.findViewById(R.id.tv_event_title_2);
		ImageView ivEvent2 = convertView.findViewById(R.id.iv_event_2);
		rl2.setVisibility(View.GONE);
		line2.setVisibility(View.GONE);

		// Listeners are attached before the rows are filled; the handlers read list entries 0 and
		// 1, and a row can only be tapped once initEventData has made it visible.
		click(dto, rl1);
		click(dto, rl2);
		// Only lists of exactly one or two entries fill rows; an empty list or one with three or
		// more entries leaves both rows hidden. getList must not be null here, since size is
		// called on it directly.
		int size = dto.getList().size();
		if (size == 1) {
			initEventData((MainChildDto) dto.getList().get(0), rl1, line1,
					tvTitle1, tvState1, ivEvent1);
		}
		if (size == 2) {
			initEventData((MainChildDto) dto.getList().get(0), rl1, line1,
					tvTitle1, tvState1, ivEvent1);
			initEventData((MainChildDto) dto.getList().get(1), rl2, line2,
					tvTitle2, tvState2, ivEvent2);
		}

	}

	/**
	 * Shows one child event row. Flag "1" and "2" each set their own state text, colours and arrow
	 * icon; any other flag keeps the styling from before. The title always becomes area, " · " and
	 * title.
	 */
	private void initEventData(MainChildDto dto, RelativeLayout rl,
			TextView line, TextView tvTitle, TextView tvState, ImageView ivEvent) {
		rl.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
		if (StringUtils.isNotEmpty(dto.getFlag())
				&& dto.getFlag() != "null") {
			if (dto.getFlag().equals("1")) {
				tvState.setText("即将开始");
				tvTitle.setTextColor(mContext.getResources().getColor(
						R.color.recharge_detail_activity_time));
				tvState.setTextColor(mContext.getResources().getColor(
						R.color.recharge_detail_activity_time));
				ivEvent.setImageResource(R.drawable.health_car_event_right_gray_black);

			} else if (dto.getFlag().equals("2")) {
				tvTitle.setTextColor(mContext.getResources().getColor(
						R.color.black_color));
				tvState.setTextColor(mContext.getResources().getColor(
						R.color.title_red));
				ivEvent.setImageResource(R.drawable.health_car_event_right_black);
				tvState.setText("进行中");
			}
		}

		tvTitle.setText(dto.getArea() + " · " + dto.getTitle());
	}

	/**
	 * Binds every card type handled by the suger container. All optional sub-views are hidden
	 * first and then only the ones the card's type uses are shown again, so a row that earlier
	 * held another type does not keep its extra parts.
	 */
	private void initSuger(MainDto dto, View convertView) {
		TextView tvTitle = convertView.findViewById(R.id.tv_suger_title);
		TextView tvData = convertView.findViewById(R.id.tv_suger_data);
		TextView tvDataDw = convertView.findViewById(R.id.tv_suger_data_dw);
		TextView tvXl = convertView.findViewById(R.id.tv_suger_data_2);
		TextView tvXlDw = convertView.findViewById(R.id.tv_suger_data_2_dw);
		TextView tvState = convertView.findViewById(R.id.tv_suger_state);
		ImageView ivImg = convertView.findViewById(R.id.suger_iv_draw);
		ImageView ivStateIcon = convertView.findViewById(R.id.iv_state_icon);
		ImageView ivStateIconTop = convertView
				.findViewById(R.id.iv_state_icon_top);
		TextView tvCenterData = convertView
				.findViewById(R.id.tv_suger_center_data);
		TextView tvRight = convertView.findViewById(R.id.tv_suger_data_right);
		tvCenterData.setVisibility(View.GONE);
		tvRight.setVisibility(View.GONE);
		tvData.setVisibility(View.GONE);
		tvDataDw.setVisibility(View.GONE);
		ivImg.setVisibility(View.GONE);
		ivStateIcon.setVisibility(View.GONE);
		tvXl.setVisibility(View.GONE);
		tvXlDw.setVisibility(View.GONE);
		tvState.setVisibility(View.GONE);
		ivStateIconTop.setVisibility(View.GONE);
		TextView tvLeftTitle = convertView
				.findViewById(R.id.tv_suger_con_left_title);
		TextView tvLeftText1 = convertView
				.findViewById(R.id.tv_suger_con_left_text_1);
		TextView tvLeftText2 = convertView
				.findViewById(R.id.tv_suger_con_left_text_2);
		TextView tvLeftData = convertView
				.findViewById(R.id.tv_suger_con_left_data);
		RelativeLayout rlLeft = convertView.findViewById(R.id.rl_suger_con_left);

		TextView tvRightTitle = (TextView) convertView
				.findViewById(R.id.tv_suger_con_right_title);
		TextView tvRightText1 = (TextView) convertView
				.findViewById(R.id.tv_suger_con_right_text_1);
		TextView tvRightText2 = (TextView) convertView
				.findViewById(R.id.tv_suger_con_right_text_2);
		TextView tvRightData = (TextView) convertView
				.findViewById(R.id.tv_suger_con_right_data);
		RelativeLayout rlRight = (RelativeLayout) convertView
				.findViewById(R.id.rl_suger_con_right);

		View nj = convertView.findViewById(R.id.ll_niao_jian);
		View food = convertView.findViewById(R.id.container_ll_food);
		View other = convertView.findViewById(R.id.container_ll_other);
		View sleep = convertView.findViewById(R.id.container_ll_sleep);
		View sport = convertView.findViewById(R.id.container_ll_sport);
		sport.setVisibility(View.GONE);
		MyListView listDrug = convertView.findViewById(R.id.list_drug);
		listDrug.setVisibility(View.GONE);
		TextView tvMoodData = convertView.findViewById(R.id.tv_mood);
		tvMoodData.setVisibility(View.GONE);
		other.setVisibility(View.GONE);
		food.setVisibility(View.GONE);
		nj.setVisibility(View.GONE);
		sleep.setVisibility(View.GONE);

		// The left and right panels get click handlers for every type; which screen they open is
		// decided in click from the card type at tap time.
		int type = dto.getCardType();
		click(dto, rlLeft);
		click(dto, rlRight);

		TextView ycLine = convertView.findViewById(R.id.tv_con_line);
		LinearLayout llYc = convertView.findViewById(R.id.ll_suger_yc_draw);
		TextView ycTitle = convertView.findViewById(R.id.tv_suger_yc_title);
		// The numeric views use the asset typeface, the forecast strip and its title are hidden,
		// the state icon is cleared to a transparent picture and the main number colour is reset,
		// because type 75 recolours these views.
		tvData.setTypeface(typeface);
		tvDataDw.setTypeface(typeface);
		tvXl.setTypeface(typeface);
		tvXlDw.setTypeface(typeface);
		tvCenterData.setTypeface(typeface);
		ycLine.setVisibility(View.GONE);
		llYc.setVisibility(View.GONE);
		ycTitle.setVisibility(View.GONE);
		ivStateIcon.setImageResource(R.drawable.transparent_pic);
		tvData.setTextColor(mContext.getResources().getColor(
				R.color.main_data_color));
		tvDataDw.setTextColor(mContext.getResources().getColor(
				R.color.main_data_color));

		// Both counts treat an empty value or the literal text "null" as zero, so a server value
		// that arrives as the string "null" shows 0.
		if (StringUtils.isEmpty(dto.getReadCount())
				|| dto.getReadCount().equals("null")) {
			tvRightData.setText("0");
		} else {
			tvRightData.setText(dto.getReadCount());
		}

		if (StringUtils.isEmpty(dto.getUnreadCount())
				|| dto.getUnreadCount().equals("null")) {
			tvLeftData.setText("0");
		} else {
			tvLeftData.setText(dto.getUnreadCount());
		}

		// Type 71 gets its own left panel title, colour and first line; every other type shares
		// the health advice title and colour. Both use the same second line.
		if (type == 71) {
			tvLeftTitle
					.setText(mContext
							.getString(R.string.main_mine_adapter_suger_advice));
			tvLeftTitle.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_suger_advice));
			tvLeftData.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_suger_advice));
			tvLeftText1
					.setText(mContext.getString(R.string.main_adapter_kt_text_1));
			tvLeftText2
					.setText(mContext.getString(R.string.main_adapter_kt_text_2));
		} else {
			tvLeftTitle.setText(mContext.getString(R.string.health_advice_title));
			tvLeftTitle.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_suger));
			tvLeftData.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_suger));
			tvLeftText1.setText(mContext
					.getString(R.string.main_adapter_jkjy_text_1));
			tvLeftText2
					.setText(mContext.getString(R.string.main_adapter_kt_text_2));
		}

		if (type == 71) {
			// Type 71 shows the latest value from value1 through subZeroAndDot with a fixed unit,
			// the chart bitmap from the dto when there is one, and a state icon chosen from
			// value3.
			tvData.setVisibility(View.VISIBLE);
			tvDataDw.setVisibility(View.VISIBLE);
			ivImg.setVisibility(View.VISIBLE);
			ivStateIcon.setVisibility(View.VISIBLE);
			tvDataDw.setText("mmol/L");
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_suger));
			tvTitle.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_suger));
			if (dto.getBitmap() != null) {
				ivImg.setImageBitmap(dto.getBitmap());
			}

			tvData.setText(StringUtils.subZeroAndDot(dto.getValue1()));
			// value3 "0", "1" and "2" pick three icons; any other value hides the icon. getValue3
			// must not be null here, since equals is called on it.
			if (dto.getValue3().equals("0")) {
				ivStateIcon.setImageResource(R.drawable.main_dapter_shou_icon);
			} else if (dto.getValue3().equals("1")) {
				ivStateIcon.setImageResource(R.drawable.main_dapter_ly_icon);
			} else if (dto.getValue3().equals("2")) {
				ivStateIcon.setImageResource(R.drawable.main_dapter_he_icon);
			} else {
				ivStateIcon.setVisibility(View.GONE);
			}

			// The forecast strip fills only when str has exactly seven entries; each label shows
			// the entry followed by "/7" and uses the bitmap at the same index. Example: str[3]
			// "5" shows "5/7" next to bitmap 3. The bitmap list must then hold at least seven
			// entries.
			if (dto.getStr() != null && dto.getStr().length == 7) {
				ImageView iv1 = convertView.findViewById(R.id.iv_suger_yc_1);
				TextView tv1 = convertView.findViewById(R.id.tv_suger_yc_1);
				ImageView iv2 = convertView.findViewById(R.id.iv_suger_yc_2);
				TextView tv2 = convertView.findViewById(R.id.tv_suger_yc_2);
				ImageView iv3 = convertView.findViewById(R.id.iv_suger_yc_3);
				TextView tv3 = convertView.findViewById(R.id.tv_suger_yc_3);
				ImageView iv4 = convertView.findViewById(R.id.iv_suger_yc_4);
				TextView tv4 = convertView.findViewById(R.id.tv_suger_yc_4);
				ImageView iv5 = convertView.findViewById(R.id.iv_suger_yc_5);
				TextView tv5 = convertView.findViewById(R.id.tv_suger_yc_5);
				ImageView iv6 = convertView.findViewById(R.id.iv_suger_yc_6);
				TextView tv6 = convertView.findViewById(R.id.tv_suger_yc_6);

				TextView tv0 = convertView.findViewById(R.id.tv_suger_yc_0);
				ImageView iv0 = convertView.findViewById(R.id.iv_suger_yc_0);

				tv1.setText(dto.getStr()[1] + "/7");
				iv1.setImageBitmap((Bitmap) dto.getBitmaps().get(1));

				tv2.setText(dto.getStr()[2] + "/7");
				iv2.setImageBitmap((Bitmap) dto.getBitmaps().get(2));

				tv3.setText(dto.getStr()[3] + "/7");
				iv3.setImageBitmap((Bitmap) dto.getBitmaps().get(3));

				tv4.setText(dto.getStr()[4] + "/7");
				iv4.setImageBitmap((Bitmap) dto.getBitmaps().get(4));

				tv5.setText(dto.getStr()[5] + "/7");
				iv5.setImageBitmap((Bitmap) dto.getBitmaps().get(5));

				tv6.setText(dto.getStr()[6] + "/7");
				iv6.setImageBitmap((Bitmap) dto.getBitmaps().get(6));

				tv0.setText(dto.getStr()[0] + "/7");
				iv0.setImageBitmap((Bitmap) dto.getBitmaps().get(0));
			}
			ycLine.setVisibility(View.VISIBLE);
			llYc.setVisibility(View.VISIBLE);
			ycTitle.setVisibility(View.VISIBLE);

		} else if (type == 72) {
			// Type 72 shows value1 and value2 as "value1/value2" with a fixed unit, the context as
			// the second figure with its own unit, and the state text as it stands. The unit's
			// compound drawables are cleared.
			tvData.setVisibility(View.VISIBLE);
			tvDataDw.setVisibility(View.VISIBLE);
			ivImg.setVisibility(View.VISIBLE);
			ivStateIcon.setVisibility(View.VISIBLE);
			tvTitle.setText(mContext.getString(R.string.main_mine_adapter_pressure));
			tvTitle.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_pressure_low));
			tvDataDw.setText("mmHg");
			tvDataDw.setCompoundDrawables(null, null, null, null);
			tvXl.setText(dto.getContext());
			tvXl.setVisibility(View.VISIBLE);
			tvXlDw.setText("bpm");
			tvXlDw.setVisibility(View.VISIBLE);
			tvState.setText(dto.getState());
			tvState.setVisibility(View.VISIBLE);
			if (dto.getBitmap() != null) {
				ivImg.setImageBitmap(dto.getBitmap());
			}

			tvData.setText(dto.getValue1() + "/" + dto.getValue2());

			// Unlike type 71, value3 "3" shares the icon of "0" here.
			if (dto.getValue3().equals("0") || dto.getValue3().equals("3")) {
				ivStateIcon.setImageResource(R.drawable.main_dapter_shou_icon);
			} else if (dto.getValue3().equals("1")) {
				ivStateIcon.setImageResource(R.drawable.main_dapter_ly_icon);
			} else if (dto.getValue3().equals("2")) {
				ivStateIcon.setImageResource(R.drawable.main_dapter_he_icon);
			} else {
				ivStateIcon.setVisibility(View.GONE);
			}

		} else if (type == 76) {
			// Type 76 shows the weight of the last list entry, so the list is expected in time
			// order with the newest last. An empty list leaves the number as it was, and a null
			// list throws on size.
			tvData.setVisibility(View.VISIBLE);
			tvDataDw.setVisibility(View.VISIBLE);
			ivImg.setVisibility(View.VISIBLE);
			ivStateIcon.setVisibility(View.VISIBLE);
			tvDataDw.setText("kg");
			tvTitle.setText(mContext.getString(R.string.normal_weight));
			tvTitle.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_weight));
			if (dto.getBitmap() != null) {
				ivImg.setImageBitmap(dto.getBitmap());
			}
			if (dto.getList().size() > 0) {
				tvData.setText(StringUtils.subZeroAndDot(""
						+ ((MainChildDto) dto.getList().get(dto.getList().size() - 1)).getWeight()));
			}

			// The state codes differ from the other types: "1" and "3" share the first icon, "2"
			// and "4" pick the other two, and anything else hides the icon.
			if (dto.getValue3().equals("1") || dto.getValue3().equals("3")) {
				ivStateIcon.setImageResource(R.drawable.main_dapter_shou_icon);
			} else if (dto.getValue3().equals("2")) {
				ivStateIcon.setImageResource(R.drawable.main_dapter_ly_icon);
			} else if (dto.getValue3().equals("4")) {
				ivStateIcon.setImageResource(R.drawable.main_dapter_he_icon);
			} else {
				ivStateIcon.setVisibility(View.GONE);
			}
		} else if (type == 81) {
			// Type 81 shows value1 through subZeroAndDot with a percent unit and the chart bitmap,
			// and leaves the state icon as cleared above.
			tvData.setVisibility(View.VISIBLE);
			tvDataDw.setVisibility(View.VISIBLE);
			ivImg.setVisibility(View.VISIBLE);
			ivStateIcon.setVisibility(View.VISIBLE);
			tvDataDw.setText("%");
			tvTitle.setText(mContext.getString(R.string.hemoglobin_title));
			tvTitle.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_hemoglobin));
			if (dto.getBitmap() != null) {
				ivImg.setImageBitmap(dto.getBitmap());
			}
			tvData.setText(StringUtils.subZeroAndDot(dto.getValue1()));
		} else if (type == 73) {
			// Type 73 shows a calorie figure in the centre and delegates the meal bar and labels
			// to initFood.
			food.setVisibility(View.VISIBLE);
			tvTitle.setText(mContext.getString(R.string.normal_food));
			tvTitle.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_food));
			// For context "1", "2" or "3" the figure comes from value2, otherwise from value3.
			// Example: context "2" and value2 "450" show "450kcal" with the unit smaller.
			String data;
			if (dto.getContext().equals("1") || dto.getContext().equals("2")
					|| dto.getContext().equals("3")) {
				data = dto.getValue2();
			} else {
				data = dto.getValue3();
			}
			tvCenterData.setText(getSpannableString(data, "kcal", 22));
			tvCenterData.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_food));
			tvCenterData.setVisibility(View.VISIBLE);
			initFood(dto, convertView);
		} else if (type == 74) {
			// Type 74 draws the sport bar: a progress bar whose maximum is the target from value1,
			// an icon that slides along it to the calories from value2, and a label placed on
			// whichever side of the icon has room.
			tvTitle.setText(mContext.getString(R.string.normal_sport));
			tvTitle.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_sport));
			tvCenterData.setVisibility(View.VISIBLE);
			tvCenterData.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_sport));
			sport.setVisibility(View.VISIBLE);
			ivStateIconTop.setVisibility(View.VISIBLE);
			ivStateIconTop.setImageResource(R.drawable.main_dapter_shou_icon);

			ProgressBar sportProgress = convertView
					.findViewById(R.id.tv_draw_sport);
			TextView tvLeftSport = convertView.findViewById(R.id.tv_left_sport);
			TextView tvRightSport = convertView
					.findViewById(R.id.tv_right_sport);
			ImageView ivSport = convertView.findViewById(R.id.iv_sport);
			tvLeftSport.setTypeface(typeface);
			tvRightSport.setTypeface(typeface);

			// num is pixels per calorie. Example: width 1020 and a target of 2000 give num 0.51.
			// value1 and value2 must parse as numbers, or parseDouble throws
			// NumberFormatException.
			double max = Double.parseDouble(dto.getValue1());
			double num = width / max;
			double calorie = Double.parseDouble(dto.getValue2());
			Drawable drawableDown = null;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivSport
					.getLayoutParams();
			// Below the target the icon variant follows value3 ("1" or "2", "3", "4"); at or above
			// the target the fourth variant is always used. When calorie is below the target and
			// value3 is none of those codes, no drawable is chosen here.
			if (calorie < max) {
				if (dto.getValue3().equals("1") || dto.getValue3().equals("2")) {
					drawableDown = convertView.getResources().getDrawable(
							R.drawable.health_car_sprot_1);
					ivSport.setImageResource(R.drawable.health_car_sprot_1);
				} else if (dto.getValue3().equals("3")) {
					drawableDown = convertView.getResources().getDrawable(
							R.drawable.health_car_sprot_2);
					ivSport.setImageResource(R.drawable.health_car_sprot_2);
				} else if (dto.getValue3().equals("4")) {
					drawableDown = convertView.getResources().getDrawable(
							R.drawable.health_car_sprot_3);
					ivSport.setImageResource(R.drawable.health_car_sprot_3);
				}
			} else {
				drawableDown = convertView.getResources().getDrawable(
						R.drawable.health_car_sprot_4);
				ivSport.setImageResource(R.drawable.health_car_sprot_4);
			}

			// The icon's left margin puts its right edge at the calorie position, clamped to the
			// bar. Example: width 1020, num 0.51, calorie 500 and icon width 60 give 255 - 60 =
			// 195; a calorie of 50 gives 25 - 60, clamped to 0; the maximum margin is 1020 - 60 =
			// 960.
			int nimiWigth = drawableDown.getMinimumWidth();
			int marRight = (int) (calorie * num);
			int right = marRight - nimiWigth;
			if (right < 0)
				right = 0;
			int maxMargin = width - nimiWigth;
			if (right > maxMargin)
				right = maxMargin;
			// Past two thirds of the travel the label goes on the left of the icon, otherwise on
			// the right, so it is not pushed off the bar. With a maximum margin of 960 the
			// threshold is 640; a margin of 195 shows the right label. At or above the target both
			// labels are hidden.
			if (calorie < max) {
				if (right > (maxMargin * 2 / 3)) {
					tvLeftSport.setVisibility(View.VISIBLE);
					tvRightSport.setVisibility(View.GONE);
				} else {
					tvRightSport.setVisibility(View.VISIBLE);
					tvLeftSport.setVisibility(View.GONE);
				}
			} else {
				tvLeftSport.setVisibility(View.GONE);
				tvRightSport.setVisibility(View.GONE);
			}
			layoutParams.leftMargin = right;
			ivSport.setLayoutParams(layoutParams);

			tvLeftSport.setText((int) calorie + "kcal");
			tvRightSport.setText((int) calorie + "kcal");

			// The progress bar is set in whole calories, with the fractional part of both values
			// dropped by the int casts.
			sportProgress.setMax((int) max);
			sportProgress.setProgress((int) calorie);

			// The centre text is the calories followed by "/target kcal", with that suffix drawn
			// at 24 dip in another colour. Example: calorie 500 and target 2000 give
			// "500/2000kcal", and the span covers offset 3 to 12.
			String dw = "/" + (int) max + "kcal";
			String str = (int) calorie + dw;
			SpannableString spannableString = new SpannableString(str);
			spannableString.setSpan(
					new AbsoluteSizeSpan(24, true),
					str.length() - dw.length(),
					str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString
					.setSpan(
							new ForegroundColorSpan(mContext.getResources()
									.getColor(R.color.health_car_mood)),
							str.length() - dw.length(), str.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tvCenterData.setText(spannableString);

		} else if (type == 77) {
			// Type 77 maps value1 "1" to "9" to a mood text and icon. drawable is then used
			// without a null check, so value1 has to be one of those nine codes.
			tvTitle.setText(mContext.getString(R.string.normal_mood));
			tvTitle.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_mood));
			tvMoodData.setVisibility(View.VISIBLE);
			Drawable drawable = null;
			if (dto.getValue1().equals("1")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_1));
				drawable = convertView.getResources().getDrawable(
						R.drawable.health_car_mood_1);
			} else if (dto.getValue1().equals("2")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_2));
				drawable = convertView.getResources().getDrawable(
						R.drawable.health_car_mood_2);
			} else if (dto.getValue1().equals("3")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_3));
				drawable = convertView.getResources().getDrawable(
						R.drawable.health_car_mood_3);
			} else if (dto.getValue1().equals("4")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_4));
				drawable = convertView.getResources().getDrawable(
						R.drawable.health_car_mood_4);
			} else if (dto.getValue1().equals("5")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_5));
				drawable = convertView.getResources().getDrawable(
						R.drawable.health_car_mood_5);
			} else if (dto.getValue1().equals("6")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_6));
				drawable = convertView.getResources().getDrawable(
						R.drawable.health_car_mood_6);
			} else if (dto.getValue1().equals("7")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_7));
				drawable = convertView.getResources().getDrawable(
						R.drawable.health_car_mood_7);
			} else if (dto.getValue1().equals("8")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_8));
				drawable = convertView.getResources().getDrawable(
						R.drawable.health_car_mood_8);
			} else if (dto.getValue1().equals("9")) {
				tvMoodData.setText(mContext.getString(R.string.normal_mood_9));
				drawable = convertView.getResources().getDrawable(
						R.drawable.health_car_mood_9);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tvMoodData.setCompoundDrawables(drawable, null, null, null);
		} else if (type == 80) {
			// Type 80 shows value1 with the glucose_control_data unit in the centre and delegates
			// the per-item arrows to initUrin.
			nj.setVisibility(View.VISIBLE);
			tvCenterData.setVisibility(View.VISIBLE);
			tvCenterData.setText(getSpannableString(dto.getValue1(),
					mContext.getString(R.string.glucose_control_data), 19));
			tvTitle.setText(mContext.getString(R.string.normal_niao_jian));
			tvTitle.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_niao_jian));
			ivStateIconTop.setVisibility(View.VISIBLE);
			ivStateIconTop.setImageResource(R.drawable.main_dapter_ly_icon);
			tvCenterData.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_niao_jian));

			initUrin(dto, convertView);
		} else if (type == 79) {
			// Type 79 shows the container for temperature, cycle range and a third reading, filled
			// by initOther.
			tvTitle.setText(mContext.getString(R.string.normal_other));
			tvTitle.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_other));
			other.setVisibility(View.VISIBLE);
			initOther(dto, convertView);
		} else if (type == 75) {
			// Type 75 shows hours from value1 in the sleep colour, value2 on the right, and start
			// and end times from value3 and context, both formatted to year-month-day-hour-minute.
			// Empty start or end values leave those texts unchanged. The two separator lines are
			// drawn with a software layer.
			sleep.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.tv_sleep_lien_1).setLayerType(
					View.LAYER_TYPE_SOFTWARE, null);
			convertView.findViewById(R.id.tv_sleep_lien_2).setLayerType(
					View.LAYER_TYPE_SOFTWARE, null);
			tvTitle.setText(mContext.getString(R.string.normal_sleep));
			tvTitle.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_sleep));
			tvData.setText(dto.getValue1());
			tvDataDw.setText("小时");
			tvData.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_sleep));
			tvDataDw.setTextColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_sleep));
			tvData.setVisibility(View.VISIBLE);
			tvDataDw.setVisibility(View.VISIBLE);
			tvRight.setText(dto.getValue2());
			tvRight.setVisibility(View.VISIBLE);
			TextView tvStart = convertView.findViewById(R.id.tv_sleep_start);
			TextView tvEnd = convertView.findViewById(R.id.tv_sleep_end);
			if (StringUtils.isNotEmpty(dto.getValue3())) {
				tvStart.setText(AbDateUtil.getStringByFormat(dto.getValue3(),
						AbDateUtil.dateFormatYMDHM));
			}
			if (StringUtils.isNotEmpty(dto.getContext())) {
				tvEnd.setText(AbDateUtil.getStringByFormat(dto.getContext(),
						AbDateUtil.dateFormatYMDHM));
			}

		} else if (type == 78) {
			// Type 78 shows the drug list; the new adapter is set on the list view after its data
			// is filled in.
			tvTitle.setText(mContext.getString(R.string.normal_drug));
			tvTitle.setBackgroundColor(mContext.getResources().getColor(
					R.color.main_adapter_tv_drug));
			listDrug.setVisibility(View.VISIBLE);
			// drugAdapter is made anew on each bind, so each row keeps its own list and a null
			// list shows no drugs.
			drugAdapter = new HealthCarDrugAdapter(mContext);
			if (dto.getList() != null) {
				drugAdapter.changeData(dto.getList());
			}
			listDrug.setAdapter(drugAdapter);
		}

	}

	/**
	 * Each of the three readings shows only when its source value is non-empty and not the literal
	 * "null", and the separator lines appear only between readings that are both shown.
	 */
	private void initOther(MainDto dto, View convertView) {
		TextView tvTw = convertView.findViewById(R.id.tv_other_tw);
		TextView tvSlq = convertView.findViewById(R.id.tv_other_slq);
		TextView tvBm = convertView.findViewById(R.id.tv_other_bm);

		RelativeLayout rlTw = (RelativeLayout) convertView
				.findViewById(R.id.rl_tw);
		RelativeLayout rlBm = (RelativeLayout) convertView
				.findViewById(R.id.rl_bm);
		RelativeLayout rlSlq = (RelativeLayout) convertView
				.findViewById(R.id.rl_slq);
		TextView tvBmLine = (TextView) convertView
				.findViewById(R.id.tv_other_bm_line);
		TextView tvSlqLine = (TextView) convertView
				.findViewById(R.id.tv_other_slq_line);
		// Everything starts hidden so that a reading missing from this card does not keep the row
		// of an earlier bind visible.
		rlTw.setVisibility(View.GONE);
		rlBm.setVisibility(View.GONE);
		rlSlq.setVisibility(View.GONE);
		tvBmLine.setVisibility(View.GONE);
		tvSlqLine.setVisibility(View.GONE);
		tvTw.setTypeface(typeface);
		tvSlq.setTypeface(typeface);
		tvBm.setTypeface(typeface);
		tvSlqLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		tvBmLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		if (StringUtils.isNotEmpty(dto.getValue1())
				&& !dto.getValue1().equals("null")) {
			// Example: value1 "36.50" becomes the subZeroAndDot form of that number followed by
			// "℃".
			tvTw.setText(StringUtils.subZeroAndDot(dto.getValue1()) + "℃");
			rlTw.setVisibility(View.VISIBLE);
		} else {
			tvTw.setText("");
		}

		// Both dates get " 00:00:00" appended so AbDateUtil can parse them, and each is then
		// printed as "MM.dd". Example: two dates in March give "03.01-03.07".
		if (StringUtils.isNotEmpty(dto.getValue2())
				&& !dto.getValue2().equals("null")
				&& StringUtils.isNotEmpty(dto.getValue3())
				&& !dto.getValue3().equals("null")) {
			rlSlq.setVisibility(View.VISIBLE);
			tvSlq.setText(AbDateUtil.getStringByFormat(dto
					.getValue2() + " 00:00:00", "MM.dd")
					+ "-"
					+ AbDateUtil.getStringByFormat(dto.getValue3() + " 00:00:00",
							"MM.dd"));
		} else {
			tvSlq.setText("");
		}

		// Context "0" and "1" pick the two result strings; any other non-empty value shows the row
		// but leaves the text as it was.
		if (StringUtils.isNotEmpty(dto.getContext())
				&& !dto.getContext().equals("null")) {
			rlBm.setVisibility(View.VISIBLE);
			if (dto.getContext().equals("0")) {
				tvBm.setText(mContext
						.getString(R.string.other_look_bian_mi_data_no));
			} else if (dto.getContext().equals("1")) {
				tvBm.setText(mContext
						.getString(R.string.other_look_bian_mi_data_ok));
			}
		} else {
			tvBm.setText("");
		}

		// The cycle separator shows only when both temperature and cycle are visible; the third
		// separator shows when its reading is visible together with either of the other two.
		if ((rlTw.getVisibility() == View.VISIBLE)
				&& (rlSlq.getVisibility() == View.VISIBLE)) {
			tvSlqLine.setVisibility(View.VISIBLE);
		}

		if (((rlBm.getVisibility() == View.VISIBLE) && (rlSlq.getVisibility() == View.VISIBLE))
				|| ((rlBm.getVisibility() == View.VISIBLE) && (rlTw
						.getVisibility() == View.VISIBLE))) {
			tvBmLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 尿检
	 */
	private void initUrin(MainDto dto, View convertView) {
		// Draws the separator line with a software layer and then marks each of the eleven urine
		// items with an up arrow, a down arrow or nothing, according to the comma-separated flags
		// in value2.
		convertView.findViewById(R.id.tv_nj_line).setLayerType(
				View.LAYER_TYPE_SOFTWARE, null);
		TextView tvPh = convertView.findViewById(R.id.tv_nj_ph);
		TextView tvDbz = convertView.findViewById(R.id.tv_nj_dbz);
		TextView tvNdy = convertView.findViewById(R.id.tv_nj_ndy);
		TextView tvYxsy = convertView.findViewById(R.id.tv_nj_yxsy);
		TextView tvQx = convertView.findViewById(R.id.tv_nj_qx);
		TextView tvBxb = convertView.findViewById(R.id.tv_nj_bxb);
		TextView tvBz = convertView.findViewById(R.id.tv_nj_bz);
		TextView tvDt = convertView.findViewById(R.id.tv_nj_dt);
		TextView tvDhs = convertView.findViewById(R.id.tv_nj_dhs);
		TextView tvPtt = convertView.findViewById(R.id.tv_nj_ptt);
		TextView tvWssc = convertView.findViewById(R.id.tv_nj_wssc);
		// value2 must split into at least eleven fields, one per item in the order shown below;
		// fewer fields make the indexing below throw ArrayIndexOutOfBoundsException.
		String[] str = dto.getValue2().split(",");
		/* 向下的图标 */
		Drawable drawableDown = convertView.getResources().getDrawable(
				R.drawable.main_adapter_niao_jian_down);
		// The same two bounded drawables are set on all eleven views, so the bounds only need to
		// be set once here.
		drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(),
				drawableDown.getMinimumHeight());
		/* 向上的图标 */
		Drawable drawableUp = convertView.getResources().getDrawable(
				R.drawable.main_adapter_niao_jian_up);
		drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(),
				drawableUp.getMinimumHeight());
		// Each block follows the same rule: the field equal to URING_UP gets the up arrow on the
		// right, URING_DOWN the down arrow, and any other value clears the right drawable so an
		// arrow from an earlier bind does not remain.
		if (str[0].equals(URING_UP)) {
			tvPh.setCompoundDrawables(null, null, drawableUp, null);
		} else if (str[0].equals(URING_DOWN)) {
			tvPh.setCompoundDrawables(null, null, drawableDown, null);
		} else {
			tvPh.setCompoundDrawables(null, null, null, null);
		}

		if (str[1].equals(URING_UP)) {
			tvDbz.setCompoundDrawables(null, null, drawableUp, null);
		} else if (str[1].equals(URING_DOWN)) {
			tvDbz.setCompoundDrawables(null, null, drawableDown, null);
		} else {
			tvDbz.setCompoundDrawables(null, null, null, null);
		}

		if (str[2].equals(URING_UP)) {
			tvNdy.setCompoundDrawables(null, null, drawableUp, null);
		} else if (str[2].equals(URING_DOWN)) {
			tvNdy.setCompoundDrawables(null, null, drawableDown, null);
		} else {
			tvNdy.setCompoundDrawables(null, null, null, null);
		}

		if (str[3].equals(URING_UP)) {
			tvYxsy.setCompoundDrawables(null, null, drawableUp, null);
		} else if (str[3].equals(URING_DOWN)) {
			tvYxsy.setCompoundDrawables(null, null, drawableDown, null);
		} else {
			tvYxsy.setCompoundDrawables(null, null, null, null);
		}

		if (str[4].equals(URING_UP)) {
			tvQx.setCompoundDrawables(null, null, drawableUp, null);
		} else if (str[4].equals(URING_DOWN)) {
			tvQx.setCompoundDrawables(null, null, drawableDown, null);
		} else {
			tvQx.setCompoundDrawables(null, null, null, null);
		}

		if (str[5].equals(URING_UP)) {
			tvBxb.setCompoundDrawables(null, null, drawableUp, null);
		} else if (str[5].equals(URING_DOWN)) {
			tvBxb.setCompoundDrawables(null, null, drawableDown, null);
		} else {
			tvBxb.setCompoundDrawables(null, null, null, null);
		}

		if (str[6].equals(URING_UP)) {
			tvBz.setCompoundDrawables(null, null, drawableUp, null);
		} else if (str[6].equals(URING_DOWN)) {
			tvBz.setCompoundDrawables(null, null, drawableDown, null);
		} else {
			tvBz.setCompoundDrawables(null, null, null, null);
		}

		if (str[7].equals(URING_UP)) {
			tvDt.setCompoundDrawables(null, null, drawableUp, null);
		} else if (str[7].equals(URING_DOWN)) {
			tvDt.setCompoundDrawables(null, null, drawableDown, null);
		} else {
			tvDt.setCompoundDrawables(null, null, null, null);
		}

		if (str[8].equals(URING_UP)) {
			tvDhs.setCompoundDrawables(null, null, drawableUp, null);
		} else if (str[8].equals(URING_DOWN)) {
			tvDhs.setCompoundDrawables(null, null, drawableDown, null);
		} else {
			tvDhs.setCompoundDrawables(null, null, null, null);
		}

		if (str[9].equals(URING_UP)) {
			tvPtt.setCompoundDrawables(null, null, drawableUp, null);
		} else if (str[9].equals(URING_DOWN)) {
			tvPtt.setCompoundDrawables(null, null, drawableDown, null);
		} else {
			tvPtt.setCompoundDrawables(null, null, null, null);
		}

		if (str[10].equals(URING_UP)) {
			tvWssc.setCompoundDrawables(null, null, drawableUp, null);
		} else if (str[10].equals(URING_DOWN)) {
			tvWssc.setCompoundDrawables(null, null, drawableDown, null);
		} else {
			tvWssc.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * 饮食状态
	 */
	private void initFood(MainDto dto, View convertView) {
		TextView tvFoodState = (TextView) convertView
				.findViewById(R.id.tv_food_state);
		TextView tvFoodType = (TextView) convertView
				.findViewById(R.id.tv_food_type);
		ImageView iv1 = (ImageView) convertView.findViewById(R.id.food_iv_1);
		ImageView iv2 = (ImageView) convertView.findViewById(R.id.food_iv_2);
		ImageView iv3 = (ImageView) convertView.findViewById(R.id.food_iv_3);
		ImageView iv4 = (ImageView) convertView.findViewById(R.id.food_iv_4);
		ImageView iv5 = (ImageView) convertView.findViewById(R.id.food_iv_5);
		ImageView iv6 = (ImageView) convertView.findViewById(R.id.food_iv_6);
		ImageView iv7 = (ImageView) convertView.findViewById(R.id.food_iv_7);
		ImageView iv8 = (ImageView) convertView.findViewById(R.id.food_iv_8);
		ImageView iv9 = (ImageView) convertView.findViewById(R.id.food_iv_9);
		ImageView iv10 = (ImageView) convertView.findViewById(R.id.food_iv_10);
		TextView tvSumKcal = convertView.findViewById(R.id.tv_food_sum_kcal);
		// Shows how much of one meal's calorie budget has been eaten as a row of ten icons. value1
		// is the daily target, value2 plus value3 the calories eaten, and context selects the
		// meal.
		int num = 0;
		double value2 = 0;
		double value3 = 0;
		if (StringUtils.isNotEmpty(dto.getValue2())) {
			value2 = Double.parseDouble(dto.getValue2());
		}
		if (StringUtils.isNotEmpty(dto.getValue3())) {
			value3 = Double.parseDouble(dto.getValue3());
		}
		// Without a target num stays 0, so all ten icons are hidden and the sum text is left
		// unchanged. Empty value2 or value3 count as 0.
		if (StringUtils.isNotEmpty(dto.getValue1())) {
			double max = Double.parseDouble(dto.getValue1());
			// Context "1" or "4" takes 30 percent of the daily target and "2" or "5" takes 40
			// percent. Any other context keeps the full daily target as the budget.
			if (dto.getContext().equals("1") || dto.getContext().equals("4")) {
				max = max * 0.3;
			} else if (dto.getContext().equals("2")
					|| dto.getContext().equals("5")) {
				max = max * 0.4;
			} else if (dto.getContext().equals("3")
					|| dto.getContext().equals("6")) {
				// The third meal gets what is left after the two truncated shares. Example: a
				// target of 1850 gives 555 and 740, so this budget is 1850 - 1295 = 555.
				int morning = (int) ((int) max * 0.3);
				int center = (int) ((int) max * 0.4);
				int night = (int) max - (morning + center);
				max = night;
			}

			// The health_car_sum_kcal string must contain one integer placeholder; the budget is
			// truncated to an int before formatting.
			tvSumKcal.setText(String.format(
					mContext.getString(R.string.health_car_sum_kcal),
					(int) max));
			// Each icon stands for a tenth of the budget. Example: a budget of 555 gives 55.5 per
			// icon, and 300 calories eaten give 5.4, truncated to 5, so five icons show.
			double per = max / 10;
			num = (int) ((value2 + value3) / per);
		}

		// The case value is how many icons show, filled from the first; hidden icons use INVISIBLE
		// so the row keeps its width. Any value not listed, including 10 and above, shows all ten.
		switch (num) {
		case 1:
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.INVISIBLE);
			iv3.setVisibility(View.INVISIBLE);
			iv4.setVisibility(View.INVISIBLE);
			iv5.setVisibility(View.INVISIBLE);
			iv6.setVisibility(View.INVISIBLE);
			iv7.setVisibility(View.INVISIBLE);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
			iv10.setVisibility(View.INVISIBLE);
			break;
		case 2:
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.INVISIBLE);
			iv4.setVisibility(View.INVISIBLE);
			iv5.setVisibility(View.INVISIBLE);
			iv6.setVisibility(View.INVISIBLE);
			iv7.setVisibility(View.INVISIBLE);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
			iv10.setVisibility(View.INVISIBLE);
			break;
		case 3:
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.INVISIBLE);
			iv5.setVisibility(View.INVISIBLE);
			iv6.setVisibility(View.INVISIBLE);
			iv7.setVisibility(View.INVISIBLE);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
			iv10.setVisibility(View.INVISIBLE);
			break;
		case 4:
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.INVISIBLE);
			iv6.setVisibility(View.INVISIBLE);
			iv7.setVisibility(View.INVISIBLE);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
			iv10.setVisibility(View.INVISIBLE);
			break;
		case 5:
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			iv6.setVisibility(View.INVISIBLE);
			iv7.setVisibility(View.INVISIBLE);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
			iv10.setVisibility(View.INVISIBLE);
			break;
		case 6:
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			iv6.setVisibility(View.VISIBLE);
			iv7.setVisibility(View.INVISIBLE);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
			iv10.setVisibility(View.INVISIBLE);
			break;
		case 7:
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			iv6.setVisibility(View.VISIBLE);
			iv7.setVisibility(View.VISIBLE);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
			iv10.setVisibility(View.INVISIBLE);
			break;
		case 8:
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			iv6.setVisibility(View.VISIBLE);
			iv7.setVisibility(View.VISIBLE);
			iv8.setVisibility(View.VISIBLE);
			iv9.setVisibility(View.INVISIBLE);
			iv10.setVisibility(View.INVISIBLE);
			break;
		case 9:
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			iv6.setVisibility(View.VISIBLE);
			iv7.setVisibility(View.VISIBLE);
			iv8.setVisibility(View.VISIBLE);
			iv9.setVisibility(View.VISIBLE);
			iv10.setVisibility(View.INVISIBLE);
			break;
		case 0:
			iv1.setVisibility(View.INVISIBLE);
			iv2.setVisibility(View.INVISIBLE);
			iv3.setVisibility(View.INVISIBLE);
			iv4.setVisibility(View.INVISIBLE);
			iv5.setVisibility(View.INVISIBLE);
			iv6.setVisibility(View.INVISIBLE);
			iv7.setVisibility(View.INVISIBLE);
			iv8.setVisibility(View.INVISIBLE);
			iv9.setVisibility(View.INVISIBLE);
			iv10.setVisibility(View.INVISIBLE);
			break;
		default:
			iv1.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.VISIBLE);
			iv3.setVisibility(View.VISIBLE);
			iv4.setVisibility(View.VISIBLE);
			iv5.setVisibility(View.VISIBLE);
			iv6.setVisibility(View.VISIBLE);
			iv7.setVisibility(View.VISIBLE);
			iv8.setVisibility(View.VISIBLE);
			iv9.setVisibility(View.VISIBLE);
			iv10.setVisibility(View.VISIBLE);
			break;
		}

		// Context "1" to "6" pick food_record_name_1 to _6 in order, while the type label repeats
		// health_car_food_1 to _3 for "4" to "6". Any other context clears both texts.
		String str = "";
		String strType = "";
		if (dto.getContext().equals("1")) {
			str = mContext.getResources().getString(R.string.food_record_name_1);
			strType = mContext.getResources().getString(
					R.string.health_car_food_1);
		} else if (dto.getContext().equals("2")) {
			str = mContext.getResources().getString(R.string.food_record_name_2);
			strType = mContext.getResources().getString(
					R.string.health_car_food_2);
		} else if (dto.getContext().equals("3")) {
			str = mContext.getResources().getString(R.string.food_record_name_3);
			strType = mContext.getResources().getString(
					R.string.health_car_food_3);
		} else if (dto.getContext().equals("4")) {
			str = mContext.getResources().getString(R.string.food_record_name_4);
			strType = mContext.getResources().getString(
					R.string.health_car_food_1);
		} else if (dto.getContext().equals("5")) {
			str = mContext.getResources().getString(R.string.food_record_name_5);
			strType = mContext.getResources().getString(
					R.string.health_car_food_2);
		} else if (dto.getContext().equals("6")) {
			str = mContext.getResources().getString(R.string.food_record_name_6);
			strType = mContext.getResources().getString(
					R.string.health_car_food_3);
		}
		tvFoodState.setText(str);
		tvFoodType.setText(strType);
	}

	/**
	 * 处理一段文字的大小的样式
	 * 
	 * @param data
	 *            要显示的数据
	 * @param dw
	 *            单位
	 * @param dwSize
	 *            单位大小
	 * @return 特殊处理后的字符串
	 */
	private SpannableString getSpannableString(String data, String dw,
			int dwSize) {
		// The whole text is data followed by dw, and only the dw part gets the absolute size in
		// dip and a normal style. Example: data "350", dw "kcal" and size 22 give "350kcal" with
		// the size span on offset 3 to 7.
		String str = data + dw;
		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new AbsoluteSizeSpan(dwSize, true),
				str.length() - dw.length(), str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.NORMAL),
				str.length() - dw.length(), str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Fills the weather card from three parts: an optional block built from unreadCount and
	 * readCount, today's details from value1, and two further forecasts from value2 and value3.
	 * Each part shows only when its source value is present.
	 */
	private void initWeather(MainDto dto, View convertView) {
		TextView tvTodayData = convertView
				.findViewById(R.id.tv_weather_today_data);
		TextView tvTodayState = convertView
				.findViewById(R.id.tv_weather_today_state);
		ImageView ivTodayState = convertView
				.findViewById(R.id.iv_weather_today_state);
		TextView tvCity = convertView.findViewById(R.id.tv_city);
		TextView tvFengXiang = convertView.findViewById(R.id.tv_weather_fengxiang);
		TextView tvSd = convertView.findViewById(R.id.tv_weather_kqsd);

		TextView tvMData = convertView.findViewById(R.id.tv_weather_m_data);
		TextView tvMState = convertView.findViewById(R.id.tv_weather_m_state);
		ImageView ivM = convertView.findViewById(R.id.iv_weather_m);

		TextView tvHData = convertView.findViewById(R.id.tv_weather_h_data);
		TextView tvHState = convertView.findViewById(R.id.tv_weather_h_state);
		ImageView ivH = convertView.findViewById(R.id.iv_weather_h);

		/* 健康气象 */
		TextView tvJqState = convertView.findViewById(R.id.health_car_weather_jq_state);
		TextView tvJqTime = convertView.findViewById(R.id.health_car_weather_jq_time);
		TextView tvJqTitle = convertView.findViewById(R.id.health_car_weather_jq_title);
		RelativeLayout rlTop = convertView
				.findViewById(R.id.rl_wearther_top);
		TextView tvLine = convertView.findViewById(R.id.tv_weather_line);
		LinearLayout llMt = convertView.findViewById(R.id.ll_weather_mt);
		LinearLayout llHt = convertView.findViewById(R.id.ll_weather_ht);

		RelativeLayout rlJq = (RelativeLayout) convertView
				.findViewById(R.id.health_car_weather_jq);
		TextView tvJqClick = (TextView) convertView.findViewById(R.id.health_car_weather_jq_click);
		// Everything starts hidden so that a card without one of the parts does not keep it from
		// an earlier bind.
		rlJq.setVisibility(View.GONE);
		rlTop.setVisibility(View.GONE);
		llMt.setVisibility(View.GONE);
		llHt.setVisibility(View.GONE);
		tvLine.setVisibility(View.GONE);
		tvCity.setVisibility(View.GONE);
		tvSd.setVisibility(View.GONE);

		// The block needs both counts: readCount is the title, and unreadCount splits on commas
		// into at least three fields, where field 1 is the state text and field 2 the page
		// address. With fewer than two fields the indexing below throws.
		if (StringUtils.isNotEmpty(dto.getUnreadCount())
				&& StringUtils.isNotEmpty(dto.getReadCount())) {
			rlJq.setVisibility(View.VISIBLE);
			final String[] str = dto.getUnreadCount().split(",");
			tvJqTitle.setText(dto.getReadCount());
			tvJqState.setText(str[1]);

			if (StringUtils.isNotEmpty(dto.getEntryTime())) {
				tvJqTime.setText(AbDateUtil.getStringByFormat(dto.getEntryTime(), "MM/dd"));
			} else {
				tvJqTime.setText("");
			}
			rlJq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HealthWebActivity.class);
					intent.putExtra("url", str[2] + "?" + "userId=" + GuiceContainer.get(Configure.class).getUserId());
					intent.putExtra("title", "节气养生");
					mContext.startActivity(intent);
				}
			});

		}

		// The forecast area shows as soon as value1 is non-empty, but today's details are only
		// filled when value1 contains a comma.
		if (StringUtils.isNotEmpty(dto.getValue1())) {
			rlTop.setVisibility(View.VISIBLE);
			llMt.setVisibility(View.VISIBLE);
			llHt.setVisibility(View.VISIBLE);
			tvLine.setVisibility(View.VISIBLE);
			tvCity.setVisibility(View.VISIBLE);
			// The fields of value1 in order are temperature, state, wind direction, wind force,
			// humidity and city; each one is used only when present and non-empty, so a shorter
			// list fills fewer views.
			if (StringUtils.isNotEmpty(dto.getValue1())
					&& dto.getValue1().indexOf(",") != -1) {
				String[] today = dto.getValue1().split(",");
				if (today != null && today.length >= 1
						&& StringUtils.isNotEmpty(today[0])) {
					tvTodayData.setText(today[0] + "℃");
				}

				if (today != null && today.length >= 2) {
					String todayState = today[1];
					if (StringUtils.isNotEmpty(todayState)) {
						tvTodayState.setText(todayState);
						ivTodayState.setImageResource(imageResoId(todayState));
					}
				}

				// The wind line is built from direction and force and joined by two spaces when
				// both are present. Example: fields "east" and "3" give "风向: east风  风力: 3级". When
				// neither is present, the wind text is left unchanged.
				String str = "";

				if (today != null && today.length >= 3) {
					String windDir = today[2];
					if (StringUtils.isNotEmpty(windDir)) {
						str = "风向: " + windDir + "风";
					}
				}

				if (today != null && today.length >= 4) {
					String windPower = today[3];
					if (StringUtils.isNotEmpty(windPower)) {
						if (StringUtils.isNotEmpty(str)) {
							str = str + "  ";
						}
						str = str + "风力: " + windPower + "级";
					}
				}

				if (today != null && today.length >= 5) {
					String humidity = today[4];
					if (StringUtils.isNotEmpty(humidity)) {
						tvSd.setText("空气湿度: " + humidity + "%");
						tvSd.setVisibility(View.VISIBLE);
					}
				}

				if (StringUtils.isNotEmpty(str)) {
					tvFengXiang.setText(str);
				}

				if (today != null && today.length >= 6) {
					String city = today[5];
					if (StringUtils.isNotEmpty(city)) {
						tvCity.setText("今日天气-" + city);
					}
				}
			}

			// value2 supplies the next forecast's data and state, and its state also selects an
			// icon from the m_ set; the value must contain a comma to be used.
			if (StringUtils.isNotEmpty(dto.getValue2())
					&& dto.getValue2().indexOf(",") != -1) {
				String[] m = dto.getValue2().split(",");
				if (m != null & m.length >= 1 && StringUtils.isNotEmpty(m[0])) {
					tvMData.setText(m[0]);
				}

				if (m != null && m.length >= 2) {
					String mState = m[1];
					if (StringUtils.isNotEmpty(mState)) {
						tvMState.setText(mState);
						ivM.setImageResource(mimageResoId(mState));
					}
				}

			}

			// value3 is read the same way as value2 but selects its icon from the h_ set.
			if (StringUtils.isNotEmpty(dto.getValue3())
					&& dto.getValue3().indexOf(",") != -1) {
				String[] h = dto.getValue3().split(",");
				if (h != null && h.length >= 1) {
					if (StringUtils.isNotEmpty(h[0])) {
						tvHData.setText(h[0]);
					}
				}

				if (h != null && h.length >= 2) {
					String hState = h[1];
					if (StringUtils.isNotEmpty(hState)) {
						tvHState.setText(hState);
						ivH.setImageResource(himageResoId(hState));
					}
				}
			}
		}

	}

	/**
	 * 今日天气图标
	 */
	private int imageResoId(String weather) {
		// Chooses today's weather icon by looking for keywords in the state text. Order matters:
		// the two-keyword combinations are checked before single keywords, and "雷阵雨" is checked
		// before "阵雨", which it contains.
		int resoid = R.drawable.health_weather_9;
		if (weather.indexOf("多云") != -1 && weather.indexOf("晴") != -1) {
			resoid = R.drawable.health_weather_7;
		} else if (weather.indexOf("多云") != -1 && weather.indexOf("阴") != -1) {
			resoid = R.drawable.health_weather_6;
		} else if (weather.indexOf("阴") != -1 && weather.indexOf("雨") != -1) {
			resoid = R.drawable.health_weather_14;
		} else if (weather.indexOf("晴") != -1 && weather.indexOf("雨") != -1) {
			resoid = R.drawable.health_weather_11;
		} else if (weather.indexOf("晴") != -1 && weather.indexOf("雾") != -1) {
			resoid = R.drawable.health_weather_10;
		} else if ((weather.indexOf("晴") != -1)) {
			resoid = R.drawable.health_weather_9;
		} else if (weather.indexOf("多云") != -1) {
			resoid = R.drawable.health_weather_6;
		} else if (weather.indexOf("雷阵雨") != -1) {
			resoid = R.drawable.health_weather_8;
		} else if (weather.indexOf("阵雨") != -1) {
			resoid = R.drawable.health_weather_11;
		} else if (weather.indexOf("小雨") != -1) {
			resoid = R.drawable.health_weather_14;
		} else if (weather.indexOf("中雨") != -1) {
			resoid = R.drawable.health_weather_16;
		} else if (weather.indexOf("大雨") != -1) {
			resoid = R.drawable.health_weather_5;
		} else if (weather.indexOf("暴雨") != -1) {
			resoid = R.drawable.health_weather_2;
		} else if (weather.indexOf("冰雹") != -1) {
			resoid = R.drawable.health_weather_3;
		} else if (weather.indexOf("小雪") != -1) {
			resoid = R.drawable.health_weather_12;
		} else if (weather.indexOf("中雪") != -1) {
			resoid = R.drawable.health_weather_15;
		} else if (weather.indexOf("大雪") != -1) {
			resoid = R.drawable.health_weather_4;
		} else if (weather.indexOf("暴雪") != -1) {
			resoid = R.drawable.health_weather_1;
		} else if (weather.indexOf("扬沙") != -1) {
			resoid = R.drawable.health_weather_13;
		} else if (weather.indexOf("沙尘") != -1) {
			resoid = R.drawable.health_weather_13;
		} else if (weather.indexOf("雾") != -1) {
			resoid = R.drawable.health_weather_10;
		}
		return resoid;
	}

	/**
	 * m 组天气图标
	 */
	private int mimageResoId(String weather) {
		// Same keyword rules and order as imageResoId, returning icons from the health_weather_m_
		// set, with health_weather_m_9 as the default.
		int resoid = R.drawable.health_weather_m_9;
		if (weather.indexOf("多云") != -1 && weather.indexOf("晴") != -1) {
			resoid = R.drawable.health_weather_m_7;
		} else if (weather.indexOf("多云") != -1 && weather.indexOf("阴") != -1) {
			resoid = R.drawable.health_weather_m_6;
		} else if (weather.indexOf("阴") != -1 && weather.indexOf("雨") != -1) {
			resoid = R.drawable.health_weather_m_14;
		} else if (weather.indexOf("晴") != -1 && weather.indexOf("雨") != -1) {
			resoid = R.drawable.health_weather_m_11;
		} else if (weather.indexOf("晴") != -1 && weather.indexOf("雾") != -1) {
			resoid = R.drawable.health_weather_m_10;
		} else if ((weather.indexOf("晴") != -1)) {
			resoid = R.drawable.health_weather_m_9;
		} else if (weather.indexOf("多云") != -1) {
			resoid = R.drawable.health_weather_m_6;
		} else if (weather.indexOf("雷阵雨") != -1) {
			resoid = R.drawable.health_weather_m_8;
		} else if (weather.indexOf("阵雨") != -1) {
			resoid = R.drawable.health_weather_m_11;
		} else if (weather.indexOf("小雨") != -1) {
			resoid = R.drawable.health_weather_m_14;
		} else if (weather.indexOf("中雨") != -1) {
			resoid = R.drawable.health_weather_m_16;
		} else if (weather.indexOf("大雨") != -1) {
			resoid = R.drawable.health_weather_m_5;
		} else if (weather.indexOf("暴雨") != -1) {
			resoid = R.drawable.health_weather_m_2;
		} else if (weather.indexOf("冰雹") != -1) {
			resoid = R.drawable.health_weather_m_3;
		} else if (weather.indexOf("小雪") != -1) {
			resoid = R.drawable.health_weather_m_12;
		} else if (weather.indexOf("中雪") != -1) {
			resoid = R.drawable.health_weather_m_15;
		} else if (weather.indexOf("大雪") != -1) {
			resoid = R.drawable.health_weather_m_4;
		} else if (weather.indexOf("暴雪") != -1) {
			resoid = R.drawable.health_weather_m_1;
		} else if (weather.indexOf("扬沙") != -1) {
			resoid = R.drawable.health_weather_m_13;
		} else if (weather.indexOf("沙尘") != -1) {
			resoid = R.drawable.health_weather_m_13;
		} else if (weather.indexOf("雾") != -1) {
			resoid = R.drawable.health_weather_m_10;
		}
		return resoid;
	}

	/**
	 * h 组天气图标
	 */
	private int himageResoId(String weather) {
		// Same keyword rules and order as imageResoId, returning icons from the health_weather_h_
		// set, with health_weather_h_9 as the default.
		int resoid = R.drawable.health_weather_h_9;
		if (weather.indexOf("多云") != -1 && weather.indexOf("晴") != -1) {
			resoid = R.drawable.health_weather_h_7;
		} else if (weather.indexOf("多云") != -1 && weather.indexOf("阴") != -1) {
			resoid = R.drawable.health_weather_h_6;
		} else if (weather.indexOf("阴") != -1 && weather.indexOf("雨") != -1) {
			resoid = R.drawable.health_weather_h_14;
		} else if (weather.indexOf("晴") != -1 && weather.indexOf("雨") != -1) {
			resoid = R.drawable.health_weather_h_11;
		} else if (weather.indexOf("晴") != -1 && weather.indexOf("雾") != -1) {
			resoid = R.drawable.health_weather_h_10;
		} else if ((weather.indexOf("晴") != -1)) {
			resoid = R.drawable.health_weather_h_9;
		} else if (weather.indexOf("多云") != -1) {
			resoid = R.drawable.health_weather_h_6;
		} else if (weather.indexOf("雷阵雨") != -1) {
			resoid = R.drawable.health_weather_h_8;
		} else if (weather.indexOf("阵雨") != -1) {
			resoid = R.drawable.health_weather_h_11;
		} else if (weather.indexOf("小雨") != -1) {
			resoid = R.drawable.health_weather_h_14;
		} else if (weather.indexOf("中雨") != -1) {
			resoid = R.drawable.health_weather_h_16;
		} else if (weather.indexOf("大雨") != -1) {
			resoid = R.drawable.health_weather_h_5;
		} else if (weather.indexOf("暴雨") != -1) {
			resoid = R.drawable.health_weather_h_2;
		} else if (weather.indexOf("冰雹") != -1) {
			resoid = R.drawable.health_weather_h_3;
		} else if (weather.indexOf("小雪") != -1) {
			resoid = R.drawable.health_weather_h_12;
		} else if (weather.indexOf("中雪") != -1) {
			resoid = R.drawable.health_weather_h_15;
		} else if (weather.indexOf("大雪") != -1) {
			resoid = R.drawable.health_weather_h_4;
		} else if (weather.indexOf("暴雪") != -1) {
			resoid = R.drawable.health_weather_h_1;
		} else if (weather.indexOf("扬沙") != -1) {
			resoid = R.drawable.health_weather_h_13;
		} else if (weather.indexOf("沙尘") != -1) {
			resoid = R.drawable.health_weather_h_13;
		} else if (weather.indexOf("雾") != -1) {
			resoid = R.drawable.health_weather_h_10;
		}
		return resoid;
	}

	/**
	 * Loads value2 into the card's embedded WebView and makes the card's button open the full page
	 * from value3 with title value1 and the card type.
	 */
	public void initWebView(final MainDto dto, View convertView) {

		final WebView mWeb = convertView.findViewById(R.id.mWeb);
		TextView tvWebError = (TextView) convertView.findViewById(R.id.tv_web_error);

		// The button handler reads the dto captured at this bind, so it opens the page of the card
		// this row showed when it was last bound.
		convertView.findViewById(R.id.btn_web).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HealthWebActivity.class);
				intent.putExtra("url", dto.getValue3());
				intent.putExtra("title", dto.getValue1());
				intent.putExtra("type", dto.getCardType());
				mContext.startActivity(intent);
			}
		});
		final LinearLayout llHint = convertView
				.findViewById(R.id.ll_hint);
		// The error hint is hidden on each bind and shown again only if this load reports an
		// error.
		llHint.setVisibility(View.GONE);
		// JavaScript, DOM storage, file access and the app cache are enabled, and pages are read
		// as UTF-8 by default with the normal cache mode.
		WebSettings webSettings = mWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);

		// The WebView does not save its own state and cannot take focus.
		mWeb.setSaveEnabled(false);
		mWeb.setFocusable(false);
		// A new client is set on every bind, so callbacks always refer to this bind's dto and hint
		// view.
		mWeb.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any navigation inside the card is cancelled by returning true, and the card's
				// own address from value2 is loaded again, so the embedded view stays on that
				// page.
				mWeb.loadUrl(dto.getValue2());
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// This callback signature receives main-frame load errors and shows the hint over the
			// card.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				llHint.setVisibility(View.VISIBLE);
			}
		});
		mWeb.loadUrl(dto.getValue2());
	}

	/**
	 * Attaches one listener that decides what to open from the id of the tapped view, so the same
	 * method serves the suger panels, the expert slots and the event rows. The dto is the one
	 * captured at bind time.
	 */
	private void click(final MainDto dto, View v) {
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// The left panel opens GlucoseControlActivity for type 71 and HealthAdviceActivity
				// for the other suger types, each with its own "type" extra. Example: card type 72
				// sends type 2, card type 81 sends type 14.
				case R.id.rl_suger_con_left:
					if (dto.getCardType() == 71) {
						mContext.startActivity(new Intent(mContext,
								GlucoseControlActivity.class));
					} else if (dto.getCardType() == 72) {
						Intent intent = new Intent(mContext,
								HealthAdviceActivity.class);
						intent.putExtra("type", 2);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 81) {
						Intent intent = new Intent(mContext,
								HealthAdviceActivity.class);
						intent.putExtra("type", 14);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 76) {
						Intent intent = new Intent(mContext,
								HealthAdviceActivity.class);
						intent.putExtra("type", 6);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 73) {
						Intent intent = new Intent(mContext,
								HealthAdviceActivity.class);
						intent.putExtra("type", 4);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 75) {
						Intent intent = new Intent(mContext,
								HealthAdviceActivity.class);
						intent.putExtra("type", 7);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 79) {
						Intent intent = new Intent(mContext,
								HealthAdviceActivity.class);
						intent.putExtra("type", 16);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 74) {
						Intent intent = new Intent(mContext,
								HealthAdviceActivity.class);
						intent.putExtra("type", 3);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 78) {
						Intent intent = new Intent(mContext,
								HealthAdviceActivity.class);
						intent.putExtra("type", 5);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 77) {
						Intent intent = new Intent(mContext,
								HealthAdviceActivity.class);
						intent.putExtra("type", 8);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 80) {
						Intent intent = new Intent(mContext,
								HealthAdviceActivity.class);
						intent.putExtra("type", 12);
						mContext.startActivity(intent);
					}
					break;
				// The right panel opens ExpertForumActivity with a "type" extra per card type,
				// such as 1 for card type 71 and 11 for card type 81. A card type with no branch
				// does nothing on tap.
				case R.id.rl_suger_con_right:
					if (dto.getCardType() == 71) {
						Intent intent = new Intent(mContext,
								ExpertForumActivity.class);
						intent.putExtra("type", 1);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 72) {
						Intent intent = new Intent(mContext,
								ExpertForumActivity.class);
						intent.putExtra("type", 2);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 81) {
						Intent intent = new Intent(mContext,
								ExpertForumActivity.class);
						intent.putExtra("type", 11);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 76) {
						Intent intent = new Intent(mContext,
								ExpertForumActivity.class);
						intent.putExtra("type", 6);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 73) {
						Intent intent = new Intent(mContext,
								ExpertForumActivity.class);
						intent.putExtra("type", 3);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 75) {
						Intent intent = new Intent(mContext,
								ExpertForumActivity.class);
						intent.putExtra("type", 5);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 79) {
						Intent intent = new Intent(mContext,
								ExpertForumActivity.class);
						intent.putExtra("type", 9);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 74) {
						Intent intent = new Intent(mContext,
								ExpertForumActivity.class);
						intent.putExtra("type", 4);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 78) {
						Intent intent = new Intent(mContext,
								ExpertForumActivity.class);
						intent.putExtra("type", 8);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 77) {
						Intent intent = new Intent(mContext,
								ExpertForumActivity.class);
						intent.putExtra("type", 7);
						mContext.startActivity(intent);
					} else if (dto.getCardType() == 80) {
						Intent intent = new Intent(mContext,
								ExpertForumActivity.class);
						intent.putExtra("type", 10);
						mContext.startActivity(intent);
					}
					break;
				// Each expert slot opens the post detail with the blog id of the list entry at the
				// slot's index, read when tapped.
				case R.id.rl_expert_1:
					Intent intent = new Intent(mContext,
							ExpertForumDetailActivity.class);
					intent.putExtra("id", ((MainChildDto) dto.getList().get(0)).getDoctBlogId());
					mContext.startActivity(intent);
					break;
				case R.id.rl_expert_2:
					Intent intent2 = new Intent(mContext,
							ExpertForumDetailActivity.class);
					intent2.putExtra("id", ((MainChildDto) dto.getList().get(1)).getDoctBlogId());
					mContext.startActivity(intent2);
					break;
				case R.id.rl_expert_3:
					Intent intent3 = new Intent(mContext,
							ExpertForumDetailActivity.class);
					intent3.putExtra("id", ((MainChildDto) dto.getList().get(2)).getDoctBlogId());
					mContext.startActivity(intent3);
					break;
				// Each event row opens EventsActivity with the URL and title of the list entry at
				// its index, read when tapped.
				case R.id.ll_event_1:
					Intent eventsIntent = new Intent(mContext,
							EventsActivity.class);
					eventsIntent.putExtra("url", ((MainChildDto) dto.getList().get(0)).getUrl());
					eventsIntent.putExtra("title", ((MainChildDto) dto.getList().get(0)).getTitle());
					mContext.startActivity(eventsIntent);
					break;
				case R.id.ll_event_2:
					eventsIntent = new Intent(mContext, EventsActivity.class);
					eventsIntent.putExtra("url", ((MainChildDto) dto.getList().get(1)).getUrl());
					eventsIntent.putExtra("title", ((MainChildDto) dto.getList().get(1)).getTitle());
					mContext.startActivity(eventsIntent);
					break;
				}
			}
		};
		v.setOnClickListener(onClickListener);
	}

	/**
	 * Removes by index from the shared list and rebinds; position must be within 0 to size - 1, or
	 * remove throws IndexOutOfBoundsException.
	 */
	public void del(int position) {
		dtos.remove(position);
		this.notifyDataSetChanged();
	}

	/**
	 * Wires the swipe menu of one row. view is the block that the share button turns into a
	 * bitmap, and position is the row index at bind time.
	 */
	private void share(View convertView, final int position, final View view) {
		final SwipeLayout swipeLayout = (SwipeLayout) convertView
				.findViewById(R.id.swipe);
		convertView.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The item is looked up once, when delete is tapped, and the callback
						// below removes that object instead of an index, so removals that happen
						// before the callback do not make it drop a different card.
						final MainDto item = getItem(position);
						// The task is given the card type as text and a Handler whose callback
						// updates the list; the Handler is created inside the click handler, so it
						// uses the looper of the thread that delivers the click.
						GuiceContainer
								.get(TaskManager.class)
								.submit(new HealthDelTask(
										new Handler(
												new Handler.Callback() {
													@Override
													public boolean handleMessage(
															Message msg) {
														// Removing by object relies on MainDto's equals; the
														// adapter is then told to rebind. Returning false
														// lets the Handler's own handleMessage run after
														// this callback.
														dtos.remove(item);
														notifyDataSetChanged();
														return false;
													}
												})),
										item.getCardType() + "");
						// The swipe menu closes straight after the task is submitted, without
						// waiting for the callback.
						swipeLayout.close();

					}
				});

		convertView.findViewById(R.id.share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, ShareActivity.class);
						// The snapshot is taken at tap time and handed to ShareActivity through
						// ActivitiesManager instead of the intent, so the picture shows the block
						// as currently drawn.
						ActivitiesManager.getInstance().setBitmap(
								BitMapUtils.getViewBitmap(view));
						mContext.startActivity(intent);
						swipeLayout.close();
					}
				});
	}

}
