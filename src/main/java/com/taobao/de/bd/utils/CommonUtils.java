/*
 * Static helpers for Android views and text: a CRC32 of a string, formatting of dates and
 * timestamps into one fixed pattern, toasts, hiding the soft keyboard, and sizing a ListView so
 * that all its rows fit.
 */
package com.taobao.de.bd.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.CRC32;

public class CommonUtils {
	/**
	 * crc32 checksum
	 * @param data
	 * @return
	 */
	public static long crc32(String data) {
		// Null or empty input gives 0 rather than a checksum.
		long ret = 0;
		if (!TextUtils.isEmpty(data)) {
			CRC32 crc = new CRC32();
			// The bytes come from the platform default charset, so the same text can give a
			// different checksum on a device with another default.
			final byte[] bytes = data.getBytes();
			crc.update(bytes);
			ret = crc.getValue();
		}
		return ret;
	}
	
	/* 将日期转换成指定格式的字符串
	 * @param date Date
	 * @return String
	 */
	public static String formatDate(Date date) {
		return date == null ? null : newDateFormat().format(date);
	}

	/* 新建一个日期格式
	 * @return SimpleDateFormat
	 */
	private static SimpleDateFormat newDateFormat() {
		// Each call makes a fresh formatter, so no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat("yyyy年MM月dd日0点前");
	}
	
	/**
	 * 显示短时间的消息通知
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	/* 隐藏虚拟下的键盘
	 * @param view View
	 */
	public static void hideSoftInput(View view) {
        if (view != null) {
        	InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}	
	
	/* 设置ListView的高度
	 * @param listView listView
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
				listItem.measure(0, 0); // 计算子项View的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Example: three rows of 100px with a 2px divider and 10px padding at top and bottom
			// give 300 + 2*2 + 20 = 324.
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + listView.getPaddingTop() + listView.getPaddingBottom();
			listView.setLayoutParams(params);
		}
	}
	
	/* 将"yyyy-MM-dd HH:mm:ss"格式的时间转换成指定格式的字符串
	 * @param source String
	 * @return String
	 */
	public static String parseDateString(String source) {
		String result = null;
		if (!TextUtils.isEmpty(source)) {
			Date date = null;
			SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = srcFormat.parse(source);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// If parsing failed, date is still null and formatDate returns null, so unparsable
			// input gives the same null as empty input.
			result = formatDate(date);
		}
		return result;
	}
	
	/**
	 * 将毫秒时间戳转换成指定格式的字符串
	 * @param time String
	 * @return String
	 */
	public static String formatTimestamp(String time) {
		String result = null;
		if (!TextUtils.isEmpty(time)) {
			// Long.valueOf throws NumberFormatException for non-numeric text, and this method does
			// not catch it.
			Date date = new Date(Long.valueOf(time));
			result = newDateFormat().format(date);
		}
		return result;
	}
}
