/*
 * Plays a video from the app's assets inside an activity, set up through intent extras, and
 * reports through the activity result whether it ended normally. onCreate reads the extras and
 * registers a receiver for the system-dialog-close broadcast. The surface callback then opens the
 * asset into a MediaPlayer, and onPrepared sizes the SurfaceView, fades it in and starts playback
 * when the fade ends. Lifecycle callbacks record their state in ActivityStateMng, which the
 * receiver checks, and pause or resume the player. surfaceDestroyed and onDestroy release the
 * player.
 */
package jp.co.beldemex.android.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.vellatro.tomaque.R;

import java.io.IOException;

public class VideoActivity extends Activity implements
		SurfaceHolder.Callback, OnCompletionListener, OnPreparedListener {

	static public final String	TAG	 = "VideoActivity";

	/**
	 * Extra keys read in onCreate from the launching intent; the file path is relative to the
	 * app's assets, since surfaceCreated opens it with getAssets().openFd.
	 */
	static public final String	INTENT_SOUND_VOLUME			= "INTENT_SOUND_VOLUME";
	static public final String	INTENT_VIEW_MODE        	= "INTENT_VIEW_MODE";
	static public final String	INTENT_FILE_PASS			= "INTENT_FILE_PASS";

	static public final String	INTENT_CANCEL				= "INTENT_CANCEL";
	static public final String	INTENT_LOOP 				= "INTENT_LOOP";

	static public final String	INTENT_VIRTUAL_WIDTH		= "INTENT_VIRTUAL_WIDTH";
	static public final String	INTENT_VIRTUAL_HEIGHT		= "INTENT_VIRTUAL_HEIGHT";

	static public final int		VIEW_MODE_FULL	= 0;
	static public final int		VIEW_MODE_FIX	= 1;
	static public final int		VIEW_MODE_WINDOW= 2;

	private SurfaceView	mPreview;
	private FrameLayout mFrameLayout;

	private SurfaceHolder mHolder;

	private MediaPlayer mMediaPlayer;

	/**
	 * mCancel lets a touch end playback early; mLoop is passed to setLooping and also keeps
	 * onCompletion from finishing.
	 */
	private boolean mCancel;
	private boolean mLoop;

	/**
	 * onPrepared divides the real video height by mVirtualHeight to get the scale applied to the
	 * display size.
	 */
	private float mVirtualWidth;
	private float mVirtualHeight;

	private ActivityStateMng mActivityStateMng;

	private HomeButtonReceive m_HomeButtonReceive;

	/**
	 * Latest instance, set in onCreate; the receiver sets the result and finishes through it.
	 */
	private static VideoActivity me = null;


	///////////////////////////////////////////////////////////////////////
	//　ライフサイクルイベント関連
	///////////////////////////////////////////////////////////////////////

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		Log.v( TAG, "onCreate" );
		super.onCreate( savedInstanceState );
		me = this;

		mActivityStateMng = new ActivityStateMng();

		//キャンセル時と通常時で分ける
		setResult( RESULT_OK );

		//HOMEボタンを無効に出来ないのでHomeボタンを拾う
        m_HomeButtonReceive = new HomeButtonReceive();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction ( "android.intent.action.CLOSE_SYSTEM_DIALOGS" );
        registerReceiver( m_HomeButtonReceive, iFilter );

        Intent data_intent = getIntent();
        // A missing volume extra defaults to 0.0, so playback is silent unless the caller supplies
        // one; the virtual size defaults to 640 by 1136.
        mSoundVolume= data_intent.getFloatExtra( INTENT_SOUND_VOLUME, 0.0f );
        mViewMode	= data_intent.getIntExtra( INTENT_VIEW_MODE, VIEW_MODE_FULL );
        mFilePass	= data_intent.getStringExtra( INTENT_FILE_PASS );

        mCancel 	= data_intent.getBooleanExtra( INTENT_CANCEL, false );
        mLoop		= data_intent.getBooleanExtra( INTENT_LOOP, false );
        mVirtualWidth	= data_intent.getFloatExtra( INTENT_VIRTUAL_WIDTH, 640 );
        mVirtualHeight	= data_intent.getFloatExtra( INTENT_VIRTUAL_HEIGHT, 1136 );

        // With no path the activity finishes before any layout or surface exists, so
        // surfaceCreated never runs and the result stays RESULT_OK.
        if( mFilePass==null || mFilePass.equals("") )
        {
        	finish();
        }
        else
        {
			setContentView(R.layout.video);

			getWindow().setFormat(PixelFormat.TRANSPARENT);

			mFrameLayout = findViewById(R.id.frameLayout1);

	        mPreview = findViewById(R.id.surfaceView);
	        mHolder = mPreview.getHolder();
	        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        // Registering the callback makes surfaceCreated the point where player setup begins.
	        mHolder.addCallback(this);
        }
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged( hasFocus );
    }

	@Override
	protected void onStart()
	{
		Log.v( TAG, "onStart" );
		super.onStart();

		// The states recorded in these callbacks gate HomeButtonReceive, which acts only in RESUME
		// or PAUSE.
		mActivityStateMng.setState( ActivityStateMng.ActivityState.START );
	}

	@Override
	protected void onRestart()
	{
		Log.v( TAG, "onRestart" );
		super.onRestart();

		mActivityStateMng.setState( ActivityStateMng.ActivityState.RESTART );

		//onCreateでsetupはされるのでなにもする必要なし
	}

	@Override
	protected void onResume()
	{
		Log.v( TAG, "onResume" );
		super.onResume();

		mActivityStateMng.setState( ActivityStateMng.ActivityState.RESUME );

		// Resumes a paused player; while no surface has created a player the field is null and
		// nothing happens.
		if( mMediaPlayer != null )
			mMediaPlayer.start();
	}

	@Override
	protected void onPause()
	{
		Log.v( TAG, "onPause" );
		super.onPause();

		mActivityStateMng.setState( ActivityStateMng.ActivityState.PAUSE );

		if( mMediaPlayer != null )
			mMediaPlayer.pause();
	}

	@Override
	protected void onStop()
	{
		Log.v( TAG, "onStop" );
		super.onStop();

		mActivityStateMng.setState( ActivityStateMng.ActivityState.STOP );
	}

	@Override
	protected void onDestroy()
	{
		Log.v( TAG, "onDestroy" );
		super.onDestroy();

		mActivityStateMng.setState( ActivityStateMng.ActivityState.DESTROY );

		if( mMediaPlayer != null )
		{
			// Releases the player if surfaceDestroyed has not already done so and nulled the
			// field.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		//ホームボタンレシーバ解除
        unregisterReceiver( m_HomeButtonReceive );
	}


	///////////////////////////////////////////////////////////////////////
	//　タッチイベント関連
	///////////////////////////////////////////////////////////////////////

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// Every touch is consumed by returning true; when cancelling is allowed the player is
		// stopped and the activity finishes with the RESULT_OK set in onCreate.
		if( mCancel )
		{
			if( mMediaPlayer != null )
				mMediaPlayer.stop();
			finish();
		}
		return true;
	}


    public class HomeButtonReceive extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
        	if( mActivityStateMng.getState() ==  ActivityStateMng.ActivityState.RESUME
        	||  mActivityStateMng.getState() ==  ActivityStateMng.ActivityState.PAUSE )
        	{
        		// RESULT_CANCELED marks a Home exit or a movie that could not start, while
        		// completion and touch-cancel keep the RESULT_OK set in onCreate.
        		me.setResult( RESULT_CANCELED );
        		me.finish();
        	}
        }
    }


	///////////////////////////////////////////////////////////////////////
	//　サーフェースイベント関連
	///////////////////////////////////////////////////////////////////////

	private String mFilePass;
	private float mSoundVolume;
	private int mViewMode;

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		AssetFileDescriptor afd = null;
		try
		{
			// A new player is built on each surface creation, so a recreated surface restarts the
			// video from the beginning. prepare() is synchronous, and on success the prepared
			// listener takes over sizing and starting.
			mMediaPlayer = new MediaPlayer();

			afd = getAssets().openFd( mFilePass );
			mMediaPlayer.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );

			mMediaPlayer.setDisplay( holder );
			mMediaPlayer.setOnCompletionListener( this );
			mMediaPlayer.setOnPreparedListener( this );
			mMediaPlayer.setLooping( mLoop );
			mMediaPlayer.setVolume( mSoundVolume, mSoundVolume );
			mMediaPlayer.prepare();
		}
		catch( IllegalArgumentException e )
		{
			// On any failure here onPrepared never runs, so the video can't start: it ends as
			// cancelled.
			e.printStackTrace();
			setResult( RESULT_CANCELED );
			finish();
		}
		catch( IllegalStateException e )
		{
			e.printStackTrace();
			setResult( RESULT_CANCELED );
			finish();
		}
		catch( IOException e )
		{
			e.printStackTrace();
			setResult( RESULT_CANCELED );
			finish();
		}
		finally
		{
			// The descriptor can be closed once setDataSource has taken it, or when opening failed.
			if( afd != null )
			{
				try
				{
					afd.close();
				}
				catch( IOException e )
				{
					e.printStackTrace();
				}
			}
		}
	}

    @Override
    public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
    {
    }

    @Override
    public void surfaceDestroyed( SurfaceHolder holder )
    {
		if( mMediaPlayer != null )
		{
			// The display surface is gone, so the player is released here and nulled; the null
			// checks in onResume, onPause and onDestroy then skip it.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
    }

	@Override
	public void onCompletion( MediaPlayer mp )
	{
		//最後まで再生して完了。
		if( mLoop==false )
			finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
    	int vHeight = mp.getVideoHeight();

        WindowManager ws = getWindowManager();
        Display disp = ws.getDefaultDisplay();

        //実際のデバイス幅　高さ
        Point size = new Point();
        disp.getSize( size );
        int dispWidth = size.x;
        int dispHeight = size.y;

        // Example: video height 568 with virtual height 1136 gives a rate of 0.5. On a 1080x1920
        // display the view becomes 540x960, centred. A video exactly as tall as the virtual height
        // fills the display. The width comes from the display width, not the video width, so the
        // view keeps the display's aspect ratio.
        float videoHeightRate = vHeight / mVirtualHeight;

        int vWidthResult	= (int)( dispWidth * videoHeightRate );
        int vHeightResult	= (int)( dispHeight * videoHeightRate );

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                vWidthResult,
                vHeightResult
                );
        layoutParams.gravity = Gravity.CENTER;
        mPreview.setLayoutParams( layoutParams );

		// The fade-in runs on the preview first; playback is not started until onAnimationEnd, so
		// the video does not advance during the fade.
		Animation anim = AnimationUtils.loadAnimation( this, R.anim.fade_in );
		anim.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart( Animation animation )
			{
			}
			@Override
			public void onAnimationRepeat( Animation animation )
			{
			}
			@Override
			public void onAnimationEnd( Animation animation)
			{
				// Starts through the field, not the callback's mp; the field refers to the same
				// player unless the surface was destroyed during the fade.
				mMediaPlayer.start();
			}
		});
		mPreview.startAnimation( anim );
	}
}
