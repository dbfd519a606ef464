/*
 * Exercises AppActivity's static methods on an activity that AppTestBase launches before each
 * test. It checks the letterboxed layout and splash fade, plain and encrypted save files, network
 * state and the offline dialog, the browser, installed-SNS checks, the loading indicator, the app
 * list, the GameFeat dialogs and the home broadcast. What AppActivity hands to its native side is
 * read as the joined calls() string. Work that AppActivity posts to the main thread only takes
 * effect after idle(), so each check on such work comes after an idle.
 */
package com.vellatro.tomaque;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.security.Provider;
import java.security.Security;

import jp.co.beldemex.android.utils.DataMng;

import net.talterel.sdk.activity.AdcViewListActivity;

public class AppActivityTest extends AppTestBase {

    /**
     * Returns the overlay RelativeLayout. The content view's first child must wrap the
     * Cocos2dxGLSurfaceView and the overlay must be second, so a change in the order AppActivity
     * adds its views fails here first.
     */
    private RelativeLayout layout() {
        ViewGroup content = app.findViewById(android.R.id.content);
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        return (RelativeLayout) content.getChildAt(1);
    }

    /**
     * Reads one RelativeLayout rule, such as ALIGN_PARENT_LEFT, from a band's layout params;
     * RelativeLayout.TRUE means the rule is set.
     */
    private static int rule(View band, int verb) {
        return ((RelativeLayout.LayoutParams) band.getLayoutParams()).getRules()[verb];
    }

    @Test
    public void launchShowsSideBandsAndSplashThatFinishSplashViewFadesOut() {
        RelativeLayout layout = layout();
        // 320x470 is wider than 640:1136: the game is 265 px wide, with 27 px bands at the sides.
        assertEquals(27, layout.getChildAt(0).getLayoutParams().width);
        // The band width traces as (320 - 470 × 640 / 1136) / 2 = (320 - 264.8) / 2 = 27.6, kept
        // as 27; the first band hugs the left edge and the second the right.
        assertEquals(RelativeLayout.TRUE, rule(layout.getChildAt(0), RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(RelativeLayout.TRUE, rule(layout.getChildAt(1), RelativeLayout.ALIGN_PARENT_RIGHT));
        // The third child is the splash image, still attached until finishSplashView fades it.
        ImageView splash = (ImageView) layout.getChildAt(2);

        AppActivity.finishSplashView();
        // finishSplashView starts a 1000 ms animation on the splash rather than removing it, so
        // all three children are still there.
        assertEquals(1000, splash.getAnimation().getDuration());
        assertEquals(3, layout.getChildCount());
        // Idling runs the fade's frames, and then the removal posted for its end.
        idle();
        // Only the two bands remain once the splash is gone.
        assertEquals(2, layout.getChildCount());
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp")
    public void launchOnNarrowScreenPutsBandsAtTopAndBottom() {
        RelativeLayout layout = layout();
        // 320x640 is narrower than 640:1136: the game is 568 px high, with 36 px bands.
        assertEquals(36, layout.getChildAt(0).getLayoutParams().height);
        // Here (640 - 320 × 1136 / 640) / 2 = (640 - 568) / 2 = 36 exactly, and the bands take the
        // top and bottom edges instead of the sides.
        assertEquals(RelativeLayout.TRUE, rule(layout.getChildAt(0), RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(RelativeLayout.TRUE, rule(layout.getChildAt(1), RelativeLayout.ALIGN_PARENT_BOTTOM));
        // The splash is still the third child on this layout too.
        assertTrue(layout.getChildAt(2) instanceof ImageView);
    }

    @Test
    public void versionIsTheManifestsAndUuidIsNewEachCall() {
        assertEquals("1.0", AppActivity.getAppVersion());
        // getUUID makes a fresh value on every call instead of keeping one.
        assertNotEquals(AppActivity.getUUID(), AppActivity.getUUID());
    }

    @Test
    public void plainFilesRoundTripInSubfolderAndRoot() throws Exception {
        byte[] data = {1, 2, 3};
        assertTrue(AppActivity.writeFile("save", "a.bin", data));
        // An empty folder name writes straight into the files root.
        assertTrue(AppActivity.writeFile("", "b.bin", data));
        assertArrayEquals(data, AppActivity.readFile("save", "a.bin"));
        assertArrayEquals(data, AppActivity.readFile("", "b.bin"));
        // The subfolder is a real directory under getFilePath, so the bytes can be read back
        // without AppActivity.
        File file = new File(AppActivity.getFilePath(), "save/a.bin");
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));

        AppActivity.deleteFile("save", "a.bin");
        assertFalse(file.exists());
        // getFilePath is the app's internal files directory; getStoragePath is the external
        // storage root.
        assertEquals(app.getFilesDir().getAbsolutePath(), AppActivity.getFilePath());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), AppActivity.getStoragePath());

        // A null file name makes writeFile return false and readFile an empty array, not null.
        assertFalse(AppActivity.writeFile("", null, data));
        assertEquals(0, AppActivity.readFile("", null).length);
    }

    @Test
    public void playDataIsEncryptedOnDiskAndFallsBackToBackup() throws Exception {
        assertFalse(AppActivity.existPlayData());
        assertTrue(AppActivity.writePlayData("first".getBytes()));
        // After the second write, "first" survives as the backup; deleting the master below brings
        // it back.
        assertTrue(AppActivity.writePlayData("second".getBytes()));
        // With only the platform's AES, which refuses an IV in ECB mode, as Android's does.
        Provider bouncyCastle = Security.getProvider("BC");
        Security.removeProvider("BC");
        try {
            assertArrayEquals("second".getBytes(), AppActivity.readPlayData());
        } finally {
            Security.addProvider(bouncyCastle);
        }
        File master = new File(app.getFilesDir(), "savedata000.binary");
        // ISO-8859-1 maps each byte to one char, so any byte sequence can be searched for the
        // plain text.
        assertFalse(new String(Files.readAllBytes(master.toPath()), "ISO-8859-1").contains("second"));

        assertTrue(master.delete());
        // existPlayData is still true with only the backup on disk.
        assertTrue(AppActivity.existPlayData());
        assertArrayEquals("first".getBytes(), AppActivity.readPlayData());
    }

    @Test
    public void playDataRules() throws Exception {
        // An undecryptable master falls back to the backup.
        AppActivity.writePlayData("first".getBytes());
        AppActivity.writePlayData("second".getBytes());
        Files.write(new File(app.getFilesDir(), "savedata000.binary").toPath(), "xyz".getBytes());
        // Three bytes are not a whole 16-byte AES block, so the master cannot be decrypted and the
        // backup's "first" is returned.
        assertArrayEquals("first".getBytes(), AppActivity.readPlayData());

        // Without a file name every operation refuses.
        DataMng noName = new DataMng(app, "", null, true, true);
        assertFalse(noName.writeData("x".getBytes()));
        assertFalse(noName.existData());
        // DataMng answers null here, while AppActivity.readFile gave an empty array for a missing
        // name.
        assertNull(noName.readData());
    }

    @Test
    public void networkStateSettingsAndOfflineDialog() {
        // Robolectric's default connectivity reports an active network.
        assertTrue(AppActivity.isConnectedNetwork());
        AppActivity.startSettingActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Clearing the active network makes isConnectedNetwork false and sends sendSns to the
        // offline dialog instead of an activity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(AppActivity.isConnectedNetwork());
        AppActivity.sendSns(1, "text", null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is started until the user answers the dialog.
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button's settings start is posted, so it appears only after idle().
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void showBrowserOpensTheUrl() {
        // An empty URL starts nothing.
        AppActivity.showBrowser("");
        assertNull(shadowOf(app).getNextStartedActivity());
        AppActivity.showBrowser("https://example.com/page");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/page"), intent.getData());
    }

    @Test
    public void isEnabledSnsFollowsInstalledApps() {
        // Kind 1 follows the Twitter package and kind 2 the Facebook package; kinds 0 and 3 stay
        // false even with both installed.
        assertFalse(AppActivity.isEnabledSns(1));
        assertFalse(AppActivity.isEnabledSns(2));
        shadowOf(app.getPackageManager()).addPackage("com.twitter.android");
        assertTrue(AppActivity.isEnabledSns(1));
        assertFalse(AppActivity.isEnabledSns(2));
        shadowOf(app.getPackageManager()).addPackage("com.facebook.katana");
        assertTrue(AppActivity.isEnabledSns(2));
        assertFalse(AppActivity.isEnabledSns(0));
        assertFalse(AppActivity.isEnabledSns(3));
    }

    @Test
    public void indicatorIsPlacedOnceAndCloses() throws Exception {
        ViewGroup content = app.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // 640x1136 fills the 470 px height: 265 px wide from x 27.6; the point (0.5, 0.25) is at 160, 352.
        AppActivity.showIndicator(0, 0.5f, 0.25f, 640, 1136);
        // The second call adds no second frame and does not move the spinner, which keeps the
        // first call's position.
        AppActivity.showIndicator(0, 0.1f, 0.1f, 640, 1136);
        assertEquals(before + 1, content.getChildCount());
        FrameLayout frame = AppActivity.mIndicatorFrameLayout;
        ProgressBar spinner = (ProgressBar) frame.getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) spinner.getLayoutParams();
        assertEquals(160, params.leftMargin);
        // y counts from the bottom as the game's coordinates do: 470 × (1 - 0.25) = 352.5, kept as
        // 352; x is 27.6 + 0.5 × 264.8 = 160.
        assertEquals(352, params.topMargin);

        // The game closes it twice from its own thread before either close runs.
        Thread game = new Thread(() -> {
            AppActivity.closeIndicator();
            AppActivity.closeIndicator();
        });
        game.start();
        game.join();
        // Both closes were posted to the main thread; running them in turn hides the frame and
        // clears the static field without the second one failing.
        idle();
        assertEquals(View.INVISIBLE, frame.getVisibility());
        assertNull(AppActivity.mIndicatorFrameLayout);
    }

    @Test
    public void showAppListStartsTheList() {
        // showAppList starts AdcViewListActivity inside this app.
        AppActivity.showAppList();
        assertEquals(new ComponentName(app, AdcViewListActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void gameFeatWallAndPopup() {
        AppActivity.startGameFeatActivity();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // initGameFeatPopup shows a loading dialog; after idle, showGameFeatPopup's AlertDialog
        // has replaced it.
        AppActivity.initGameFeatPopup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        AppActivity.showGameFeatPopup();
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        idle();
        assertFalse(loading.isShowing());
        assertTrue(popup.isShowing());

        popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(popup.isShowing());
        // The negative button reports false to the game, and viewGameFeatPopup is false
        // afterwards.
        assertEquals("popup false", calls());
        assertFalse(AppActivity.viewGameFeatPopup());
    }

    @Test
    public void homeReachesTheGameWhileResumedOrPaused() {
        // The broadcast is sent while resumed, paused and stopped; only the first two reach the
        // game, so nothing is reported once stopped.
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        app.sendBroadcast(home);
        idle();
        controller.pause();
        app.sendBroadcast(home);
        idle();
        controller.stop();
        app.sendBroadcast(home);
        idle();
        assertEquals("home, home", calls());
    }
}
