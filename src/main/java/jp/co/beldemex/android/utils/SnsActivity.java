/*
 * Posts text and an optional picture to Twitter or Facebook, then reports the outcome to the
 * caller with setResult. For Twitter, filterChooserSns turns the installed send targets into a
 * chooser limited to the Twitter client's package. For Facebook, it starts FacebookActivity with
 * the text and picture path. Both routes use REQUEST_CODE_SNS_POST, and onActivityResult maps that
 * result and finishes. fileUri2contentUri is a separate static helper that turns a file path into
 * a MediaStore content URI.
 */
package jp.co.beldemex.android.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import com.vellatro.tomaque.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  SNS投稿を行うのActivity
 *  (例) twitter/facebook
 */
public class SnsActivity extends Activity {

	// ログ用タグ
	public static final String TAG = "SnsActivity";

	// 投稿種別
	public static final int SNS_TWITTER = 1;
	public static final int SNS_FACEBOOK = 2;
	
	// 参照キー
	public static final String INTENT_SNS_KIND = "INTENT_SNS_KIND";
	public static final String INTENT_SNS_TEXT = "INTENT_SNS_TEXT";
	/**
	 * The path form is sent to FacebookActivity, and the URI form is attached to the Twitter send
	 * intent.
	 */
	public static final String INTENT_SNS_PICTURE_PASS = "INTENT_SNS_PICTURE_PASS";
	public static final String INTENT_SNS_PICTURE_URI = "INTENT_SNS_PICTURE_URI";
	public static final String INTENT_SNS_PICTURE_BYTE = "INTENT_SNS_PICTURE_BYTE";

	public static final String POST_RESULT = "POST_RESULT";
	
	// 各種リクエスト
	private int mSnsKind;
	// テキスト
	private String mText;
	// 画像データ (実ファイルパス）
	private String mPicturePass;
	// 画像データ (URI）
	private String mPictureUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// Translucent
		setTheme(android.R.style.Theme_Translucent);
		
		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Intent からデータ取得
		Intent intent = this.getIntent();
		// A missing or unknown kind falls to the default branch, which starts nothing and sets no
		// result.
		mSnsKind = intent.getIntExtra(INTENT_SNS_KIND, 0);
		mText = intent.getStringExtra(INTENT_SNS_TEXT);
		mPicturePass = intent.getStringExtra(INTENT_SNS_PICTURE_PASS);
		mPictureUri = intent.getStringExtra(INTENT_SNS_PICTURE_URI);
		
		switch (mSnsKind) {
		case SNS_TWITTER:
			{
				// Returns null when no installed activity belongs to the Twitter package, and then
				// this activity finishes as canceled.
				Intent sendIntent = filterChooserSns(mSnsKind,mText,mPictureUri);
				
				if (sendIntent != null) {
					startActivityForResult(sendIntent, UtilsDefine.REQUEST_CODE_SNS_POST);
				} else {
			    	// ここにきたらエラー
			    	Intent result_i = new Intent();
			    	setResult(RESULT_CANCELED, result_i);
			    	finish();
				}
			}
			break;
		case SNS_FACEBOOK:
		{
			// FacebookActivity gets both the text key and the path key, plus EXTRA_STREAM when a
			// path is given.
			Intent sendIntent =  new Intent(this, FacebookActivity.class);
			sendIntent.putExtra(FacebookActivity.FACEBOOK_TYPE, FacebookActivity.POST);
			sendIntent.putExtra(INTENT_SNS_TEXT,mText);
			sendIntent.putExtra(INTENT_SNS_PICTURE_PASS,mPicturePass);
			
			if (mPicturePass != null) {
				sendIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse(mPicturePass));
				Log.v(TAG, mPicturePass);
			}
			startActivityForResult(sendIntent, UtilsDefine.REQUEST_CODE_SNS_POST);
			
		}
		break;
		default:
			break;
		}
	}

	/**
	 * onActivityResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 結果
		Intent result = new Intent();
		
		switch(requestCode) {
		case UtilsDefine.REQUEST_CODE_SNS_POST:
	    	// OK is passed through, and CANCELED is reported to the caller as 2. Other codes leave
	    	// the result unset.
	    	switch(resultCode) {
	    	case RESULT_OK:
		    	setResult(RESULT_OK, result);
	    		break;
	    		
	    	case RESULT_CANCELED:
		    	setResult(2, result);
	    		break;
	    		
	    	default:
	    	    break;
	    	    }
			break;

		default:
			// Results for any other request code are passed through unchanged.
			setResult(resultCode, result);
			break;
		}
    	// The activity finishes after any result, so it lives for one post only.
    	finish();
	}
	
	/**
	 * twitterクライアントか判定
	 * @param packageName パッケージ名
	 * @return 判定結果
	 */
	private boolean checkTwitterClients(String packageName) {
		boolean ret = false;
		
		// Matches the package name exactly.
		if (packageName != null && packageName.equals("com.twitter.android")) {
			ret = true;
		}
		
		return ret;
	}

	/**
	 * facebookクライアントか判定
	 * @param packageName パッケージ名
	 * @return 判定結果
	 */
	private boolean checkFacebookClients(String packageName) {
		boolean ret = false;
		
		if (packageName != null && packageName.equals("com.facebook.katana")) {
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * インストールされているSNSクライアントインテントをフィルタリングし，Chooserダイアログを作成する
	 * @param snsKind 対象SNS
	 * @param text テキスト
	 * @param picture_uri 画像URI
	 * @return Chooserダイアログ
	 */
	private Intent filterChooserSns(int snsKind, String text, String picture_uri) {
		Intent ret = null;
		Intent sendIntent;
		
		List<Intent> targetedShareIntents = new ArrayList<Intent>();
		
		// フィルタリング用に最低限の Intent を作成
		sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sendIntent, 0);
		if (!resInfo.isEmpty()){
			// インストールされているクライアントからアクティビティを選択
			for (ResolveInfo resolveInfo : resInfo) {
				String packageName = resolveInfo.activityInfo.packageName;

				// 特定クライアントのみ指定
				boolean create = false;
				// An unknown kind matches nothing, so the list stays empty and null is returned.
				switch (snsKind) {
				case SNS_TWITTER:
					create = checkTwitterClients(packageName);
					break;
				case SNS_FACEBOOK:
					create = checkFacebookClients(packageName);
					break;
				default:
					break;
				}
				
				if (create) {
					// Intent 追加
					Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
					// The text goes into both the subject and text extras. The image is attached
					// only when a URI is given.
					targetedShareIntent.setType("image/*");

					// 画像に合わせたパラメータ設定
					targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
					targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text);
					
					if (picture_uri != null) {
						targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(picture_uri));
					}
					
					// パッケージ指定
					targetedShareIntent.setPackage(packageName);
					// One intent is added per matching activity, so a client package with two
					// share activities adds two entries.
					targetedShareIntents.add(targetedShareIntent);
					
					Log.v(TAG,packageName);
				}
			}

			// The last intent becomes the chooser's main target, and the rest go into
			// EXTRA_INITIAL_INTENTS. For example, with two matches the second is the main target
			// and the first is an extra choice.
			if (targetedShareIntents.size() != 0) {
	            // パッケージを選択させるランチャー(Chooser)を表示する
				ret = Intent.createChooser(
						targetedShareIntents.remove(targetedShareIntents.size() - 1), getString(R.string.select_app));
				
				ret.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						targetedShareIntents.toArray(new Parcelable[] {}));
			}
		}
		
		return ret;
	}
	
	/**
	 * Uri を content:// リソースに変換
	 * @param this_activity 対象 Activity
	 * @param file_uri file:// 形式リソース
	 * @return content:// 形式リソース
	 */
	public static Uri fileUri2contentUri(Context this_activity, Uri file_uri){
		// Looks up the image's _ID in external MediaStore images by its file path, then appends it
		// to the base URI; ID 42 gives the base URI plus "/42". Any exception, including no
		// matching row, returns null.
		Uri ret_uri = null;
		
		//コンテントプロバイダ取得
		Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// ファイルから_ID列取得
		String[] proj = { MediaStore.Images.ImageColumns._ID };
		// LIKE treats '%' and '_' in the path as wildcards, so such a path can match other rows.
		// Only the first row is used.
		String sel = MediaStore.Images.ImageColumns.DATA + " LIKE ?";
		String[] selArgs = { file_uri.getPath() };
		ContentResolver cr = this_activity.getContentResolver();
		Cursor cur = null;
		try {
			// ファイルに対するIDを取得
			cur = cr.query(base,  proj, sel, selArgs, null);
			cur.moveToFirst();
			int cidx = cur.getColumnIndex(proj[0]);
			long id = cur.getLong(cidx);
			cur.close();
			// IDから URL 導出＆パース
			ret_uri = Uri.parse(base.toString() + "/" + id);
		} catch(Exception e){
			Log.v("fileUri2contentUri", "file://からcontent://形式変換中にエラー", e);
			// An empty cursor throws in getLong, before the close above.
			if (cur != null) {
				cur.close();
			}
		}

		// Returns null whenever the lookup above threw.
		return ret_uri;
	}
	
	
}
