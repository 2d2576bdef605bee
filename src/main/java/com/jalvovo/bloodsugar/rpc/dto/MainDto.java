/*
 * Carries one item for the main screen. It extends MainRDto with an int type code, a state string,
 * an array of strings, and bitmaps held singly, as a list or keyed by string. The type field is
 * meant to hold one of the int constants declared here. getYear and toString read timing and card
 * fields from the superclass through its getters, except entryTime, which they read as an
 * inherited field. No field is checked, so callers set what they need before reading it.
 */
package com.jalvovo.bloodsugar.rpc.dto;

import android.graphics.Bitmap;

import com.jalvovo.bloodsugar.utils.AbDateUtil;
import com.jalvovo.bloodsugar.utils.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MainDto extends MainRDto implements Serializable {
	/**
	 * Page codes sit in the 100s, apart from the alert, button and record codes below 100, and the
	 * set skips 111.
	 */
	public static final int WEB_VIEW_1 = 101;
	public static final int WEB_VIEW_2 = 102;
	public static final int WEB_VIEW_3 = 103;
	public static final int WEB_VIEW_4 = 104;
	public static final int WEB_VIEW_5 = 105;
	public static final int WEB_VIEW_6 = 106;
	public static final int WEB_VIEW_7 = 107;
	public static final int WEB_VIEW_8 = 108;
	public static final int WEB_VIEW_9 = 109;
	public static final int WEB_VIEW_10 = 110;
	public static final int WEB_VIEW_12 = 112;
	public static final int WEB_VIEW_13 = 113;
	public static final int WEB_VIEW_14 = 114;
	public static final int WEB_VIEW_15 = 115;
	public static final int WEB_VIEW_16 = 116;

	/**
	 * Alert codes use 15 to 19 and 38 to 43. Type holds plain ints, so a code only means something
	 * when it is compared against the value another constant also uses.
	 */
	public static final int SUGER_ALERT = 15;//血糖值
	public static final int PRESSURE_ALERT = 16;//血压值
	public static final int DURG_ALERT = 17;//药物值
	public static final int SLEEP_ALERT = 18;//睡眠
	public static final int NIAO_JINA_ALERT = 19;//尿检值	
	public static final int QC_ALERT = 43;//孕期反应
	public static final int TW_ALERT = 42;//体温值
	public static final int SPORT_ALERT = 41;//运动量
	public static final int THXHDB_ALERT = 40;//糖化血红蛋白值
	public static final int WEIGHT_ALERT = 39;//体重值
	public static final int XY_ALERT = 38;//血氧
	public static final int USER_HEALTH_FW = 63;//自助服务
	public static final int WEATHER = 65;//天气
	
	//新版按钮
	public static final int SUGER = 71;//血糖记录
	public static final int PRESSRUE = 72;//血压记录
	public static final int FOOD = 73;//饮食记录
	public static final int SPORT = 74;//运动记录
	public static final int SLEEP = 75;//睡眠记录
	public static final int WEIGHT = 76;//体重记录
	public static final int MOOD = 77;//情绪记录
	public static final int DURG = 78;//吃药记录
	public static final int OTHER = 79;//其他记录
	public static final int NIAO_JINA = 80;//尿酮尿蛋
	public static final int THXHDB = 81;//糖化血红蛋白
	public static final int GO_HEALTH = 82;//风险都去哪了
	
	public static final int DELETE = 35;//记录删除
	public static final int UPDATE = 34;//记录修改
	public static final int JYKXFW = 33;//建议咨询
	public static final int GROOM_DOCTOR_ZX = 32;//抢单咨询
	public static final int DOCTOR_ZX = 31;//医生咨询
	public static final int FOLLOW = 29;//糖管师随访
	public static final int ANNOUMCEMENT = 27;//院内推送公告 IE  生活建议  阅读checked
	public static final int DOCTOR_FOLLOW = 26;//医生随访
	public static final int DOCTOR_FZ = 25;//开检查单
	public static final int NIAO_JIAN_REPORT = 24;//尿检报告
	public static final int PRESSURE_ANALYSE = 23;//血压报告
	public static final int ANALYSE = 22;//血糖报告
	
	public static final int TEST = 21;
	public static final int HEALTH_REPORT = 20;//健康报告
	/**
	 * Holds 19, the same value as NIAO_JINA_ALERT. The two cannot both be case labels in one
	 * switch, and a type of 19 alone does not tell them apart.
	 */
	public static final int GO_HEALTH_DYY = 19;
	public static final int GO_HEALTH_DSCBG = 6;
	public static final int EXPERT_FORUM = 66;//专家论坛
	public static final int EVENTS = 60;//大事记
	public static final int SUGER_RECORD = 61;//血糖记录表
	public static final int PRESSURE_RECORD = 62;//血压记录表
	public static final int FOOD_RECOMMEND = 64; //食物编号点餐

	public static final int YIN_DAO = 67;//引导页

	public static final int DOCTOR_ADVICE = 13;
	public static final int GO_HEALTH_LOOK = 11;//风险都去哪了   地点获取曾风  点击更多 推送加红点提示
	public static final int GO_HEALTH_DHSTJ = 1;//风险都去哪了   地点获取曾风  点击更多 推送加红点提示
	
	/**
	 * Defaults to 0, which none of the constants above uses, so an unset type matches no code.
	 */
	private int type;
	private String state;
	private Bitmap bitmap;
	private String[] str;
	private List<Bitmap> bitmaps;
	/**
	 * Public as well as exposed through a getter and setter, so code can replace it directly
	 * without going through setBitmapMap.
	 */
	public Map<String, Bitmap> bitmapMap;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public String[] getStr() {
		return str;
	}
	public void setStr(String[] str) {
		this.str = str;
	}
	
	public List<Bitmap> getBitmaps() {
		return bitmaps;
	}
	public void setBitmaps(List<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
	}
	public Map<String, Bitmap> getBitmapMap() {
		return bitmapMap;
	}
	public void setBitmapMap(Map<String, Bitmap> bitmapMap) {
		this.bitmapMap = bitmapMap;
	}
	/**
	 * Builds a debug string from bitmap plus the superclass fields. It does not include type,
	 * state, str, bitmaps or bitmapMap.
	 */
	@Override
	public String toString() {
		return "MainDto{" +
				", bitmap=" + bitmap +
				"entryTime='" + entryTime + '\'' +
				", cardType=" + getCardType() +
				", cardId='" + getCardId() + '\'' +
				", value1='" + getValue1() + '\'' +
				", value2='" + getValue2() + '\'' +
				", value3='" + getValue3() + '\'' +
				", context='" + getContext() + '\'' +
				", list=" + getList() +
				", dataId='" + getDataId() + '\'' +
				", max=" + getMax() +
				", min=" + getMin() +
				", step=" + getStep() +
				", userId='" + getUserId() + '\'' +
				", aliveFlag=" + getAliveFlag() +
				", createTime='" + getCreateTime() + '\'' +
				'}';
	}
	/**
	 * 获取展示的时间   如果有录入时间取录入时间 没有的话取创建时间
	 */
	public String getYear() {
		String year;
		// Entry time wins when it is present. For example, when both entryTime and createTime are
		// set, the result is entryTime formatted with dateFormatYMDHM and createTime is not read.
		if (StringUtils.isNotEmpty(getEntryTime())) {
			  year = AbDateUtil
						.getStringByFormat(getEntryTime(), AbDateUtil.dateFormatYMDHM);
			  // Falls back to createTime when formatting the entry time gives null or an empty
			  // string, and to an empty string when createTime is also empty. The null test comes
			  // first, so isNotEmpty is not called on a null result here.
			  if(year == null || !StringUtils.isNotEmpty(year)){
				  if (StringUtils.isNotEmpty(getCreateTime())) {
					  year = AbDateUtil
								.getStringByFormat(getCreateTime(), AbDateUtil.dateFormatYMDHM);
					  
				  }else{
					  year = "";
				  }
			  }
					
		} else if (StringUtils.isNotEmpty(getCreateTime())) {
			// Reached only when entryTime is empty, so createTime is formatted without trying the
			// entry time first.
			year = AbDateUtil
					.getStringByFormat(getCreateTime(), AbDateUtil.dateFormatYMDHM);
		} else {
			// With both times empty, the caller gets an empty string rather than null.
			year = "";
		}
		return year;
	}
	
}
