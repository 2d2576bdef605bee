/*
 * Builds the fixed 16-byte command frames sent to the sport Bluetooth device, and sorts the
 * current time of day into a period code. Every frame has a command byte at index 0 and its
 * parameters in the next bytes. The remaining bytes up to 14 are zero, and index 15 holds the low
 * 8 bits of the sum of bytes 0 to 14. The time and user frames read their values from static
 * fields of BleSportMainActivity, so those fields must be set before these methods are called.
 */
package com.jalvovo.bloodsugar.ui.input.sport.util;

import com.jalvovo.bloodsugar.ui.input.sport.activity.BleSportMainActivity;

import java.util.Calendar;

public class BleByteDataUtil {

	/**
	 * Minutes since midnight fall into three open ranges: 1 for 0:02 to 11:29, 2 for 11:31 to
	 * 18:29 and 3 for 18:31 to 23:59. The exact boundaries 0:00, 0:01, 11:30 and 18:30 return 0.
	 * For example, 12:00 is 720 minutes, which lies in range 2.
	 */
	public static int getTimeType(){
		Calendar calendar = Calendar.getInstance();// 获取当前日期
		int hour = calendar.get(calendar.HOUR_OF_DAY);
		int minute = calendar.get(calendar.MINUTE);
		int Current = hour*60+minute;
		int zaoStart = 1;
		int zaoEnd = 11*60+30;
		int zhongStart = zaoEnd;
		int  zhongEnd = 18*60+30;
		int wanStart = zhongEnd;
		int wanEnd = 24*60;
		if(Current > zaoStart && Current < zaoEnd){
			return 1;
		}
		if(Current > zhongStart && Current < zhongEnd){
			return 2;
		}
		if(Current > wanStart && Current < wanEnd){
			return 3;
		}
		return 0 ;
	}
	
	public static byte [] getBleTimes(){
		byte byteInfo[] = new byte[16];// 蓝牙指令共16字节
		byteInfo[0] = 0x01;				//表示 要存的 是 什么数据
		
		Calendar calendar = Calendar.getInstance();// 获取当前日期
		int year = calendar.get(calendar.YEAR);	// 年份
		int month = calendar.get(calendar.MONTH);// 月份 从 0 开始 增加 。
		int day = calendar.get(calendar.DAY_OF_MONTH);// 获取当前月的 第几日
		
		// Each decimal value is turned into text and parsed as hex, so its two digits land in the
		// two nibbles of the byte; year 2024 gives "24" and then 0x24. Byte.parseByte throws if
		// the hex reading exceeds 0x7F.
		String yearstr = (year+"").substring(2,4);// yyyy 变成 yy
		
		String str = yearstr+"";
		byteInfo[1] =  Byte.parseByte(str, 16);
		byteInfo[2] = Byte.parseByte((month+1)+"", 16);// 月份 应该 +1  
		byteInfo[3] = Byte.parseByte( day+"", 16);  
		
		// Hour and minute come from the shared BleTime fields, not from the Calendar read above.
		byteInfo[4] = Byte.parseByte(BleSportMainActivity.BleTime.hour+"",16);
		byteInfo[5] = Byte.parseByte(BleSportMainActivity.BleTime.minute+"",16);
		for (int i = 6; i < 15; i++) {
			byteInfo[i] = 0x00;
		}
		// A signed sum keeps the same low 8 bits as an unsigned one. For 24-05-17 10:30 the sum is
		// 0x01+0x24+0x05+0x17+0x10+0x30 = 129, stored as 0x81.
		int byetAll = 0;
		for (int i = 0; i < 15; i++) {
			byetAll+=byteInfo[i];
		}
		byteInfo[15] = (byte) ((byte) byetAll&0XFF);
		return byteInfo;
	}
	
	public static byte [] getUser(){
		byte byteInfo[] = new byte[16];// 蓝牙指令共16字节
		byteInfo[0] = 0x02;// 0x02 标识 用户信息。
		
		// Each user field is cast to byte, which keeps only its low 8 bits, so a height of 175 is
		// stored as -81.
		byte b = (byte) BleSportMainActivity.User.sex;		// 男女
		byteInfo[1] = b ;
		
		b = (byte) BleSportMainActivity.User.age;
		byteInfo[2] = b ;
		
		b = (byte) BleSportMainActivity.User.height;
		byteInfo[3] = b ;
		
		b = (byte) BleSportMainActivity.User.weight;
		byteInfo[4] = b ;
		
		b = (byte) BleSportMainActivity.User.bj;
		byteInfo[5] = b ;
		
		for (int i = 6; i <= 14; i++) {
			byteInfo[i] = 00 ;
		}
		// Negative bytes get 256 added so they count as unsigned; the low byte comes out the same
		// either way. With sex 1, age 30, height 175, weight 70 and bj 50 the sum is 328, stored
		// as 72 (0x48).
		int byetAll = 0;
		for (int i = 0; i < 15; i++) {
			if (byteInfo[i]<0) { 
				byetAll=byetAll+byteInfo[i]+256;
			}else {
				byetAll=byetAll+byteInfo[i];
			}
		}
		b = (byte) ((byte) byetAll&0XFF);
		byteInfo[15] = b ;
		return byteInfo;
	}
	// 设置时间间隔
	public static byte [] getTimes(int time)   {
		byte byteInfo[] = new byte[16];// 蓝牙指令共16字节
		byteInfo[0] = 0x07;// 0x07 标识 用户时间间隔。
		byteInfo[1] = (byte) time;		// 时间间隔
		
		for (int i = 2; i <= 14; i++) {
			byteInfo[i] = 00 ;
		}
		// Only bytes 0 and 1 can be non-zero, so their sum is the whole checksum; a time of 10
		// gives 0x07+10 = 17.
		byte b = (byte) ((byte) (byteInfo[0]+byteInfo[1])&0XFF);
		byteInfo[15] = b;
		return byteInfo;
	}
	// 获取体脂肪百分比的指令
	public static byte [] getPercentageBS(){
		byte byteInfo[] = new byte[16];// 蓝牙指令共16字节
		byteInfo[0] = 0x4b;// 0x4b 标识 获取体脂肪百分比。
		// Byte 1 keeps its default zero, so the checksum is just the command byte 0x4b.
		for (int i = 2; i <= 14; i++) {
			byteInfo[i] = 00 ;
		}
		byte b = (byte) ((byte) (byteInfo[0])&0XFF);
		byteInfo[15] = b;
		return byteInfo;
	}
	
	//开始实时测量
	public static byte [] startActualTime(){
		byte byteInfo[] = new byte[16];// 蓝牙指令共16字节
		byteInfo[0] = 0x09;// 0x09 标识 实时测量
		for (int i = 2; i <= 14; i++) {
			byteInfo[i] = 00 ;
		}
		byte b = (byte) ((byte) (byteInfo[0])&0XFF);
		byteInfo[15] = b;
		return byteInfo;
	}
	//获取历史用户总运动量
	public static byte [] getAllByDay(int day){
		byte byteInfo[] = new byte[16];// 蓝牙指令共16字节
		byteInfo[0] = 0x43;// 0x43 标识 历史第day天的总的数据
		byteInfo[1] = (byte) day;		// 历史日期选择
		for (int i = 2; i <= 14; i++) {
			byteInfo[i] = 00 ;
		}
		// The checksum is the command plus the day; day 2 gives 0x45.
		byte b = (byte) ((byte) (byteInfo[0]+byteInfo[1])&0XFF);
		byteInfo[15] = b;
		return byteInfo;
	} 
	// 获取明白单次 的详情
	public static byte[] getmbdc(int day){
		byte byteInfo[] = new byte[16];// 蓝牙指令共16字节
		byteInfo[0] = 0x08;// 0x08 标识  明白单次 的详情
		byteInfo[1] = (byte) day;		// 历史日期选择
		for (int i = 2; i <= 14; i++) {
			byteInfo[i] = 00 ;
		}
		byte b = (byte) ((byte) (byteInfo[0]+byteInfo[1])&0XFF);
		byteInfo[15] = b;
		return byteInfo; 
	}
	
	// 发送 详情数据,到蓝牙
	public static byte [] setmbdc(int aa,int bb,int cc){
		byte byteInfo[] = new byte[16];// 蓝牙指令共16字节
		byteInfo[0] = 0x0b;// 0x0b 标识 发送详情数据
		byteInfo[1] = (byte) aa;
		byteInfo[2] = (byte) bb;
		byteInfo[3] = (byte) cc;
		for (int i = 4; i <= 14; i++) {
			byteInfo[i] = 00 ;
		}
		// The three parameters are each cut to a byte before summing, so 300 passed as aa adds 44.
		byte b = (byte) ((byte) (byteInfo[0]+byteInfo[1]+byteInfo[2]+byteInfo[3])&0XFF);
		byteInfo[15] = b;
		return byteInfo; 
	} 
}
