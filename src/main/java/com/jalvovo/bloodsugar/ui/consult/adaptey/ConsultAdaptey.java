/*
 * Binds chat messages, each one a HashMap row, to two bubble layouts: one for the local speaker
 * and one for everyone else. The from array names the map keys, and the to array holds view IDs
 * whose index shifts with the speaker. changeMap must run before the list is shown, because it
 * builds the values map of time headers that getView reads by position. Tapping a voice bubble
 * starts a SoundPlay playback and a ChongtinTime countdown that animates the bubble icon; the
 * shared isplay flag stops a second clip from starting until that countdown finishes. Tapping an
 * attached image opens AmplificationActivity.
 */
package com.jalvovo.bloodsugar.ui.consult.adaptey;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.jalvovo.bloodsugar.IApplication;
import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.ui.consult.AmplificationActivity;
import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.voice.net.SoundPlay;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天消息适配器
 */
public class ConsultAdaptey extends BaseAdapter {

	Context context = null;

	/**
	 * layout[0] is the bubble for ME, and layout[1] is the bubble for everyone else.
	 */
	int[] layout;
	ArrayList<HashMap<String, Object>> chatList = null;
	String from[];
	/**
	 * View IDs; getView shows how the speaker shifts each index.
	 */
	int to[];
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options = null;
	/**
	 * Maps a position, as a string, to its formatted header time. It is null until changeMap runs.
	 */
	Map<String, String> values;
	private ChongtinTime chongtinTime;
	/**
	 * 1 lets a voice bubble start playing. A click sets it to 2, and ChongtinTime.onFinish sets it
	 * back, so only one clip starts at a time across all rows.
	 */
	private int isplay = 1;
	private SoundPlay soundPlay;
	public static final int ME = 0; // 说话人。 我
	public static final int OTHER = 1; // other 其他人。
	/**
	 * The last minute shown as a time header, in minutes since the epoch; -1 means none yet.
	 */
	long map = -1l;

	public ConsultAdaptey(Context context,
			ArrayList<HashMap<String, Object>> chatList, int[] layout,
			String from[], int to[]) {
		// The field holds the application context rather than the argument, which is why the image
		// click adds FLAG_ACTIVITY_NEW_TASK; the argument is used only to configure the image
		// loader.
		this.context = IApplication.getInstance();
		this.chatList = chatList;
		this.layout = layout;
		this.from = from;
		this.to = to;
		this.imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(10)).cacheInMemory()
				.cacheOnDisc().build();
	}

	@Override
	public int getCount() {
		return chatList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// ViewHolder 机制 。
	class ViewHolder {
		public ImageView imageView = null;
		public TextView textView = null;
		public TextView name = null;
		public TextView date = null;
		public RelativeLayout Re_jdt = null;
		public ImageView SE_jdt = null;
		public ImageView mImage = null;
		public TextView texttime = null;
		public RelativeLayout lin_xian = null;

	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		// Every row map must hold an Integer under "person" and non-null values under each from
		// key used below, because those values are cast or have toString called on them directly.
		int who = (Integer) chatList.get(position).get("person");
		// A new row is inflated on every call; any who other than 0 uses layout[1].
		view = LayoutInflater.from(context).inflate(
				layout[who == ME ? ME : OTHER], null);
		// 通过 findViewById 方法获得控件。

		final ViewHolder holder = new ViewHolder();
		// Indices by speaker: for ME (0), imageView, textView, name, date, Re_jdt, SE_jdt, mImage,
		// texttime and lin_xian use to[0], 1, 4, 5, 8, 9, 12, 14 and 16. For OTHER (1) they use
		// to[2], 3, 6, 7, 10, 11, 13, 15 and 17, so to needs at least 18 entries.
		holder.imageView = (ImageView) view.findViewById(to[who * 2
				+ 0]);
		holder.textView = (TextView) view.findViewById(to[who * 2
				+ 1]);
		holder.name = (TextView) view.findViewById(to[who * 2 + (6 - 2)]);
		holder.date = (TextView) view.findViewById(to[who * 2 + (7 - 2)]);
		holder.Re_jdt = (RelativeLayout) view.findViewById(to[who * 2
				+ (14 - 6)]);
		holder.SE_jdt = (ImageView) view.findViewById(to[who * 2 + (15 - 6)]);
		holder.mImage = (ImageView) view.findViewById(to[who * 1
				+ (18 - 6)]);
		holder.texttime = (TextView) view
				.findViewById(to[who * 1 + (20 - 6)]);
		holder.lin_xian = (RelativeLayout) view
				.findViewById(to[who * 1 + (22 - 6)]);

		// The icon stays disabled until a countdown's onFinish enables it.
		holder.SE_jdt.setEnabled(false);

		// 给控件设置数据。
		holder.imageView.setBackgroundResource((Integer) chatList
				.get(position).get(from[0]));
		// 给控件设置数据。
		holder.textView.setText("" + chatList.get(position).get(from[1]).toString());
		// Only positions that changeMap chose get a time header; all other rows show an empty
		// date.
		if(values.get(String.valueOf(position))!=null){
			holder.date.setText(values.get(String.valueOf(position)));
		}else{
			holder.date.setText("");
		}
		
		// When the stored name prints as the string "null", a fixed text is shown instead.
		if (!chatList.get(position).get(from[3]).toString()
				.equals(null)
				&& !chatList.get(position).get(from[3]).toString()
						.equals("null")) {
			holder.name.setText(""
					+ chatList.get(position).get(from[3]).toString());
		} else {
			holder.name.setText("哈哈");
		}
		// True only for OTHER: the duration marker then goes before the number, as " '3", while
		// for ME it follows, as "3 '".
		if (who * 2 == 2) {
			holder.texttime.setText(" '"
					+ chatList.get(position).get(from[6]));
		} else {
			holder.texttime.setText(chatList.get(position)
					.get(from[6]) + " '");
		}
		// from[4] equal to "1" marks a text message; any other value shows the voice bar.
		if (chatList.get(position).get(from[4]).toString()
				.equals("1")) { 
			// 文字
			holder.textView.setVisibility(View.VISIBLE);
			holder.Re_jdt.setVisibility(View.GONE);

		} else {
			// 语音
			holder.textView.setVisibility(View.GONE);
			holder.Re_jdt.setVisibility(View.VISIBLE);

		}

		// The image view is hidden when from[7] is "null" or empty; otherwise the image is loaded
		// from the base address plus that value.
		if (chatList.get(position).get(from[7]).toString()
				.equals("null")
				|| "".equals(chatList.get(position).get(from[7])
						.toString())) {
			holder.mImage.setVisibility(View.GONE);
		} else {
			holder.mImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(
					"http://image.example/"
							+ chatList.get(position).get(
									from[7].toString()), holder.mImage,
					options);

		}

		// 播放语音 。
		final ImageView s = (ImageView) view.findViewById(to[who * 2
				+ (15 - 6)]);

		// These are the same views as holder.SE_jdt and holder.Re_jdt, held in final locals so the
		// click listener can use them.
		final RelativeLayout r = (RelativeLayout) view.findViewById(to[who * 2
				+ (14 - 6)]);

		// 点击事件。
		holder.Re_jdt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clicks are ignored while another clip's countdown is running. The duration in
				// from[6] is parsed as a double and truncated before the multiply by 1000, so
				// "3.7" gives a 3000 ms countdown that ticks every 100 ms.
				if (isplay == 1) {
					soundPlay = new SoundPlay(context);
					// 计时，秒数换算成毫秒。
					// 解析 int 类型的时间。
					chongtinTime = new ChongtinTime(
							(int) Double.parseDouble(""
									+ chatList.get(position)
											.get(from[6])) * 1000,
							100,
							s,
							(int) Double.parseDouble(""
									+ chatList.get(position)
											.get(from[6])) * 1000,
							r,
							chatList.get(position).get(from[8])
									.toString());

					// The clip source is the base address plus from[5], and the app's private
					// files directory is passed as the File argument.
					String path = context.getFilesDir()
							.getAbsolutePath();
					// 声音。
					soundPlay.play(
							"http://image.example/"
									+ chatList.get(position)
											.get(from[5]).toString(),
							new File(path), 5);
					chongtinTime.start();

				}
				// This is set on every click, including ignored ones; only onFinish sets it back
				// to 1.
				isplay = 2;
			}
		});

		// 大图
		holder.mImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("我是图片点击");
				// Passes the raw from[7] value, and AmplificationActivity prepends the base
				// address. FLAG_ACTIVITY_NEW_TASK is required because the context here is not an
				// Activity.
				Intent intent = new Intent(context,
						AmplificationActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(
						"url",
						""
								+ chatList.get(position).get(
										from[7].toString()));
				context.startActivity(intent);
			}
		});

		// The divider appears only when from[9] is a String that parses to 1; the string "null"
		// hides it, and text that is not a number throws.
		if (!chatList.get(position).get(from[9]).toString()
				.equals(null)
				&& !chatList.get(position).get(from[9]).toString()
						.equals("null")) {
			if (Integer.parseInt((String) chatList.get(position).get(
						from[9].toString())) == 1) {
				holder.lin_xian.setVisibility(View.VISIBLE);
			} else {
				holder.lin_xian.setVisibility(View.GONE);
			}
		} 
		else {
			int isShowxian = 0;
			if (isShowxian == 1) {
				holder.lin_xian.setVisibility(View.VISIBLE);
			} else {
				holder.lin_xian.setVisibility(View.GONE);
			}
		}

		return view;
	}

	/**
	 * A countdown as long as the clip. Its type comes from from[8], where "1" selects the zuo
	 * images and any other value selects the you images.
	 */
	class ChongtinTime extends CountDownTimer {
		private int progressStep = 0;
		private ImageView SE_jdt;
		private int time;
		private RelativeLayout Re_jdt;
		private String type = "1";
		int index = 1;

		public ChongtinTime(long millisInFuture, long countDownInterval,
				ImageView SE_jdt, int time, RelativeLayout Re_jdt, String type) {
			super(millisInFuture, countDownInterval);
			this.SE_jdt = SE_jdt;
			this.time = time;
			this.Re_jdt = Re_jdt;
			this.type = type;
			// Times below 1000 ms are treated as one second. For 4000 ms the step is 25.
			progressStep = 100 / Math.max(1, time / 1000);

		}

		@Override
		public void onFinish() {
			// 记时结束。
			if (type.equals("1")) {
				// On finish, frame 3 becomes the resting image, the icon is re-enabled and isplay
				// is released.
				SE_jdt.setImageResource(R.drawable.zuo3);
			} else {
				SE_jdt.setImageResource(R.drawable.you3);
			}

			SE_jdt.setEnabled(true);
			isplay = 1;
		}

		@Override
		public void onTick(long arg0) {

			// 播放声音时按计时轮换图片，形成播放动画。
			SE_jdt.setEnabled(false);
			// Each 100 ms tick advances the frame 1→2→3→1, so one full cycle takes 300 ms.
			if (type.equals("1")) {
				if (index == 1) {
					SE_jdt.setImageResource(R.drawable.zuo1);
					index = 2;
				} else if (index == 2) {
					SE_jdt.setImageResource(R.drawable.zuo2);
					index = 3;
				} else if (index == 3) {
					index = 1;
					SE_jdt.setImageResource(R.drawable.zuo3);
				}
			} else {
				if (index == 1) {
					SE_jdt.setImageResource(R.drawable.you1);
					index = 2;
				} else if (index == 2) {
					SE_jdt.setImageResource(R.drawable.you2);
					index = 3;
				} else if (index == 3) {
					index = 1;
					SE_jdt.setImageResource(R.drawable.you3);
				}
			}

		}

	}

	/**
	 * 计算哪些消息需要显示时间：与上一次显示的时间相隔较大时才显示。
	 */
	public void changeMap(ArrayList<HashMap<String, Object>> chatList) {
		// Resetting here means the first message of the new list always gets a header.
		map = -1l;
		values = new HashMap<String, String>();
		if (chatList != null && chatList.size() > 0) {
			// Each row's from[2] must parse with dateFormatYMDHMS, because the parsed Date is used
			// without a null check.
			for (int i = 0; i < chatList.size(); i++) {
				// 取出消息的发送时间
				Date d = AbDateUtil.getDateByFormat(
						chatList.get(i).get(from[2])
								.toString(),
						AbDateUtil.dateFormatYMDHMS);
				// Minutes since the epoch, e.g. 12:00 and 12:06 differ by 6.
				long date = d.getTime() / 60000;
				// The first message always gets a header. Later ones get one only when they are
				// strictly more than 5 minutes after the last header shown, so after 12:00 a 12:05
				// message gets none; messages earlier than the last header never get one.
				if (map == -1) {
					map = date;
					String time = getLocalTime(chatList
							.get(i).get(from[2]).toString());
					// Keys are indices into the list passed here, while getView looks them up by
					// its own position in the adapter's list.
					values.put(String.valueOf(i), time);
				} else {
					if (date > map && (date - map) > 5) {
						map = date;
						String time = getLocalTime(chatList
								.get(i).get(from[2]).toString());
						values.put(String.valueOf(i), time);
					}
				}
			}
		}
	}

	/**
	 * Builds a header label for a time stamp. The label is an optional day part, then a period
	 * word, then H:mm: nothing is prefixed for the current day, "昨天" for the day before in the
	 * same month, month-day otherwise, and year-month-day for another year.
	 */
	public String getLocalTime(String nowData) {
		Date date = AbDateUtil.getDateByFormat(nowData,
				AbDateUtil.dateFormatYMDHMS);
		String time = "";
		Calendar cNow = Calendar.getInstance();
		Date now = new Date();
		cNow.setTime(now);
		int nowYear = cNow.get(Calendar.YEAR);
		int nowMonth = cNow.get(Calendar.MONTH);
		int nowDate = cNow.get(Calendar.DATE);
		// From here on, cNow holds the record's time, so the period word and H:mm describe the
		// message and not the current moment.
		cNow.setTime(date);
		int recordYear = cNow.get(Calendar.YEAR);
		int recordMonth = cNow.get(Calendar.MONTH);
		int recordDate = cNow.get(Calendar.DATE);
		Calendar cal2 = Calendar.getInstance();
		Calendar cal3 = Calendar.getInstance();
		cal2.setTime(date);
		cal3.setTime(date);
		cal2.set(Calendar.HOUR_OF_DAY, 5); // 5:00
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal3.set(Calendar.HOUR_OF_DAY, 12); // 12:00
		cal3.set(Calendar.MINUTE, 0);
		cal3.set(Calendar.SECOND, 0);
		// Periods: 上午 between 5:00 and 12:00, 下午 between 12:00 and 19:00, 晚上 between 19:00 and
		// 24:00, and 凌晨 from 0:00 up to 5:00.
		if (cal2.before(cNow) && cal3.after(cNow)) {
			time = "上午";
		}
		cal2.set(Calendar.HOUR_OF_DAY, 12); // 12:00
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal3.set(Calendar.HOUR_OF_DAY, 19); // 19:00
		cal3.set(Calendar.MINUTE, 0);
		cal3.set(Calendar.SECOND, 0);
		if (cal2.before(cNow) && cal3.after(cNow)) {
			time = "下午";
		}
		cal2.set(Calendar.HOUR_OF_DAY, 19); // 19:00
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal3.set(Calendar.HOUR_OF_DAY, 24); // 24:00
		cal3.set(Calendar.MINUTE, 0);
		cal3.set(Calendar.SECOND, 0);
		if (cal2.before(cNow) && cal3.after(cNow)) {
			time = "晚上";
		}
		// cal3 已滚到次日 0:00，先恢复到当天再设 0:00
		cal2.setTime(date);
		cal2.set(Calendar.HOUR_OF_DAY, 0); // 0:00
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);
		cal3.setTime(date);
		cal3.set(Calendar.HOUR_OF_DAY, 5); // 5:00
		cal3.set(Calendar.MINUTE, 0);
		cal3.set(Calendar.SECOND, 0);
		// Unlike the checks above, !after lets a time of exactly 0:00 count as 凌晨.
		if (!cal2.after(cNow) && cal3.after(cNow)) {
			time = "凌晨";
		}

		// The hour is not padded but minutes are, so the label reads like 8:05.
		time += cNow.get(Calendar.HOUR_OF_DAY)
				+ ":"
				+ ((cNow.get(Calendar.MINUTE) < 10) ? "0"
						+ cNow.get(Calendar.MINUTE) : ""
						+ cNow.get(Calendar.MINUTE));
		String str;
		// The month is zero-padded but the day is not, so month 3, day 7 gives 03-7.
		if (recordMonth + 1 < 10) {
			str = "0" + (recordMonth + 1);
		} else {
			str = "" + (recordMonth + 1);
		}
		// The yesterday check compares day numbers only within the same month and year.
		if (nowYear == recordYear) {
			if (nowMonth == recordMonth) {
				if (nowDate != recordDate) {
					if (nowDate == (recordDate + 1)) {
						time = "昨天 " + time;
					} else {
						time = str + "-" + recordDate + " " + time;
					}
				}

			} else {
				time = str + "-" + recordDate + " " + time;
			}
		} else {
			time = recordYear + "-" + str + "-" + recordDate + " " + time;
		}
		return time;
	}

}
