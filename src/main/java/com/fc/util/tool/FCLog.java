/*
 * Thin wrappers over android.util.Log that give every message the one TAG, so all library output
 * filters by a single tag.
 */
package com.fc.util.tool;

import android.util.Log;

/**
 * 日志输出,统一使用一个TAG<br>
 */
public final class FCLog {

	private static final String TAG = "FCUtil";

	private FCLog() {
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void w(Throwable e) {
		Log.w(TAG, e);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(Throwable e) {
		Log.e(TAG, e.toString(), e);
	}
}
