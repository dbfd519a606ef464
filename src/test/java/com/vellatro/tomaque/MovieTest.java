/*
 * Drives AppActivity.playMovie through VideoActivity: the game's call starts VideoActivity for a
 * result, the test launches it, hands it a surface, ends it by touch or by the close-dialogs
 * broadcast, and passes the result back so AppActivity can report to the game. Every movie is
 * faked to last 1 s, and a create listener either sets each MediaPlayer's height or records the
 * player.
 */
package com.vellatro.tomaque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import jp.co.beldemex.android.utils.VideoActivity;

public class MovieTest extends AppTestBase {

    @Before
    public void decoder() {
        // The device's decoder: any movie plays for 1 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Gives the video its surface, as the window would, and runs the fade-in. */
    private static SurfaceView showSurface(Activity video) {
        SurfaceView surface = video.findViewById(R.id.surfaceView);
        // Robolectric's fake holder never creates a surface on its own, so each registered
        // callback is called by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle();
        return surface;
    }

    @Test
    public void movieIsSizedFromTheGameAndEndsByTouchOrHome() throws Exception {
        // Any movie is 284 px high.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ReflectionHelpers.setField(shadow, "videoHeight", 284));

        AppActivity.playMovie("movie/op.mp4", 640, 1136, true);
        Intent intent = shadowOf(app).peekNextStartedActivityForResult().intent;
        // The path and the cancel flag travel as intent extras.
        assertEquals("movie/op.mp4", intent.getStringExtra(VideoActivity.INTENT_FILE_PASS));
        assertTrue(intent.getBooleanExtra(VideoActivity.INTENT_CANCEL, false));
        Activity video = launchNext(app);
        SurfaceView surface = showSurface(video);
        // The game's 1136 px height is passed halved, 568: the 284 px movie is half of it, so the
        // surface is half the 320x470 display.
        assertEquals(160, surface.getLayoutParams().width);
        // Scale 284 / 568 = 0.5, so the surface is 0.5 × 320 = 160 wide and 0.5 × 470 = 235 high.
        assertEquals(235, surface.getLayoutParams().height);
        video.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        returnResult(app, video);
        // Ending by touch reports false to the game; the broadcast below reports true.
        assertEquals("movie false", calls());

        AppActivity.playMovie("movie/op.mp4", 640, 1136, false);
        video = launchNext(app);
        video.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle();
        returnResult(app, video);
        // contains, not equals, because calls still holds the first movie's line.
        assertTrue(ShadowAppActivity.calls.contains("movie true"));

        AppActivity.playMovie("", 640, 1136, true);
        // With an empty path VideoActivity finishes at once.
        assertTrue(launchNext(app).isFinishing());
    }

    @Test
    public void movieLoopsAtTheVolumeItIsGiven() throws Exception {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The intent is built by hand to pass loop and volume extras, which playMovie is not
        // given.
        Intent intent = new Intent(app, VideoActivity.class).putExtra(VideoActivity.INTENT_FILE_PASS, "movie/op.mp4")
                .putExtra(VideoActivity.INTENT_LOOP, true).putExtra(VideoActivity.INTENT_SOUND_VOLUME, 0.5f);
        showSurface(Robolectric.buildActivity(VideoActivity.class, intent).setup().get());
        assertTrue(players.get(0).isLooping());
        // The given volume goes to both channels; delta 0 demands it exactly.
        assertEquals(0.5f, shadowOf(players.get(0)).getLeftVolume(), 0f);
        assertEquals(0.5f, shadowOf(players.get(0)).getRightVolume(), 0f);
    }
}
