/*
 * Static date helpers that read the device clock and default time zone afresh on each call, so no
 * state is shared between calls. parseDate does strict whole-string parsing, which format and
 * formatYear use to convert between date-only and date-time strings. lastWeek and lastMonth build
 * yyyy-MM-dd strings by counting back from today with hand-written month arithmetic. getDay and
 * getDayType sort the current clock time into fixed daily windows.
 */
package com.jalvovo.bloodsugar.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormat {

    /**
     * Returns null for null or empty input and for text that does not parse. A parse counts only
     * if it uses up the whole string, so "2020-01-05x" with pattern yyyy-MM-dd gives null. A bad
     * pattern throws IllegalArgumentException, which is printed and also ends in null.
     */
    public static Date parseDate(String dateStr, String format) {

		Date date = null;
		if(dateStr == null || "".equals(dateStr)){
			return null;
		}
		try {
			SimpleDateFormat df = new SimpleDateFormat(format);
			ParsePosition pos = new ParsePosition(0);
			date = df.parse(dateStr, pos);
			if (date != null && pos.getIndex() == dateStr.length()) {
				return date;
			} else {
				return null;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 日期格式转换
	 * @param time
	 * @return
	 */
	public static String format(String time) {
		String chushengdatetime="";
		if (!time.trim().equals(null)&&time!="") {
			// Keeps only the date part, e.g. "2021-03-04 10:20:30" becomes "2021-03-04".
			Date chushengshij = parseDate(time,"yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat formatter;
			formatter = new SimpleDateFormat("yyyy-MM-dd");
			chushengdatetime = formatter.format(chushengshij);
		}
		return chushengdatetime;
	}

	/**
	 * Does the reverse of format: "2021-03-04" becomes "2021-03-04 00:00:00", because the parsed
	 * date carries midnight as its time.
	 */
	public static String formatYear(String time){
		String datetime = "";
		if (!time.trim().equals(null) && time != ""){
			SimpleDateFormat formatter;
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date shijiang = parseDate(time, "yyyy-MM-dd");
			datetime = formatter.format(shijiang);
		}
		return datetime;
	}

	/**
	 * 判断当前时间
	 * @return
	 */
	public static boolean getDay(){
		// The result is false only when now is after 20:00:00 today and before 06:30 tomorrow.
		// Since cal3 always lies on the next day, every time before 20:00 today, 00:00 to 06:30
		// included, gives true; e.g. 21:15 gives false and 05:00 gives true.
		boolean showtou=true;
		Calendar cal1 = Calendar.getInstance();//得到当前时间
		Date date = new Date(System.currentTimeMillis());
		cal1.setTime(date);

		Calendar cal2 = Calendar.getInstance();
		Calendar cal3 = Calendar.getInstance();
		//定义一个时分秒
		cal2.setTime(date);
		cal3.setTime(date);
		cal2.set(Calendar.HOUR_OF_DAY, 20);
		cal2.set(Calendar.MINUTE, 0);
		cal2.set(Calendar.SECOND, 0);

		cal3.add(Calendar.DATE, 1);
		cal3.set(Calendar.HOUR_OF_DAY, 6);
		cal3.set(Calendar.MINUTE, 30);
		cal3.set(Calendar.SECOND, 0);
		if (!cal2.before(cal1) || !cal3.after(cal1)) {
			showtou=true;
		} else {
			showtou=false;
		}
		return showtou;
	}
	/**
	 * 获取若干天前的日期
	 * @return
	 */
	public static String lastWeek(int allDay){
		// Subtracts allDay from today's day of the month and, if that drops below 1, adds the
		// length of the previous month once. E.g. on March 3 of a non-leap year with allDay 7, day
		// becomes -4 and month 2, and -4+28 gives February 24.
		String	lastdate="";
		Date lastDate = new Date();
		int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(lastDate));
		int month = Integer.parseInt(new SimpleDateFormat("MM").format(lastDate));
		int day = Integer.parseInt(new SimpleDateFormat("dd").format(lastDate))-allDay;
		if(day<1){
			month=month-1;
			if(month==0){
				year=year-1;
				month=12;
			}
			if(month==4 || month==6 || month==9 || month==11){
				day=day+30;
			}else if(month==1 || month==3 || month==5 || month==7 || month==8 || month==10 || month== 12){
				day=day+31;
			}else if(month==2){
				if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
					day=day+29;
				} else {
					day=day+28;
				}
			}
		}
		String syear=year+"";
		String smonth;
		// Month and day are padded to two digits so the output matches yyyy-MM-dd.
		if(month<10){
			smonth="0"+month;
		}else{
			smonth=month+"";
		}
		String sday;
		if(day<10){
			sday="0"+day;
		}else{
			sday=day+"";
		}
		lastdate=syear+"-"+smonth+"-"+sday;
		return lastdate;
	}
	/**
	 * 获取若干个月前的日期
	 * @return
	 */
	public static String lastMonth(int allMonth){
		String	lastdate="";
		Date lastDate = new Date();
		int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(lastDate));
		int month = Integer.parseInt(new SimpleDateFormat("MM").format(lastDate))-allMonth;
		int day = Integer.parseInt(new SimpleDateFormat("dd").format(lastDate));
		// A month of zero or less wraps into earlier years: flag is how many years to go back and
		// yushu how many months lie past the year boundary. E.g. in January with allMonth 13,
		// month is -12, flag 2 and yushu 0, giving December two years earlier.
		if(month<=0){
			int flag=month*-1/12+1;
			int yushu=month*-1%12;
			year=year-flag;
			month=12-yushu;
		}
		// Clamps the day to the target month's length, e.g. 31 July minus one month gives 30 June,
		// and any day past 28 in February becomes 28 or 29 by the leap-year test.
		if(day>28){
			if(month==2){
				if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
					day=29;
				} else {
					day=28;
				}
			}else if(month==4 || month==6 || month==9 || month==11){
				if(day==31){
					day=30;
				}
			}
		}
		String syear=year+"";
		String smonth;
		if(month<10){
			smonth="0"+month;
		}else{
			smonth=month+"";
		}
		String sday;
		if(day<10){
			sday="0"+day;
		}else{
			sday=day+"";
		}
		lastdate=syear+"-"+smonth+"-"+sday;
		return lastdate;
	}

	/**
	 * Returns "1" for 06:30–08:30, "2" for 08:30–13:30, "3" for 13:30–20:00 and "1" otherwise,
	 * using exclusive bounds. E.g. 10:00 gives "2" and 21:00 gives "1".
	 */
	public static String getDayType(){
		String daytype="1";
		Calendar cal1 = Calendar.getInstance();//得到当前时间
		Date date = new Date(System.currentTimeMillis());
		cal1.setTime(date);

		Calendar cal2 = Calendar.getInstance();
		Calendar cal3 = Calendar.getInstance();
		//定义一个时分秒
		cal2.setTime(date);
		cal3.setTime(date);
		cal2.set(Calendar.HOUR_OF_DAY, 6);
		cal2.set(Calendar.MINUTE, 30);
		cal2.set(Calendar.SECOND, 0);
		cal3.set(Calendar.HOUR_OF_DAY, 8);
		cal3.set(Calendar.MINUTE, 30);
		cal3.set(Calendar.SECOND, 0);
		/*
		 * 6:30-8:30 为 1, 8:30-13:30 为 2, 13:30-20:00 为 3, 其余为 1
		 */
		if (cal2.before(cal1) && cal3.after(cal1)){
			daytype="1";
		}else{
			// The same two calendars are reused by resetting their fields, which keeps today's
			// date and moves only the window bounds.
			cal2.set(Calendar.HOUR_OF_DAY, 8);
			cal2.set(Calendar.MINUTE, 30);
			cal2.set(Calendar.SECOND, 0);
			cal3.set(Calendar.HOUR_OF_DAY, 13);
			cal3.set(Calendar.MINUTE, 30);
			cal3.set(Calendar.SECOND, 0);
			if (cal2.before(cal1) && cal3.after(cal1)){
				daytype="2";
			}else{
				cal2.set(Calendar.HOUR_OF_DAY, 13);
				cal2.set(Calendar.MINUTE, 30);
				cal2.set(Calendar.SECOND, 0);
				cal3.set(Calendar.HOUR_OF_DAY, 20);
				cal3.set(Calendar.MINUTE, 0);
				cal3.set(Calendar.SECOND, 0);
				if (cal2.before(cal1) && cal3.after(cal1)){
					daytype="3";
				}else{
					daytype="1";
				}
			}
		}
		return daytype;
	}
}
