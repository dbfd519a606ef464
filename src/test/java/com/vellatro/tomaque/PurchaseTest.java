/*
 * Runs AppActivity's billing calls against the in-process IabHelper, whose catalogue and owned
 * purchases the test fills, and checks the result code each call reports to the game.
 */
package com.vellatro.tomaque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;

public class PurchaseTest extends AppTestBase {

    @Test
    public void itemInfoPurchaseAndConsume() throws Exception {
        IabHelper.putCatalogItem(new SkuDetails("coin_100", "inapp", "¥120", "100 coins", "A bag of coins"));
        AppActivity.getPurchaseItemInfo("coin_100");
        // Each billing call starts an activity for a result; runNext runs it and returns its
        // result.
        runNext(app);
        AppActivity.getPurchaseItemInfo("coin_100");
        // A second info request for a known SKU is answered without starting another activity.
        assertNull(shadowOf(app).peekNextStartedActivityForResult());
        AppActivity.getPurchaseItemInfo("unknown");
        runNext(app);

        AppActivity.purchaseItem("coin_100");
        runNext(app);
        IabHelper.putOwnedPurchase(new Purchase("coin_100"));
        AppActivity.consumeItem("coin_100");
        runNext(app);
        AppActivity.consumeItem("coin_100");
        runNext(app);
        AppActivity.purchaseItem("");
        AppActivity.consumeItem("");

        // The codes trace the mapping: a cancelled purchase reports 2, consuming an owned item
        // reports 0 through the purchase callback, consuming it again reports 4, and an empty SKU
        // gives 1 on both paths.
        assertEquals("info coin_100 100 coins ¥120 0, info coin_100 100 coins ¥120 0, info    1,"
                + " purchase coin_100 2, purchase coin_100 0, purchase coin_100 4, purchase  1, consume  1", calls());
    }
}
