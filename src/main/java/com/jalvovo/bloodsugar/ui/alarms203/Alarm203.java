/*
 * Holds one alarm as a Parcelable value with a nested day-of-week bit set. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, with booleans sent as 1 or 0 and
 * the day set as its coded int, so the two must change together. DaysOfWeek keeps one bit per day
 * and answers which days are set, how far away the next one is and how to show them.
 */
package com.jalvovo.bloodsugar.ui.alarms203;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * 一条提醒（bloodalert.db 的 alarms 表的一行）.
 */
public final class Alarm203 implements Parcelable {

	/**
	 * The Parcelable contract needs this; Android uses it to rebuild single instances and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<Alarm203> CREATOR = new Parcelable.Creator<Alarm203>() {
		public Alarm203 createFromParcel(Parcel p) {
			return new Alarm203(p);
		}

		public Alarm203[] newArray(int size) {
			return new Alarm203[size];
		}
	};

	/** alarms._id；-1 表示还没存进库 */
	public int id = -1;
	public boolean enabled;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek = new DaysOfWeek(0);
	/** 下次响起的时间（毫秒） */
	public long time;
	public boolean vibrate;
	/** alarms.message */
	public String label;
	/** 用药提醒为 drug._id，血糖提醒为时间段 1..8 */
	public int drug_id;
	/** 所属 alertType._id */
	public int type_id;

	public Alarm203() {
	}

	/**
	 * The read order must match writeToParcel field for field, or every later field shifts.
	 */
	Alarm203(Parcel p) {
		id = p.readInt();
		enabled = p.readInt() == 1;
		hour = p.readInt();
		minutes = p.readInt();
		daysOfWeek = new DaysOfWeek(p.readInt());
		time = p.readLong();
		vibrate = p.readInt() == 1;
		label = p.readString();
		drug_id = p.readInt();
		type_id = p.readInt();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(enabled ? 1 : 0);
		p.writeInt(hour);
		p.writeInt(minutes);
		// Written as the raw bit mask and rebuilt with new DaysOfWeek(int) when read.
		p.writeInt(daysOfWeek.getCoded());
		p.writeLong(time);
		p.writeInt(vibrate ? 1 : 0);
		p.writeString(label);
		p.writeInt(drug_id);
		p.writeInt(type_id);
	}

	/**
	 * 一周中哪几天响：第 0 位 = 星期一 … 第 6 位 = 星期日.
	 */
	public static final class DaysOfWeek {

		private static final String[] DAY_NAMES = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		/** day: 0 = 星期一 … 6 = 星期日 */
		public void set(int day, boolean set) {
			if (set) {
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		public boolean isSet(int day) {
			// Example: for Sunday, day 6, with mask 0x40, the AND gives 64 > 0, so the result is
			// true.
			return (mDays & (1 << day)) > 0;
		}

		public int getCoded() {
			return mDays;
		}

		/** 第一个选中的日子，1 = 星期一 … 7 = 星期日；一天都没选时为 0 */
		public int getDayIndex() {
			// Example: a mask with only bit 2 set, Wednesday, returns 3.
			for (int i = 0; i < 7; i++) {
				if (isSet(i)) {
					return i + 1;
				}
			}
			return 0;
		}

		/** 选中的日子（0 = 星期一） */
		public int[] getSelectDays() {
			// Two passes: the first counts set days to size the array exactly, and the second
			// fills it in order from Monday.
			int count = 0;
			for (int i = 0; i < 7; i++) {
				if (isSet(i)) {
					count++;
				}
			}
			int[] days = new int[count];
			int n = 0;
			for (int i = 0; i < 7; i++) {
				if (isSet(i)) {
					days[n++] = i;
				}
			}
			return days;
		}

		/** 有任何一天选中即为重复提醒 */
		public boolean isRepeatSet() {
			return mDays != 0;
		}

		/**
		 * 从 c 那天起到下一个选中日子的天数（当天选中为 0）；一天都没选时为 -1.
		 */
		public int getNextAlarm(Calendar c) {
			if (mDays == 0) {
				return -1;
			}
			// Calendar: 星期日 = 1，星期一 = 2；换成 0 = 星期一
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			int dayCount = 0;
			// Example: today is Wednesday (2) and only Monday (bit 0) is set; days 2 to 6 fail, (2
			// + 5) % 7 = 0 matches, so the result is 5.
			for (; dayCount < 7; dayCount++) {
				int day = (today + dayCount) % 7;
				if (isSet(day)) {
					break;
				}
			}
			return dayCount;
		}

		public String toString(Context context, boolean showNever) {
			if (mDays == 0) {
				return showNever ? "不重复" : "";
			}
			// 0x7f sets the low seven bits, every day from Monday to Sunday.
			if (mDays == 0x7f) {
				return "每天";
			}
			StringBuilder ret = new StringBuilder();
			for (int i = 0; i < 7; i++) {
				if (isSet(i)) {
					if (ret.length() > 0) {
						ret.append(",");
					}
					ret.append(DAY_NAMES[i]);
				}
			}
			return ret.toString();
		}
	}
}
