/*
 * Covers the SNS paths: a Twitter post through SnsActivity and a chooser, Facebook text and photo
 * posts, Facebook login and logout, and SnsActivity's file-to-content URI lookup. A post starts
 * SnsActivity for a result, which starts FacebookActivity in turn; the helpers run each one and
 * pass the results back up in order, so the game sees one post line per send. Each test first
 * clears the Facebook session so it starts signed out.
 */
package com.vellatro.tomaque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.Session;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

import jp.co.beldemex.android.utils.FacebookActivity;
import jp.co.beldemex.android.utils.SnsActivity;

public class SnsTest extends AppTestBase {

    @Before
    public void signedOut() {
        // As in a new process: no Facebook session and no kept token.
        new Session(app).closeAndClearTokenInformation();
        Session.setActiveSession(null);
    }

    @Test
    public void twitterPostGoesThroughTheChooser() throws Exception {
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.android.Composer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(composer);
        // A Twitter composer accepting text/plain ACTION_SEND gives the chooser a target.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(composer, new IntentFilter(Intent.ACTION_SEND, "text/plain"));

        AppActivity.sendSns(1, "hello", null, 0, 0);
        Activity sns = launchNext(app);
        Intent chooser = shadowOf(sns).peekNextStartedActivityForResult().intent;
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's inner intent is pinned to the Twitter package and carries the text.
        assertEquals("com.twitter.android", target.getPackage());
        assertEquals("hello", target.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(sns).receiveResult(chooser, Activity.RESULT_OK, null);
        returnResult(app, sns);
        // RESULT_OK from the chooser reaches the game as result 1.
        assertEquals("post 1", calls());
    }

    /** Posts through sendSns(2, ...), answering yes when FacebookActivity asks after a login. */
    private Activity postToFacebook(String text, boolean signOutMeanwhile) throws Exception {
        AppActivity.sendSns(2, text, null, 0, 0);
        return runFacebookPost(signOutMeanwhile);
    }

    /** Runs the SnsActivity that AppActivity started for a Facebook post, and its FacebookActivity. */
    private Activity runFacebookPost(boolean signOutMeanwhile) throws Exception {
        Activity sns = launchNext(app);
        // This is the intent SnsActivity built for FacebookActivity.
        Intent intent = shadowOf(sns).peekNextStartedActivityForResult().intent;
        // The post is sent from onCreate; a sign-out may come before its answer.
        ActivityController<FacebookActivity> facebook = Robolectric.buildActivity(FacebookActivity.class, intent).create();
        if (signOutMeanwhile) {
            Session.getActiveSession().closeAndClearTokenInformation();
        }
        facebook.start().resume().visible();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The latest dialog may be left over and dismissed from an earlier post, so it is answered
        // only while showing.
        if (ask != null && ask.isShowing()) {
            ((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        // FacebookActivity's result must reach SnsActivity first; returnResult asserts the
        // finished activity is finishing, which SnsActivity is only after that.
        returnResult(sns, facebook.get());
        returnResult(app, sns);
        return facebook.get();
    }

    private static int errorKind(Activity facebook) {
        // A missing error extra reads as 0.
        return shadowOf(facebook).getResultIntent().getIntExtra(FacebookActivity.INTENT_ERROR_KIND, 0);
    }

    @Test
    public void facebookPostIsPostedOnceAndErrorsAreNotPosted() throws Exception {
        assertEquals(FacebookActivity.FB_RESPONS_OK, errorKind(postToFacebook("hello", false)));
        assertEquals(FacebookActivity.FB_RESPONS_OVERLAP_FB, errorKind(postToFacebook("hello", false)));
        assertEquals(FacebookActivity.FB_RESPONS_FAILED_FB, errorKind(postToFacebook("bye", true)));
        // The same text posted twice gives the overlap error, and a sign-out meanwhile gives the
        // failure; both reach the game as 2, and only the first post as 1.
        assertEquals("post 1, post 2, post 2", calls());
    }

    @Test
    public void picturePostIsSavedScannedAndHandedToSnsActivity() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AppActivity.sendSns(2, "picture", png.toByteArray(), 4, 4);

        File saved = new File(app.getFilesDir(), AppActivity.SNS_PICTURE_NAME);
        // The picture is written into the app's files directory under SNS_PICTURE_NAME.
        assertTrue(saved.length() > 0);
        Intent intent = shadowOf(app).peekNextStartedActivityForResult().intent;
        assertEquals(SnsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra(SnsActivity.INTENT_SNS_KIND, 0));
        assertEquals(saved.getPath(), intent.getStringExtra(SnsActivity.INTENT_SNS_PICTURE_PASS));
        // The file lies in the app's own directory, so the scanner shadow gives no content URI and
        // only the path is passed.
        assertNull(intent.getStringExtra(SnsActivity.INTENT_SNS_PICTURE_URI));

        // FacebookActivity uploads it as a photo after the login.
        assertEquals(FacebookActivity.FB_RESPONS_OK, errorKind(runFacebookPost(false)));
        assertEquals("post 1", calls());
    }

    @Test
    public void facebookLoginAndLogout() throws Exception {
        assertFalse(AppActivity.isLoginFacebook());
        AppActivity.loginFacebook();
        runNext(app);
        // Login runs through an activity for a result and reports true to the game.
        assertEquals("login true", calls());
        assertTrue(AppActivity.isLoginFacebook());
        AppActivity.logoutFacebook();
        // Logout takes effect directly, without an activity.
        assertFalse(AppActivity.isLoginFacebook());

        AppActivity.loginFacebook();
        runNext(app);
        Intent logout = new Intent(app, FacebookActivity.class).putExtra(FacebookActivity.FACEBOOK_TYPE, FacebookActivity.LOGOUT);
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, logout).setup().get();
        idle();
        // A FacebookActivity started with the LOGOUT type finishes by itself and leaves no login.
        assertTrue(facebook.isFinishing());
        assertFalse(AppActivity.isLoginFacebook());
    }

    /** The device's media provider, holding one image, held.jpeg, as id 7. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a selection argument ending in held.jpeg matches, giving one row whose single
            // column holds 7 whatever the projection names it.
            if (selectionArgs[0].endsWith("/held.jpeg")) {
                cursor.addRow(new Object[] {7L});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void fileUriToContentUriAsksTheMediaProvider() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        assertEquals(Uri.parse("content://media/external/images/media/7"),
                SnsActivity.fileUri2contentUri(app, Uri.fromFile(new File(app.getFilesDir(), "held.jpeg"))));
        // With no matching row the lookup returns null.
        assertNull(SnsActivity.fileUri2contentUri(app, Uri.fromFile(new File(app.getFilesDir(), "other.jpeg"))));
    }
}
