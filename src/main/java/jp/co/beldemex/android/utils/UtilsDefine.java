/*
 * Request codes shared by the utility activities; REQUEST_CODE_SNS_POST is used for both SNS
 * routes and checked in SnsActivity.onActivityResult.
 */
package jp.co.beldemex.android.utils;

/**
 * 画面遷移/画面作成などのための各種定義
 */
public class UtilsDefine {

	//***************************************************************************
	// Activity遷移
	//***************************************************************************

	// Activity遷移要求コード
	public static final int REQUEST_CODE_SNS_LOGIN = 31000;
	public static final int REQUEST_CODE_SNS_LOGOUT = 32000;
	/**
	 * The SNS post code is the one SnsActivity checks when it maps results.
	 */
	public static final int REQUEST_CODE_SNS_POST = 30000;

	public static final int REQUEST_CODE_VIDEO = 50000;

	// 課金用Activity遷移要求コード
	public static final int REQUEST_CODE_PURCHASE = 10000;
}
