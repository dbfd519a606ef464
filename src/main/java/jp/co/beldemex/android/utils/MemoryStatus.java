/*
 * Logs one debug line as a side effect of construction: the system's available memory, low-memory
 * threshold and flag, and this process's used and maximum Java heap.
 */
package jp.co.beldemex.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

/**
 * メモリ状況のデバッグ出力
 */
public class MemoryStatus {

	public static final String TAG = "MemoryStatus";

	public MemoryStatus(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		Runtime rt = Runtime.getRuntime();
		// Used heap is the heap already reserved minus its free part, e.g. 67108864 total with
		// 20971520 free logs heapUsed=46137344.
		Log.d(TAG, "availMem=" + info.availMem + " threshold=" + info.threshold + " lowMemory=" + info.lowMemory
				+ " heapUsed=" + (rt.totalMemory() - rt.freeMemory()) + " heapMax=" + rt.maxMemory());
	}
}
