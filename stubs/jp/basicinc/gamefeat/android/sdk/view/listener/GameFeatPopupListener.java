/*
 * Stand-in for the GameFeat ad SDK's popup listener (ad services are not rebuilt here).
 */
package jp.basicinc.gamefeat.android.sdk.view.listener;

public interface GameFeatPopupListener {
    void onClickFinished();

    void onViewSuccess();

    void onViewError();

    void onClickClosed();

    void onDismiss();
}
