/*
 * Writes and reads plain text on the system clipboard through the ClipboardManager service.
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {
	public static final String TAG = "ClipboardUtils";

	public static void put(Context context, String content) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// "Text" is only the clip's label; the content is the text that gets stored.
		ClipData textCd = ClipData.newPlainText("Text", content);
		cmb.setPrimaryClip(textCd);
	}

	/**
	 * 获取剪贴板内容
	 * @param context context
	 * @return 剪贴板内容
	 */
	public static String get(Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// With no clip at all, "" is returned.
		if (!cmb.hasPrimaryClip()) {
			return "";
		}
		ClipDescription description = cmb.getPrimaryClipDescription();
		// Only plain-text clips are read, and only their first item, trimmed; any other type gives
		// "".
		if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
			// An item can hold a URI or an intent instead of text, in which case getText is null.
			if (item.getText() == null) {
				return "";
			}
			return item.getText().toString().trim();
		}
		return "";
	}
}
