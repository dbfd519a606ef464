/*
 * Replaces AppActivity's native methods under Robolectric so each call toward the game is
 * appended, as one short line, to a single shared list that AppTestBase clears before every launch
 * and joins for assertions. A nested shadow answers media scans at once on the calling thread.
 */
package com.vellatro.tomaque;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.beldemex.android.utils.ItemInfo;

/** What reaches the game: AppActivity's native methods, one line a call. */
@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity {

    /**
     * Lines are kept in call order; tests compare the joined string, so each line's wording is
     * part of their expectations.
     */
    static final List<String> calls = new ArrayList<String>();

    @Implementation
    protected static void nativeConsumeResult(String itemName, int error) {
        calls.add("consume " + itemName + " " + error);
    }

    @Implementation
    protected static void nativeFinishMovie(boolean cancel) {
        calls.add("movie " + cancel);
    }

    @Implementation
    protected static void nativeGameFeatPopupResult(boolean result) {
        calls.add("popup " + result);
    }

    @Implementation
    protected static void nativeHomeButtonActive() {
        calls.add("home");
    }

    @Implementation
    protected static void nativePurchaseItemInfo(ItemInfo info, int error) {
        // An unknown item prints its empty fields as blanks, giving "info    1" in PurchaseTest;
        // null fields would print "null" instead.
        calls.add("info " + info.mSku + " " + info.mTitle + " " + info.mPrice + " " + error);
    }

    @Implementation
    protected static void nativePurchaseResult(String itemName, int error) {
        calls.add("purchase " + itemName + " " + error);
    }

    @Implementation
    protected static void nativeSnsLoginResult(boolean login) {
        calls.add("login " + login);
    }

    @Implementation
    protected static void nativeSnsPostResult(int result) {
        calls.add("post " + result);
    }

    /** The device's media scanner: it gives a content URI for shared storage and none for an app's own files. */
    @Implements(MediaScannerConnection.class)
    public static class ShadowScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                // A path under the app's data directory (the files dir's parent) gets a null URI,
                // as SnsTest's saved picture does; any other path gets the fixed content URI.
                boolean own = path.startsWith(context.getFilesDir().getParent());
                callback.onScanCompleted(path, own ? null : Uri.parse("content://media/external/images/media/1"));
            }
        }
    }
}
