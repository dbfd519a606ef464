/*
 * Activity that carries out one Facebook action (log in, log out, or post text with an optional
 * picture) and reports the outcome through setResult. The result holds a result code and an
 * INTENT_ERROR_KIND extra with an FB_RESPONS_* value. onCreate reads the request and the text and
 * picture extras, makes sure an active Session exists, and starts the action. Later progress
 * arrives through SessionStatusCallback into onSessionStateChange and through onActivityResult,
 * which hands login results to the Session. A post goes through login if needed, a confirmation
 * dialog, a publish-permission request, and then doPost. finishActivity is the one place that sets
 * the result and finishes.
 */
package jp.co.beldemex.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.vellatro.tomaque.R;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;

import java.util.Arrays;
import java.util.List;

public class FacebookActivity extends Activity
{
    private static final String TAG = "FacebookActivity";

    /**
     * Key of the extra in the result Intent that carries one of the FB_RESPONS_* codes.
     */
    public static final String INTENT_ERROR_KIND = "INTENT_ERROR_KIND";
    
    /** Facebookへの動作リクエストを表すIntentキー */
    public static final String FACEBOOK_TYPE = "Facebook_type";
    
    /** facebook動作リクエスト */
    public static final int LOGIN  = 0;
    public static final int LOGOUT = 1;
    public static final int POST   = 2;
    
    /** response type */
    public static final int FB_RESPONS_OK = 1;
    /**
     * Codes put under INTENT_ERROR_KIND: 1 success, 2 a non-OK activity result, 3 a Graph request
     * error, 4 a Graph error with code 506.
     */
    public static final int FB_RESPONS_CANCELED = 2;
    public static final int FB_RESPONS_FAILED_FB = 3;
    public static final int FB_RESPONS_OVERLAP_FB = 4;

    /** パーミッションリスト */
    private static final List<String> PERMISSION = Arrays.asList("publish_actions");
    
    /** 自分自身を参照する */
    private static Activity me = null;
    
    /** facebook動作リクエスト種別 */
    private int mType;
    
    /** Facebookへ送信するテキストを格納*/
    private String mText;
    
    /** Facebookへ送信する画像をビットマップ形式で格納*/
    private Bitmap mPicture;
    
    /** Facebookへ送信する画像をStringで格納*/
    private String mPicturePath;
    
    /**
     * Set only in onCreate's POST branch: true when the session was already open, false when login
     * had to be started first, which makes the later OPENED state show the confirmation dialog.
     */
    private boolean isOpened;
    
    /*
     * Facebook SDKの機能で、セッションの状態が変わった際に
     * コールされるコールバック
     */
    private Session.StatusCallback statusCallback = new SessionStatusCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        me = this;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        Intent intent = getIntent();
        // A missing extra means LOGIN.
        mType = intent.getIntExtra(FACEBOOK_TYPE, LOGIN);
        mText = intent.getStringExtra("INTENT_SNS_TEXT");
        mPicturePath = intent.getStringExtra("INTENT_SNS_PICTURE_PASS");
        // null when there is no picture or it can't be read; doPost then sends a status update.
        mPicture = BitmapFactory.decodeFile(mPicturePath);
        
        // Reuses the active session if there is one; otherwise restores it from saved state or
        // creates a new one. The new session is opened straight away only when it was created with
        // a cached token (CREATED_TOKEN_LOADED).
        Session session = Session.getActiveSession();
        if (session == null)
        {
            if (savedInstanceState != null)
            {
                session = Session.restoreSession(this, null, statusCallback, savedInstanceState);
            }
            if (session == null)
            {
                session = new Session(this);
            }
            Session.setActiveSession(session);
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED))
            {
                session.openForRead(new Session.OpenRequest(this));
            }
        }

        switch (mType)
        {
			case LOGIN:
			{
		        if (!session.isOpened())
		        {
		            doLogin();
		        }
		        else
		        {
		        	// Already logged in, so the activity finishes at once with success.
		        	finishActivity(Activity.RESULT_OK, FB_RESPONS_OK);
		        }
			}
                break;
                
			case LOGOUT:
			{
		        if (!session.isClosed())
		        {
		            // Finishing is left to the LOGOUT branch of onSessionStateChange, which runs
		            // once the callback sees a closed session.
		            session.closeAndClearTokenInformation();
		        }
		        else
		        {
		        	finishActivity(Activity.RESULT_OK, FB_RESPONS_OK);
		        }
			}
                break;
                
			case POST:
			{
                if (!session.isOpened())
                {
                	/*  未ログインの場合はログインへ促す */
                    doLogin();
                    isOpened = false;
                }
                else
                {
                    preparePublish();
                    isOpened = true;
                }
			}
                break;
                
			default:
				break;
        }
    }
    
    @Override
    protected void onStart( )
    {
        super.onStart();
        // The callback is added here and removed in onStop, so state changes are handled only
        // between those two calls. onCreate has already set an active session.
        Session.getActiveSession().addCallback(statusCallback);
        Log.v(TAG, "onStart");
    }

    @Override
    protected void onRestart( )
    {
        super.onRestart();
        Log.v(TAG, "onRestart");
    }

    @Override
    protected void onStop( )
    {
        super.onStop();
        Log.v(TAG, "onStop");
        Session.getActiveSession().removeCallback(statusCallback);
    }

    @Override
    protected void onResume( )
    {
        super.onResume();
        Session session = Session.getActiveSession();
        Log.v(TAG, "onResume");
        SessionState state = session.getState();
        // These states are only logged; nothing else happens on resume.
        if (state.equals(SessionState.CLOSED_LOGIN_FAILED) || state.equals(SessionState.CLOSED))
        {
            Log.v(TAG, "Facebook logout" );
        }
    }

    @Override
    protected void onPause( )
    {
        super.onPause();
        Log.v(TAG, "onPause");
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
                
        Session session;
        int facebookResult;
        
        // Any result code other than RESULT_OK counts as canceled.
        switch (resultCode)
        {
			case Activity.RESULT_OK:
				facebookResult = FB_RESPONS_OK;
				break;
				
			default:
				facebookResult = FB_RESPONS_CANCELED;
		}

        session = Session.getActiveSession();
        
        if (session != null)
        {
	        // Passes the result to the SDK so that the login or permission flow can complete; that
	        // flow then reports through statusCallback.
	        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

	        // Finishes only when the session did not open; an opened session continues in
	        // onSessionStateChange, where POST, for example, goes on to the dialog.
	        if (!session.isOpened())
	        {
	        	finishActivity(resultCode, facebookResult);
	        }
        }
    }   

    /* セッション変更に伴うハンドラ */
    private void onSessionStateChange(Session session, SessionState state, Exception exception)
    {
        // Each request type waits for its own ending state: LOGIN for an open session, LOGOUT for
        // a closed one, POST for the states below.
        switch (mType)
        {
			case LOGIN:
				if (session.isOpened())
				{
					finishActivity(Activity.RESULT_OK, FB_RESPONS_OK);
				}
                break;
                
			case LOGOUT:
                if (session.isClosed())
				{
					finishActivity(Activity.RESULT_OK, FB_RESPONS_OK);
				}
                break;
                
			// After a fresh login (isOpened false), the OPENED state asks the user to confirm.
			// Cancel and authorization exceptions are only logged. OPENED_TOKEN_UPDATED arrives
			// once the publish permission has been granted, and it triggers the post.
			case POST:
                /* 未ログインの状態からログインした */
        		if (state == SessionState.OPENED && !isOpened)
        		{
        			/* 確認ダイアログを表示 */
        			showLoginFacebookDialog();
        		}
        		/* エラーが発生 */
        		else if (exception instanceof FacebookOperationCanceledException || exception instanceof FacebookAuthorizationException)
        		{
        			// The activity is not finished here, so it stays on screen after a canceled or
        			// refused login.
        			Log.v(TAG, "error occured:" + exception.getMessage());
        		}
        		/* 新しいパーミッションが許可された */
        		else if (state == SessionState.OPENED_TOKEN_UPDATED)
        		{
        			// Reached after requestNewPublishPermissions in preparePublish succeeds.
        			doPost();
        		}
                break;
                
			default:
				break;
        }
    }
    
    /* ログイン(作ったばかりのセッション) */
    private void doLogin()
    {
        Session session = Session.getActiveSession();
        
        // An unopened session that is not closed is replaced by a fresh one, which then opens
        // through openForRead. A closed session, or one whose login failed, goes to
        // openActiveSession with the login UI allowed. An already open session also goes through
        // openActiveSession.
        if (!session.isOpened())
        {
            if (!session.isClosed())
            {
                session = new Session(this);
                Session.setActiveSession(session);
            }
            Log.v(TAG, "session  " + session.getState());
            
            if (session.isClosed() || session.getState() == SessionState.CLOSED_LOGIN_FAILED)
            {
                Session.openActiveSession(this, true, statusCallback);
            }
            else
            {
                session.openForRead(new Session.OpenRequest(this));
            }
        }
        else
        {
            Session.openActiveSession(this, true, statusCallback);
        }
    }
    
    /* publish_actionsのパーミッションが付加されているかチェック */
    private boolean hasPublishPermission()
    {
        Session session = Session.getActiveSession();
        
        // Checks the permissions actually granted to the active session; a null session counts as
        // not permitted.
        return session != null && session.getPermissions().contains("publish_actions");
    }
    
    private void preparePublish()
    {
        Session session = Session.getActiveSession();
        
        if (session != null)
        {
            // With the permission already granted it posts at once; otherwise the request's result
            // comes back through onActivityResult and then OPENED_TOKEN_UPDATED.
            if (hasPublishPermission())
            {
                doPost();
            }
            else
            {
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, PERMISSION));
            }
        }
    }
    
    /* Facebookへの投稿 */
    private void doPost()
    {
        Log.v(TAG, "doPost");
        
        // Kept in a final local so the callback can pass the posted text on to showPublishResult.
        final String message = mText;
        Session session = Session.getActiveSession();

        /* 送信後のアクション */
        Request.Callback callback = new Request.Callback()
        {
            @Override
            public void onCompleted(Response response)
            {
                showPublishResult(message, response.getGraphObject(), response.getError());
            }
        };
        
        /* どのタイプで投稿を行うのかを選択する */
        Request request;
        // The bitmap decoded in onCreate decides the request: a photo upload whose caption goes in
        // the "message" parameter, or a plain status update of the text alone.
        if (mPicture != null)
        {
        	request = Request.newUploadPhotoRequest(session, mPicture, callback);
        	request.getParameters().putString("message", message);
        }
        else
        {
            request = Request.newStatusUpdateRequest(session, message, callback);
        }
        
        // Runs off the calling thread; the outcome arrives through the callback into
        // showPublishResult.
        request.executeAsync();
    }
    
    /* 投稿結果受け取り関数 */
    private void showPublishResult(String message, GraphObject result, FacebookRequestError error)
    {
        if (error == null)
        {
            finishActivity(Activity.RESULT_OK, FB_RESPONS_OK);
        }
        else
        {
        	// Graph error code 506 is reported as FB_RESPONS_OVERLAP_FB and every other error as
        	// FB_RESPONS_FAILED_FB, both with RESULT_CANCELED.
        	switch (error.getErrorCode())
        	{
				/* 重複投稿エラー */
				case 506:
		            finishActivity(Activity.RESULT_CANCELED, FB_RESPONS_OVERLAP_FB);
					break;
					
				/* その他のエラーはここへ送られる */
				default:
		            finishActivity(Activity.RESULT_CANCELED, FB_RESPONS_FAILED_FB);
					break;
			}
        }
    }
    
    /** ログインダイアログを表示する */
    private void showLoginFacebookDialog()
    {
		// The dialog has only a positive button, and choosing it moves on to preparePublish.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.dialog_login_title);
		dialog.setMessage(R.string.dialog_login_fb);
		dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				preparePublish();	/* 接続処理へ */
			}
		});
		dialog.show();
    }
    
    /**
     * ファイル名を取得 <br>
     *
     * @param filePath 
     */
    private String getFileName(String filePath)
    {
        // Returns the last "/"-separated segment, e.g. "/sdcard/a/pic.png" gives "pic.png"; a path
        // with no slash comes back whole, and null stays null.
        String fileName = null;
        
        if (filePath != null)
        {
        	 String[] strs = filePath.split("/");
        	 fileName = strs[strs.length - 1];
        }

        return fileName;
    }
    
    /**
     * Activityを終了する
     * 
     * @param result
     * @param errorType response type
     */
    private void finishActivity(int result, int errorType)
    {
        // The result code and the FB_RESPONS_* code travel separately: one as the activity result,
        // the other as an extra.
        Log.d(TAG, "finishActivity" + " result=" + result + " error=" + errorType);
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(INTENT_ERROR_KIND, errorType);
        data.putExtras(bundle);
        // The result must be set before finish so that the caller receives it.
        setResult(result, data);
        finish();
        // The static reference would otherwise keep the finished activity alive.
        me = null;
    }
    
    /**
     * A non-static inner class, so the SDK callback can reach this activity's fields through
     * onSessionStateChange.
     */
    private class SessionStatusCallback implements Session.StatusCallback
    {
        @Override
        public void call(Session session, SessionState state, Exception exception)
        {
            onSessionStateChange(session, state, exception);
        }
    }
}
