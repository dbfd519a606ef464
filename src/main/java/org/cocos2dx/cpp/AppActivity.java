/*
 * Hosts the Cocos2d-x game view and gives the game static entry points for Android services: files
 * and play data, network checks, browser and settings, video, SNS posting, Facebook login, in-app
 * purchase, a loading spinner and GameFeat ad popups. Every static helper reaches the live
 * activity through the static field me, so onCreate must have run before any of them is called.
 * Most helpers post work to the UI thread with runOnUiThread, pause briefly, then start a helper
 * activity with startActivityForResult. Results come back through onActivityResult, which routes
 * on the request code and passes outcomes to the native callbacks declared near the end. Lifecycle
 * callbacks record the current state in mActivityStateMng, and the Home-button receiver reads that
 * state before notifying native code.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.VideoView;

import com.vellatro.tomaque.R;
import com.facebook.Session;
import com.facebook.SessionState;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.listener.GameFeatPopupListener;
import jp.co.beldemex.android.utils.ActivityStateMng;
import jp.co.beldemex.android.utils.DataMng;
import jp.co.beldemex.android.utils.FacebookActivity;
import jp.co.beldemex.android.utils.ItemInfo;
import jp.co.beldemex.android.utils.MemoryStatus;
import jp.co.beldemex.android.utils.PurchaseActivity;
import jp.co.beldemex.android.utils.SnsActivity;
import jp.co.beldemex.android.utils.UtilsDefine;
import jp.co.beldemex.android.utils.VideoActivity;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.activity.AdcViewListActivity;
import net.talterel.sdk.exception.AdcSecurityException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Nearly all state is static and shared across every entry point (me, mDataMng, the splash and
 * spinner views, the item cache, the GameFeat objects), so a newer instance replaces what an older
 * one set.
 */
public class AppActivity extends Cocos2dxActivity {
	
    /**
     * Design resolution of 640x1136. onCreate scales this rectangle to fit the screen and fills
     * any leftover margin with band images.
     */
    public static final float PHONE_WIDTH = 640;
    public static final float PHONE_HEIGHT = 1136;
	
	/**
	 * Set by every lifecycle callback below. HomeButtonReceive reads it so native code is only
	 * notified while the activity is resumed or paused.
	 */
	private ActivityStateMng mActivityStateMng;

    /**
     * Play-data store over PLAYDATA_FILE_NAME, created in onCreate. existPlayData, writePlayData
     * and readPlayData call it directly, so they need onCreate to have run first.
     */
    private static DataMng       mDataMng;

    /**
     * Assigned in onCreate. Every static helper dereferences it without a null check.
     */
    static AppActivity me = null;
	
	public static final String TAG = "AppActivity";
	
	// LICENSE_KEY for in app billing
    public static final String LICENSE_KEY = "ZVVOVwNAOtxduxvT9j0UJWDUCHRKEQ8OOCDOGqTRFVHBwXqixgOJN+LAmrxej1hvH/W2A6xmll9ytffxZChUiXgL6ij972l9vgqEepm2k8OAKua2ZSv79jOCiTkVzNobQWevqsmeNaqetCDu6i9TgDckuQ1dpyue+pEGMmYLrGNohN3z9CE6PhOFFZFUg1rlfWeaJ6QEjBqWsX+vfE6Dn2qHqcgUOdOsXvGBM4YAbiaWsJgOGzvk3pQV7cKkDbs4BdaKCb1zlne+J6m15soyV/Gxg9uNHODEU0WF0XfaUELFRoPH4QFyjsqd8lvVo7yeimoxsT2ZuW1BdUrtIViM++94hSDbNtA5vllGWjTlpUEpbvnjmpQU8AbIZqUJHiNoucCWIXYH";
	

    
    private FrameLayout mGameView;
    private static VideoView mVideoView;
    private static FrameLayout mContentView;
    private int mStopPosition = 0;
    
    // SNS 사용 종류 정의
    public static final int SNS_KIND_INIT_E     = 0;
    /**
     * Values passed as INTENT_SNS_KIND. sendSns without an image and isEnabledSns act only on 1
     * and 2, and treat any other value like SNS_KIND_INIT_E.
     */
    public static final int SNS_KIND_TWITTER_E  = 1;
    public static final int SNS_KIND_FACEBOOK_E = 2;
    
    private static boolean onCreateGuard = false;

    // 25ms wait 함수.
    static public void cocos2dxStopWait()
    {
        // Blocks the calling thread for 25 ms. The UI-thread runnables call it before starting
        // another activity. If the thread is interrupted the sleep ends early and the exception is
        // swallowed.
        try
        {
            Thread.sleep(25);
        }
        catch (InterruptedException e)
        {
        }
    }

    // wait 시간을 길게 하기 위한 함수.
    private static void cocos2dxStopWaitII ()
    {
        // Same as cocos2dxStopWait but 100 ms. It is used before a purchase request.
        try
        {
            Thread.sleep(100);
        }
        catch(InterruptedException e)
        {

        }
    }

    // wait 시간을 더욱 길게 하기 위한 함수!!!
    private static void cocos2dxStopWaitIII ()
    {
        // 600 ms variant. It runs only when getPurchaseItemInfo misses its cache and has to start
        // PurchaseActivity.
        try
        {
            Thread.sleep(600);
        }
        catch (InterruptedException e)
        {

        }
    }
    
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The chooser asks for a 5-6-5 RGB colour buffer with no alpha, a 16-bit depth buffer and
        // an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // use custom in case of depth buffer needed
         glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }
	
    /**
     * One-shot guard for finishSplashView. Nothing resets it, so the splash fades out at most once
     * per process.
     */
    static private boolean mSplashFinished = false;
    
    public static void finishSplashView() {
    	// The flag is set on the caller's thread before the runnable is posted, so repeated calls
    	// queue only one fade.
    	if (!mSplashFinished) {
    		mSplashFinished = true;
            
            me.runOnUiThread(new Runnable() {
                public void run() {
                    Animation animation = new AlphaAnimation(1.0f, 0.0f);
                    
                    //애니메이션 기간: 1초
                    animation.setDuration(1000);

                    mSplashImageView.startAnimation(animation);
                    
                    //애니메이션 후 삭제
                    Handler handler = new Handler();
                    // The Handler is created inside run() on the UI thread, so the removal also
                    // runs there. It fires after animation.getDuration() ms, which is the 1000 ms
                    // fade, once the image is fully transparent.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            ViewGroup parent = (ViewGroup) mSplashImageView.getParent();
                            if (parent != null) {
                                parent.removeView(mSplashImageView);
                            }
                            // After removal the static reference is dropped. Nothing else in this
                            // class adds the splash view again.
                            mSplashImageView = null;
                        }
                    }, animation.getDuration());
                }
            });   
    	}
    }
    
    
    /**
     * Reads versionName for this app's own package. If the lookup throws NameNotFoundException,
     * the error is only logged and null is returned.
     */
    public static String getAppVersion() {
    	String version = null;
    	PackageManager pm = me.getPackageManager();
    	try {
    		PackageInfo packageInfo = pm.getPackageInfo(me.getPackageName(), 0);
    		version = packageInfo.versionName;
    	} catch (NameNotFoundException e) {
    		Log.v(TAG, e.toString());
    	}
    	
    	return version;
    }
    
    
	/**
	 * A new random UUID each call. Nothing is stored, so two calls return different strings.
	 */
	public static String getUUID() {
	    return UUID.randomUUID().toString();
	}
    
    /**
     * Builds a fresh DataMng for the given directory and name on each call. It returns false
     * without writing when the name or the data is null.
     */
    public static boolean writeFile(String aFilePass, String aFileName, byte[] aSaveData) {
    	boolean result = false;
    	if (aFileName != null && aSaveData != null) {
    		DataMng dataMng = new DataMng(me, aFilePass, aFileName);
			result = dataMng.writeData(aSaveData);
    	}
    	
    	return result;
    }
    
    /**
     * Returns an empty array, never null, when aFileName is null. Otherwise it returns whatever
     * DataMng.readData yields.
     */
    public static byte[] readFile(String aFilePass, String aFileName) {
    	byte[] data = new byte[0];
    	if (aFileName != null) {
    		DataMng dataMng = new DataMng(me, aFilePass, aFileName);
			data = dataMng.readData();
    	}
    	return data;
    }
    
    public static void deleteFile(String aFilePass, String aFileName) {
        if (aFileName != null) {
            String filePathName;
            // The path is built under the app's internal files directory, e.g. ("save", "a.bin")
            // gives <filesDir>/save/a.bin and ("", "a.bin") gives <filesDir>/a.bin. aFilePass must
            // be non-null here because equals is called on it.
            if (aFilePass.equals("")) {
                filePathName = aFileName;
            }
            else {
                filePathName = aFilePass + "/" + aFileName;
            }
            String filepath = me.getFilesDir().getAbsolutePath() + "/" + filePathName;
            File file = new File(filepath);
            // A missing file is a silent no-op, and the boolean from delete() is ignored, so
            // callers get no success signal.
            if (file.exists()) {
                file.delete();
            }
        }
    }
    
    /**
     * The same root that deleteFile builds its paths on.
     */
    public static String getFilePath() {
        return me.getFilesDir().getAbsolutePath();
    }
    
	public static boolean existPlayData() {
		return mDataMng.existData();
	}

	public static boolean writePlayData(byte[] aSaveData) {
		return mDataMng.writeData(aSaveData);
	}

	public static byte[] readPlayData() {
		return mDataMng.readData();
	}

    /**
     * Primary external storage path from Environment. It is returned without checking whether that
     * storage is mounted.
     */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
    
    public static boolean isConnectedNetwork() {
        ConnectivityManager cm = (ConnectivityManager)me.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();

        boolean result;
        // Returns true only when there is an active network and it reports connected or
        // connecting. A null active network, such as when no network is available, gives false.
        if( nInfo != null ) {
            if (nInfo.isConnectedOrConnecting()) {
            	result = true;
            } else {
            	result = false;
            }
        } else {
        	result = false;
        }

        return result;
    }
    
    // network error dialog
    static private void showNetworkErrorDialog() {
        // The dialog is not cancelable, so the back key can't dismiss it. The positive button
        // opens wireless settings and the negative button closes it. Nothing is reported to native
        // code either way.
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(me);
                alertDialogBuilder.setTitle(R.string.DIALOG_TITLE_STRING);
                alertDialogBuilder.setMessage(R.string.NETWORK_ERROR_STRING);
                alertDialogBuilder.setCancelable(false);

                //設定ボタン
                alertDialogBuilder.setPositiveButton(R.string.DIALOG_BUTTON_SETTING,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        me.startActivity(intent);
                    }
                });
                
                //閉じるボタン
                alertDialogBuilder.setNegativeButton(R.string.DIALOG_BUTTON_CLOSE,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
    }
    
    public static void startSettingActivity() {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the wireless settings screen directly, without the error dialog.
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                me.startActivity(intent);
            }
        });
    }
    
    
    
    /**
     * The result arrives in onActivityResult under UtilsDefine.REQUEST_CODE_VIDEO and is turned
     * into nativeFinishMovie.
     */
    static public void playMovie(final String fileName, final int width,final int height,final boolean cancel) {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cocos2dxStopWait();

                Intent intent = new Intent(me,VideoActivity.class);
                intent.putExtra("INTENT_SOUND_VOLUME",0f);
                intent.putExtra("INTENT_FILE_PASS",fileName);
                intent.putExtra("INTENT_CANCEL",cancel);
                intent.putExtra("INTENT_LOOP", false);
                // 幅と高さは半分にして渡す
                intent.putExtra("INTENT_VIRTUAL_WIDTH", width/2f);
                // Dimensions are halved as floats, e.g. width 640 and height 1136 are sent as
                // 320.0 and 568.0. Volume is fixed at 0 and looping is off.
                intent.putExtra("INTENT_VIRTUAL_HEIGHT", height/2f);
                me.startActivityForResult(intent, UtilsDefine.REQUEST_CODE_VIDEO);
            }
        });
    }
    
    // snsType is originality for the system
    // 0 = none set, 1 = twitter, 2 = Facebook
    static public void sendSns (final int snsKind,final String text,final byte[] data,final int width,final int height) {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cocos2dxStopWait();
                // ネットワークチェック
                if(!isConnectedNetwork()) {
                    // When offline only the dialog is shown. nativeSnsPostResult is not called on
                    // this path.
                    showNetworkErrorDialog();
                } else {
                    // Stays null in the no-image branch, so both picture extras are sent as null.
                    String picturePass = null;
                    // With image data, SnsActivity is started from the media-scan callback in
                    // temporaryStorage. Without it, SnsActivity starts here with no picture. Only
                    // kinds 1 and 2 start anything; other values do nothing.
                    if (data != null && data.length != 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // decodeByteArray returns null for undecodable bytes. temporaryStorage then
                        // skips the scan, so SnsActivity is never started and no result is
                        // reported.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        temporaryStorage(snsKind, text, bitmap);
                    } else {
	                    // Values other than 1 and 2 leave kind at 0, e.g. snsKind 5 starts nothing
	                    // and sends no native result.
	                    int kind = SNS_KIND_INIT_E;
	                    switch (snsKind) {
	                    	case SNS_KIND_TWITTER_E: kind = SNS_KIND_TWITTER_E; break;
	                    	case SNS_KIND_FACEBOOK_E: kind = SNS_KIND_FACEBOOK_E; break;
	                    }
	                    if (kind != SNS_KIND_INIT_E) {
	                    	// Recorded only on this no-image path. The image path through
	                    	// temporaryStorage does not update it.
	                    	mPostKind = kind;
                            Intent intent = new Intent(me, SnsActivity.class);
                            intent.putExtra("INTENT_SNS_KIND", kind);
                            intent.putExtra("INTENT_SNS_TEXT", text);
                            intent.putExtra("INTENT_SNS_PICTURE_PASS", picturePass);
                            intent.putExtra("INTENT_SNS_PICTURE_URI", picturePass);
                            // The outcome returns as REQUEST_CODE_SNS, which onActivityResult
                            // reports through nativeSnsPostResult.
                            me.startActivityForResult(intent, REQUEST_CODE_SNS);
	                    }
                    }
                }
            }
        });
    }
    
    // snsType is originality for the system
    // 1 = twitter, 2 = Facebook
    private static void temporaryStorage(final int action, final String text,Bitmap bitmap) {
        // Writes the bitmap as a quality-100 JPEG named SNS_PICTURE_NAME in the app's files
        // directory, asks the media scanner to index it, and starts SnsActivity from the scan
        // callback. The action is forwarded as given, without the 1-or-2 filter used by the
        // no-image branch.
        File root = null;
        //save temporary storage
        if (bitmap != null) {
            try
            {
                // File 작성
                OutputStream fos = me.openFileOutput(SNS_PICTURE_NAME, Context.MODE_WORLD_READABLE);
                // JPEG로 저장한다.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();

                // root is set only after compress and close have returned, and it is the same
                // files directory openFileOutput wrote into.
                root = new File(me.getFilesDir().toString());
            }
            catch (Exception e)
            {
                // On any exception root stays null, so no scan happens and SnsActivity is not
                // started.
                Log.e("Error", "" + e.toString());
            }
        }
        
        if (root != null) {
            //media scan
            MediaScannerConnection.OnScanCompletedListener mScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
                //media scanが終了した時に呼び出される
                public void onScanCompleted(String path, Uri uri) {
                    // Runs when the scanner finishes the single file. path is the file that was
                    // scanned.
                    Intent intent = new Intent(me, SnsActivity.class);
                    intent.putExtra("INTENT_SNS_KIND", action);
                    intent.putExtra("INTENT_SNS_TEXT", text);
                    intent.putExtra("INTENT_SNS_PICTURE_PASS", path);
                    // uri is null when the scanner can't index the file; SnsActivity then has the path alone.
                    intent.putExtra("INTENT_SNS_PICTURE_URI", uri == null ? null : uri.toString());
        
                    me.startActivityForResult(intent, REQUEST_CODE_SNS);
                }
            };
            
            //保存したjpegファイルのPATH
            mSavePath = new String[1];
            // e.g. <filesDir>/SnsPostPicture.jpeg. The static array is replaced on each call, and
            // every post overwrites the same file.
            mSavePath[0] = root.getPath() + "/" + SNS_PICTURE_NAME;
            //ContentProviderが表す値のMIME type
            String[] mimeTypes = {"image/jpeg"};
            // The paths array and the MIME-type array are parallel, one entry each.
            MediaScannerConnection.scanFile(me.getApplicationContext(), mSavePath, mimeTypes, mScanCompletedListener);
        }
    }
    

    public static void showBrowser (final String url) {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cocos2dxStopWait();
                
                // A null or empty URL is ignored silently. Otherwise ACTION_VIEW lets the system
                // pick an app for the URI.
                if (url != null && !url.equals("")) {
                    Uri uri = Uri.parse (url);
                    Intent i = new Intent (Intent.ACTION_VIEW, uri);
                    me.startActivity(i);
                }
            }
        });        
    }
       
    // SNSのアプリがインストールされているかどうか?
    // true or false
    public  static boolean isEnabledSns (int snsType) {
        // Only kinds 1 and 2 are checked, each against its package name. Any other kind returns
        // false.
        boolean result = false;

        switch(snsType) {
            case SNS_KIND_TWITTER_E : if (isIntentActivity(me, TWITTER_PACKAGE_NAME)) result = true; 
                break;
            case SNS_KIND_FACEBOOK_E : if (isIntentActivity(me, FACEBOOK_PACKAGE_NAME)) result = true;
                break;
        }

        return result;
    }
    
    /**
     * Package names that isEnabledSns checks for installation.
     */
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    
    // check whether the package is installed
    public static boolean isIntentActivity(Context context, String packageName) {
        // Counts a package as present when getApplicationInfo succeeds. It checks only that the
        // package is installed, not that any activity in it can handle an intent.
        final PackageManager packageManager = context.getPackageManager();
        try {
          packageManager.getApplicationInfo(packageName, 0);
          return true;
        } catch (PackageManager.NameNotFoundException e) {
          return false;
        }
    }
    
    // facebookの状態を検査する。
    // ログイン中:true
    static public boolean isLoginFacebook() {
        // Makes sure an active session exists, creating and registering one bound to me if needed.
        // If that session holds a cached token (CREATED_TOKEN_LOADED), it opens it for read so a
        // stored login counts. It then returns isOpened(), so calling it can change the session
        // state.
        boolean login = false;

        Session session = Session.getActiveSession();
        if (session == null) {
            session = new Session(me);
        }
        Session.setActiveSession(session);

        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
            session.openForRead(new Session.OpenRequest(me));
        }

        if (session.isOpened()) {
            login = true;
        }

        return login;
    }

    // facebookログイン処理
    static public void loginFacebook () {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cocos2dxStopWait();
                // The login outcome comes back as REQUEST_CODE_FACEBOOK, where onActivityResult
                // reports isLoginFacebook() to native code.
                Intent intent = new Intent(me, FacebookActivity.class);
                intent.putExtra(FacebookActivity.FACEBOOK_TYPE, FacebookActivity.LOGIN);
                me.startActivityForResult(intent, REQUEST_CODE_FACEBOOK);
            }
        });        
    }

    // facebookログアウト処理
    static public void logoutFacebook () {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getActiveSession();
                // Only an opened session is closed. closeAndClearTokenInformation also clears the
                // cached token, so a later isLoginFacebook does not reopen it.
                if (session != null && session.isOpened()) {
                    session.closeAndClearTokenInformation();
                }
            }
        });
    }
    

	/**
	 * Codes that onActivityResult routes on. REQUEST_CODE_TWITTER shares the Facebook branch
	 * there.
	 */
	private final static int REQUEST_CODE_PURCHASE = 10000;
	private final static int REQUEST_CODE_SNS = 30000;
	private final static int REQUEST_CODE_FACEBOOK = 31000;
	private final static int REQUEST_CODE_TWITTER = 32000;
    
    private static final String SNS_FB_URL = "fb://profile/0000000000000000";
    // Message for SnsActivity
    public static int mPostKind;
    
    /**
     * Fixed name in the files directory. Each image post overwrites the previous picture.
     */
    public static final String SNS_PICTURE_NAME = "SnsPostPicture.jpeg";
    public static String[] mSavePath;

    /**
     * Save file behind mDataMng, kept at the root of the files directory because its path is "".
     */
    private static final String PLAYDATA_FILE_NAME = "savedata000.binary";
	
	

    public static void purchaseItem(final String itemName) {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cocos2dxStopWaitII ();
                Log.v(TAG, "call buyItem itemName=" + itemName);
                // Request kind 2. An empty or null name skips PurchaseActivity and reports error 1
                // at once through nativePurchaseResult.
                if (itemName != null && !itemName.equals("")) {
                    Intent intent = new Intent(me,PurchaseActivity.class);
                    intent.putExtra("INTENT_REQUEST_KIND",2);
                    intent.putExtra("INTENT_LICENSE_KEY",LICENSE_KEY);
                    intent.putExtra("INTENT_ITEM_NAME",itemName);
                    
                    me.startActivityForResult(intent, REQUEST_CODE_PURCHASE);
                }else{
                    nativePurchaseResult(itemName, 1);
                }
            }
        });
    }

    public static void consumeItem(final String itemName) {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cocos2dxStopWait();
                // Request kind 3. Only the empty-name case calls nativeConsumeResult here. When
                // PurchaseActivity returns, kind 3 is reported through nativePurchaseResult in
                // onActivityResult.
                if (itemName != null && !itemName.equals("")) {
                    Intent intent = new Intent(me,PurchaseActivity.class);
                    intent.putExtra("INTENT_REQUEST_KIND",3);
                    intent.putExtra("INTENT_LICENSE_KEY",LICENSE_KEY);
                    intent.putExtra("INTENT_ITEM_NAME",itemName);
                    me.startActivityForResult(intent, REQUEST_CODE_PURCHASE);
                }else{
                    nativeConsumeResult(itemName, 1);
                }
            }
        });
    }

    /**
     * Appended in onActivityResult whenever PurchaseActivity returns a non-null ItemInfo, for any
     * request kind. It is never cleared or deduplicated, and lookups take the first entry whose
     * mSku matches.
     */
    private static ArrayList<ItemInfo> mItemInfoCache = new ArrayList<ItemInfo>();

    public static void getPurchaseItemInfo(final String itemName) {
        boolean useCache = false;

        // On a hit, nativePurchaseItemInfo is called right away on the caller's thread with error
        // 0. A miss, including a null or empty name, starts PurchaseActivity with kind 1 after the
        // 600 ms wait.
        if (mItemInfoCache.size() > 0 && itemName != null && !itemName.equals("")) {
            for(ItemInfo info: mItemInfoCache) {
                if (info.mSku.equals(itemName)) {
                    nativePurchaseItemInfo(info,0);
                    useCache = true;
                    break;
                }
            }
        }
        if (!useCache) {
            me.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cocos2dxStopWaitIII ();
                    Intent intent = new Intent(me,PurchaseActivity.class);
                    intent.putExtra("INTENT_REQUEST_KIND",1);
                    intent.putExtra("INTENT_LICENSE_KEY",LICENSE_KEY);
                    intent.putExtra("INTENT_ITEM_NAME",itemName);
                    me.startActivityForResult(intent, REQUEST_CODE_PURCHASE);
                }
            });
        }
    }

    /**
     * Non-null while a spinner is on screen. showIndicator and closeIndicator both use it as their
     * guard.
     */
    public static FrameLayout mIndicatorFrameLayout;
    
    // くるくるを表示させる
    public static void showIndicator(int aKind, final float aPointX, final float aPointY, final float aWidth, final float aHeight) {
        if (mIndicatorFrameLayout == null) {
            me.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cocos2dxStopWait();

                    float pointX = aPointX;
                    // aPointX and aPointY are fractions of the scaled design area. Y is flipped so
                    // that 0 means the bottom edge, e.g. aPointY 0.25 becomes 0.75 from the top.
                    float pointY = 1.0f - aPointY;
                    float width = aWidth;
                    float height = aHeight;

                    // ディスプレイの解像度対応
                    WindowManager wm = (WindowManager)me.getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    float dispWidth = size.x; // ディスプレイの横幅
                    float dispHeight = size.y; // ディスプレイの縦の幅
                    // 화면 비율에 맞춘다
                    if (dispWidth < dispHeight) {
                        // Scales the aWidth x aHeight area to fill the longer screen side. E.g.
                        // 640x1136 on a 1200x1920 portrait screen becomes 1081.7x1920.
                        width = width * (dispHeight / height);
                        height = dispHeight;
                    } else {
                        height = height * (dispWidth / width);
                        width = dispWidth;
                    }
                    // 양쪽의 여백의 크기!!
                    float zeroWidth = (dispWidth - width)/2;
                    float zeroHeight = (dispHeight - height)/2;

                    // Continuing the example: zeroWidth is (1200-1081.7)/2 = 59.2, and aPointX 0.5
                    // adds 540.8, so the left margin is 600 px. The margins place the spinner's
                    // top-left corner, not its centre, at the point.
                    float widthPoint = width * pointX;
                    float heightPoint = height * pointY;

                    //FrameLayoutの引数
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            Gravity.NO_GRAVITY);

                    // 여백값을 보정하는 것
                    params.setMargins((int)(zeroWidth+widthPoint), (int) (zeroHeight+heightPoint), 0, 0);

                    // Small indeterminate spinner, sized by its style through WRAP_CONTENT.
                    ProgressBar indicator = new ProgressBar(me, null, android.R.attr.progressBarStyleSmall);
                    indicator.setLayoutParams(params);
                    indicator.setIndeterminate(true);

                    // グルグルをFrameLayoutにぶっかける
                    mIndicatorFrameLayout = new FrameLayout(me);
                    // A full-screen FrameLayout is layered over the existing content with
                    // addContentView. It stays until closeIndicator removes it.
                    mIndicatorFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                    mIndicatorFrameLayout.addView(indicator);

                    //FrameLayoutをアプリのContentにぶっかける
                    me.addContentView(mIndicatorFrameLayout,
                            new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT,
                                    LinearLayout.LayoutParams.FILL_PARENT));
                }
            });
        }
    }
    
    
    public static void closeIndicator() {
    	//	インジケーターのインスタンスが存在していたら、インディゲーターを消す
        if (mIndicatorFrameLayout != null) {
            me.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A second close posted before the first one ran finds it already cleared.
                    if (mIndicatorFrameLayout != null) {
                        // グルグルを非表示にする。
                        mIndicatorFrameLayout.setVisibility(View.INVISIBLE);
                        ((ViewGroup) mIndicatorFrameLayout.getParent()).removeView(mIndicatorFrameLayout);
                        // Clearing the field lets the next showIndicator build a new spinner.
                        mIndicatorFrameLayout = null;
                    }
                }
            });
        }
    }
    
    
    public static void showAppList() {
    	Log.v(TAG, "start showAppList");
    	me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Acts only when AdcController.isInstance() is true. Otherwise the call does
            	// nothing and reports nothing, e.g. when initialize threw in onCreate.
            	if (AdcController.isInstance()) {
                    cocos2dxStopWait();
					Intent intent = new Intent(me, AdcViewListActivity.class );
					me.startActivity(intent);
            	}
            }
        });

    }
    // gamefeat에 사용되는 변수들
    private static GameFeatAppController mGameFeatAppController;
    /**
     * Loading dialog created by initGameFeatPopup. It is removed through delGameFeatIndicator when
     * the popup view succeeds or fails.
     */
    private static ProgressDialog mGameFeatIndicator;
    /**
     * Gates the sound effect in the popup callbacks. showGameFeatPopup resets it to false before
     * each show.
     */
    private static boolean mPlaySeGameFeatPopup;
    
    // gamefeat activity를 개시하는 처리
    public static void startGameFeatActivity() {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cocos2dxStopWait();
                // The runnable hops to the UI thread and then calls the instance method, because
                // show needs the activity.
                me.startGameFeat();
            }
        });
    }

    // gamefeat activity를 개시하는 처리
    private void startGameFeat() {
        // Uses the controller created in onCreate and activated in onStart.
        mGameFeatAppController.show(this);
    }

    // gamefeat popup 표시 전의 로딩 다이얼로그
    public static void initGameFeatPopup() {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "[GameFeat]initGameFeatPopup RUN()");
                // Each call builds a new dialog and overwrites the field, so only the newest one
                // can be dismissed through delGameFeatIndicator.
                mGameFeatIndicator = new ProgressDialog(me);
                mGameFeatIndicator.setMessage("読み込み中...");
                mGameFeatIndicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                WindowManager.LayoutParams wmlp = mGameFeatIndicator.getWindow().getAttributes();
                // Offsets the dialog window vertically by 40 pixels from its default placement.
                wmlp.y = -40;
                mGameFeatIndicator.getWindow().setAttributes(wmlp);
                mGameFeatIndicator.show();
            }
        });
    }

    // 로딩 다이얼로그를 닫는다
    public static void delGameFeatIndicator() {
        // The dismissal is posted with runOnGLThread, not to the UI thread. The null check means a
        // second call only logs.
        me.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "[Gamefeat]delGamefeatIndicator ");
                if (mGameFeatIndicator != null) {
                    mGameFeatIndicator.dismiss();
                    mGameFeatIndicator = null;
                } else {
                    Log.i(TAG, "[Gamefeat]delGamefeatIndicator Indicator is Null!");
                }
            }
        });
    }

    public static void showGameFeatPopup() {
        // Set on the caller's thread before the popup is posted, so the listener reads the reset
        // value.
        mPlaySeGameFeatPopup = false;
        Log.i(TAG, "[Gamefeat]showGameFeatPopup");
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cocos2dxStopWait();
                me.showGameFeatPopupLocal();
            }
        });
    }

    private void showGameFeatPopupLocal() {
        Log.i(TAG, "[Gamefeat]showGameFeatPopupLocal");
        mGameFeatAppController.setPopupProbability(1);
        // onViewSuccess removes the loading dialog but sends no native result. onViewError removes
        // it and reports false. onClickClosed reports false without touching the dialog. onDismiss
        // does nothing.
        mGameFeatAppController.showPopupAdDialog(this, new GameFeatPopupListener() {
            @Override
            public void onClickFinished() {
                Log.i(TAG, "[Gamefeat]showPopupAdDialog onClickFinished");
            }

            @Override
            public void onViewSuccess() {
                Log.i(TAG, "[Gamefeat]showPopupAdDialog onViewSuccess");
                if (mPlaySeGameFeatPopup) {
                    Log.i(TAG, "[Gamefeat]showPopupAdDialog Sound Play SE");
                    MediaPlayer player = new MediaPlayer();
                    try {
                        // openFd returns a region inside the APK, so the offset and length must be
                        // passed to setDataSource. The descriptor can be closed once setDataSource
                        // has returned.
                        AssetFileDescriptor afd = me.getAssets().openFd("Sound/Se/se_005.ogg");
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        player.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    player.start();
                }
                Log.i(TAG, "[GameFeat]ぐるぐるを消す");
                delGameFeatIndicator();
            }

            @Override
            public void onViewError() {
                Log.i(TAG, "[Gamefeat]showPopupAdDialog onViewError");
                Log.i(TAG, "[GameFeat]ぐるぐるを消す");
                delGameFeatIndicator();
                nativeGameFeatPopupResult(false);
            }

            @Override
            public void onClickClosed() {
                Log.i(TAG, "[Gamefeat]showPopupAdDialog onClickClosed");
                if (mPlaySeGameFeatPopup) {
                    Log.i(TAG, "[Gamefeat]showPopupAdDialog Sound Play SE");
                    MediaPlayer player = new MediaPlayer();
                    try {
                        AssetFileDescriptor afd = me.getAssets().openFd("Sound/Se/se_005.ogg");
                        player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        afd.close();
                        player.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    player.start();
                }
                nativeGameFeatPopupResult(false);
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    public static boolean viewGameFeatPopup() {
        Log.i(TAG, "[Gamefeat]viewGameFeatPopup");
        // Logs and returns false without consulting any state.
        return false;
    }
    
    
    /**
     * Implemented in native code and declared static so the static helpers can call them without
     * an instance. The error codes set in this class are 0 for a cache hit and 1 for local
     * failures, and other values come from the helper activities' extras.
     */
    public static native void nativeAppNewVersion(String version);
    public static native void nativeConsumeResult(String itemName, int error);
    public static native void nativeFinishAppResult(boolean result);
    public static native void nativeFinishMovie(boolean cancel);
    public static native void nativeGameFeatPopupResult(boolean result);
    public static native void nativeHomeButtonActive();
    public static native void nativePurchaseItemInfo(ItemInfo info, int error);
    public static native void nativePurchaseResult(String itemName, int error);
    public static native void nativeSnsLoginResult(boolean login);
    public static native void nativeSnsPostResult(int result);
    public static native void nativeSystemDialogResult(boolean result, int homeResultKind);

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private HomeButtonReceive m_HomeButtonReceive;
    public class HomeButtonReceive extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent){
            // The receiver listens for CLOSE_SYSTEM_DIALOGS, which the system broadcasts when it
            // asks system dialogs to close, such as on a Home press. It forwards only while the
            // last recorded state is RESUME or PAUSE, so START, RESTART, STOP and DESTROY are
            // ignored.
            if (mActivityStateMng.getState() == ActivityStateMng.ActivityState.RESUME || mActivityStateMng.getState() == ActivityStateMng.ActivityState.PAUSE) {
                nativeHomeButtonActive();
            }
        }
    }

    // 최초의 activity 시작시에 status를 manager로 전달 시작
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.v(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Must be assigned before anything calls the static helpers, since they all go through me.
        me = this;

        //Set a context using initialize
        try {
            // A security exception is only printed. showAppList later checks isInstance before
            // using the controller.
            AdcController.initialize(me);
        } catch (AdcSecurityException e) {
            e.printStackTrace();
        }
        // gamefeat 초기화
        Log.i(TAG, "[Gamefeat]GameFeatAppController create");
        // Created once per onCreate and activated on each onStart.
        mGameFeatAppController = new GameFeatAppController();

        mActivityStateMng = new ActivityStateMng();
        
        
        //Homeボタン取得用レシーバー
        m_HomeButtonReceive = new HomeButtonReceive();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(m_HomeButtonReceive, iFilter);

        // audioのボリュームコントロールをメディアの音量にする
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
                
        
        // Play data lives in PLAYDATA_FILE_NAME at the files-directory root.
        mDataMng = new DataMng(this, "", PLAYDATA_FILE_NAME, true, true);
        
        // Adds the band and splash layout to the content frame after super.onCreate, so it sits
        // above the game view.
        mContentView = this.findViewById(android.R.id.content);
        //レイアウト作成
        ViewGroup.LayoutParams relativelayout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(relativelayout_params);
        mContentView.addView(layout);
        
        //画面サイズを取得
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        
        float winWidth = metrics.widthPixels;
        float winHeight = metrics.heightPixels;
        
        // Fits the 640x1136 design to the screen by the smaller scale. On 1200x1920, RateW is
        // 1.875 and RateH is 1.690, so the first branch gives 1081.7x1920 with side bands of
        // (1200-1081.7)/2 = 59.2 px. On 720x1440, RateW is 1.125, so the second branch gives
        // 720x1278 with top and bottom bands of 81 px.
        float RateW = winWidth/PHONE_WIDTH;
        float RateH = winHeight/PHONE_HEIGHT;

        boolean bandTypeSide;

        float width;
        float height;
        float bandSize;
        
        // width = horizontal pixel
        // height = vertical pixel
        if (RateH < RateW) {
            width = PHONE_WIDTH * RateH;
            height = PHONE_HEIGHT * RateH;
            bandSize = (winWidth - width)/2;
            bandTypeSide = true;
        } else {
            width = PHONE_WIDTH * RateW;
            height = PHONE_HEIGHT * RateW;
            bandSize = (winHeight - height)/2;
            bandTypeSide = false;
        }
        // 対応後と対応前を比べる余白があれば、

        if (0<bandSize) {
            if (bandTypeSide) {
                ImageView bandImageView = new ImageView(this);
                Bitmap bandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.band_left);
                bandImageView.setImageBitmap(bandBitmap);
                bandImageView.setScaleType(ScaleType.FIT_XY);
                // Side bands are bandSize wide and the scaled height tall, pinned to the left and
                // right edges.
                RelativeLayout.LayoutParams bandLayoutParams = new RelativeLayout.LayoutParams((int)bandSize,(int)height);
                bandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                bandImageView.setLayoutParams(bandLayoutParams);
                layout.addView(bandImageView);
                
                bandImageView = new ImageView(this);
                bandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.band_right);
                bandImageView.setImageBitmap(bandBitmap);
                bandImageView.setScaleType(ScaleType.FIT_XY);
                bandLayoutParams = new RelativeLayout.LayoutParams((int)bandSize,(int)height);
                bandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bandImageView.setLayoutParams(bandLayoutParams);
                layout.addView(bandImageView);
            } else {
                ImageView bandImageView = new ImageView(this);
                Bitmap bandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.band_top);
                bandImageView.setImageBitmap(bandBitmap);
                bandImageView.setScaleType(ScaleType.FIT_XY);
                // Top and bottom bands are the scaled width wide and bandSize tall, pinned to the
                // top and bottom edges.
                RelativeLayout.LayoutParams bandLayoutParams = new RelativeLayout.LayoutParams((int)width,(int)bandSize);
                bandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                bandImageView.setLayoutParams(bandLayoutParams);
                layout.addView(bandImageView);
                
                bandImageView = new ImageView(this);
                bandBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.band_bottom);
                bandImageView.setImageBitmap(bandBitmap);
                bandImageView.setScaleType(ScaleType.FIT_XY);
                bandLayoutParams = new RelativeLayout.LayoutParams((int)width,(int)bandSize);
                bandLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bandImageView.setLayoutParams(bandLayoutParams);
                layout.addView(bandImageView);
            }
        }
        
        //Splash 이미지
        Bitmap splashBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        // Added last, so it covers the bands until finishSplashView fades it out and removes it.
        mSplashImageView = new ImageView(this);
        mSplashImageView.setImageBitmap(splashBitmap);
        mSplashImageView.setScaleType(ScaleType.FIT_XY);
        
        LayoutParams lp = new LayoutParams(
        		LayoutParams.MATCH_PARENT,
        		LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(mSplashImageView, lp);
        
        // The memory monitor is created only when MEMORY_DEBUG is true.
        if (MEMORY_DEBUG) {
            mMemoryStatus = new MemoryStatus(this);
        }

    }
    
    static ImageView mSplashImageView;
    
    private static boolean MEMORY_DEBUG = false;
    private static MemoryStatus mMemoryStatus;
    
    @Override
    protected void onStart() {
        Log.v(TAG, "onStart");
        super.onStart();
        // Each lifecycle callback records its state after the super call, and HomeButtonReceive
        // reads that state.
        mActivityStateMng.setState(ActivityStateMng.ActivityState.START);

        // gamefeat 시작할때 初期化
        Log.i(TAG, "[Gamefeat]activateGF initialize");
        // gamefeat 작동
        mGameFeatAppController.activateGF(this, false, false, true);
    }

    
    @Override
    protected void onRestart() {
        Log.v(TAG, "onRestart");
        super.onRestart();
        mActivityStateMng.setState(ActivityStateMng.ActivityState.RESTART);
    }

    @Override
    protected void onResume() {
        Log.v(TAG, "onResume");
        super.onResume();
        mActivityStateMng.setState(ActivityStateMng.ActivityState.RESUME);
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "onPause");
        super.onPause();
        mActivityStateMng.setState(ActivityStateMng.ActivityState.PAUSE);
    }

    @Override
    protected void onStop() {
        Log.v(TAG, "onStop");
        super.onStop();
        mActivityStateMng.setState(ActivityStateMng.ActivityState.STOP);
    }
    
    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy");
        super.onDestroy();
        // The receiver is unregistered here to match its registration in onCreate.
        mActivityStateMng.setState(ActivityStateMng.ActivityState.DESTROY);

        // unregister broadcast receiver
        unregisterReceiver(m_HomeButtonReceive);
    }

    // 結果を受け取る
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PURCHASE:
                // Missing data is reported as a purchase error with an empty name, whatever kind
                // was requested, even for an item-info request.
                if (data != null) {
                    int requestKind = data.getIntExtra("INTENT_REQUEST_KIND", 0);
                    String itemName = data.getStringExtra("INTENT_ITEM_NAME");
                    // A missing error extra defaults to 1, which is treated as failure.
                    int error = data.getIntExtra("INTENT_ERROR_KIND", 1);

                    ItemInfo info = (ItemInfo)data.getSerializableExtra("INTENT_ITEM_INFO");

                    // Any non-null info is cached. Otherwise a placeholder with empty strings is
                    // built, so nativePurchaseItemInfo never receives null.
                    if (info != null) {
                        mItemInfoCache.add(info);
                    }else{
                        info = new ItemInfo();
                        info.mItemType = "";
                        info.mSku = "";
                        info.mType = "";
                        info.mPrice = "";
                        info.mTitle = "";
                        info.mDescription = "";
                    }
                    // A missing INTENT_REQUEST_KIND defaults to 0, which matches no case, so no
                    // native callback runs.
                    switch(requestKind) {
                        case 1:{
                            nativePurchaseItemInfo(info, error);
                            break;
                        }
                        case 2:
                        case 3:{
                            nativePurchaseResult(itemName, error);
                            break;
                        }
                    }
                }else{
                    Log.i(TAG, "onActivityResult(REQUEST_CODE_PURCHASE) data null");
                    //同じくエラー通知
                    nativePurchaseResult("", 1);
                }
                break;
            case REQUEST_CODE_SNS:
            	// RESULT_OK reports 1. Any other result reports INTENT_ERROR_KIND, or 2 when data
            	// or the extra is missing, e.g. a back press with no data reports 2.
            	if (resultCode == Activity.RESULT_OK) {
            		nativeSnsPostResult(1);
            	} else {
                    int error = 2;
                    if (data != null) {
                        error = data.getIntExtra("INTENT_ERROR_KIND", 2);
                    }else{
                        error = 2;
                    }
            		nativeSnsPostResult(error);
            	}
                break;
                
            case REQUEST_CODE_FACEBOOK:
            case REQUEST_CODE_TWITTER:
                // Both login codes report isLoginFacebook(), which can open a session that has a
                // cached token.
                nativeSnsLoginResult(isLoginFacebook());
            	break;

            // REQUEST_CODE_VIDEO is the request code used by playMovie. Only RESULT_OK counts as
            // played through; any other result, including a back press, is reported as cancelled.
            case UtilsDefine.REQUEST_CODE_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    nativeFinishMovie(false);
                } else {
                    nativeFinishMovie(true);
                }
                break;
        }
    }
	
}
