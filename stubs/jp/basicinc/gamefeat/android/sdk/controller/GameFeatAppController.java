/*
 * Stand-in for the GameFeat ad SDK (ad services are not rebuilt here): the offer wall and the
 * popup ad are plain placeholder dialogs. The popup shows once activateGF has run, with a chance
 * of one in the popup probability, and tells its listener when it is shown, closed and gone.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Random;

import jp.basicinc.gamefeat.android.sdk.view.listener.GameFeatPopupListener;

public class GameFeatAppController {

    private final Random mRandom = new Random();
    private boolean mActivated;
    private int mPopupProbability = 1;

    public void activateGF(Context context, boolean arg1, boolean arg2, boolean arg3) {
        mActivated = true;
    }

    public void setPopupProbability(int probability) {
        mPopupProbability = probability;
    }

    /** The offer wall. */
    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("GameFeat")
                .setMessage("おすすめアプリ")
                .setNegativeButton("閉じる", null)
                .show();
    }

    public void showPopupAdDialog(Activity activity, final GameFeatPopupListener listener) {
        if (!mActivated || mRandom.nextInt(Math.max(1, mPopupProbability)) != 0) {
            listener.onViewError();
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage("広告")
                .setNegativeButton("閉じる", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClickClosed();
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                listener.onViewSuccess();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        dialog.show();
    }
}
