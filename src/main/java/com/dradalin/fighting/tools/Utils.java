/*
 * Small static helpers for showing server values, formatting timestamps and date strings, and
 * deleting folders.
 */
package com.dradalin.fighting.tools;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
	/**
	 * Holds the last value switchTime produced and is shared by all calls.
	 */
	private static String date;

	/**
	 * Maps the literal text null to a none marker for display; var itself must not be null, or
	 * equals throws.
	 */
	public static String changeValue1(String var) {
		String va = var;

		if (var.equals("null")) {

			va = "无";

		}

		return va;

	}

	/**
	 * Works like changeValue1, but the literal text null becomes 0.
	 */
	public static String changeValue2(String var) {
		String va = var;

		if (var.equals("null")) {

			va = "0";

		}

		return va;

	}


	/**
	 * Formats epoch milliseconds as month-day and a 1-24 hour clock, since kk in Android's
	 * DateFormat counts hours from 1.
	 */
	public static String createName(long dateTaken) {
		return DateFormat.format("MM-dd kk:mm", dateTaken).toString();
	}

	/**
	 * dateTaken must be a decimal millisecond count; other text throws NumberFormatException.
	 */
	public static String createTime(String dateTaken) {
		return DateFormat.format("yyyy-MM-dd", Long.parseLong(dateTaken)).toString();
	}

	public static String createDate(String dateTaken) {
		return DateFormat.format("yyyy年MM月dd日", Long.parseLong(dateTaken)).toString();
	}

	public static String createTime(long dateTaken) {
		return DateFormat.format("MM", dateTaken).toString();
	}

	/**
	 * Rewrites the Chinese year-month-day form into yyyy-MM-dd. On empty, null or unparsable input
	 * it returns whatever an earlier successful call stored, or null if none did.
	 */
	public static String switchTime(String dateTaken) {

		if (dateTaken != null && !dateTaken.equals("")) {
			try {
				SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
				Date d = sf.parse(dateTaken);
				SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				System.out.println(sf1.format(d));
				date = sf1.format(d);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * 
	 * String日期转换成 MM/dd
	 * 
	 * @param dateStr
	 */
	public static String StringToDate(String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparsable input comes back unchanged instead of being reformatted.
			return dateStr;
		}

		SimpleDateFormat s = new SimpleDateFormat("MM/dd");

		return s.format(date);
	}

	/***
	 * 将long日期转换成 MM/dd
	 * 
	 * @param dateTime
	 * @return
	 */
	public static String longToDateStr(long dateTime) {

		SimpleDateFormat format = new SimpleDateFormat("MM/dd");
		return format.format(new Date(dateTime));

	}

	/**
	 * 删除文件夹，及文件夹下的所有文件
	 * 
	 * @param sdDir
	 */
	public static void DeleteFile(File sdDir) {
		// Deletes depth-first so each directory is emptied before its own delete; a missing path
		// does nothing.
		if (sdDir.exists()) {
			if (sdDir.isFile()) {
				sdDir.delete();
			} else if (sdDir.isDirectory()) {
				File[] childFile = sdDir.listFiles();
				if (childFile == null || childFile.length == 0) {
					sdDir.delete();
					return;
				}
				for (File f : childFile) {
					DeleteFile(f);
				}
				sdDir.delete();
			}
		}
	}

	/**
	 * 删除照片路径文件
	 */
	public static void deleteSDFile(Context context) {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		} else {
			Tools.showToast(context, "未检测到存储设备");
			return;
		}
		File file = new File(sdDir + "/Dayichang_coach/Camera/");
		Utils.DeleteFile(file);
	}
	
}
