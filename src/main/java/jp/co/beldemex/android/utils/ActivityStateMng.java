/*
 * Keeps the last lifecycle stage a caller reports through setState so other code can read it with
 * getState; no order of stages is checked.
 */
package jp.co.beldemex.android.utils;

/**
 * Activityのライフサイクル状態を保持する
 */
public class ActivityStateMng {

	/** ライフサイクル状態 */
	public enum ActivityState {
		START, RESTART, RESUME, PAUSE, STOP, DESTROY
	}

	// 現在の状態(onStart 前は null)
	private ActivityState mState;

	public void setState(ActivityState state) {
		mState = state;
	}

	public ActivityState getState() {
		return mState;
	}
}
