/*
 * Subclass of Dialog whose single constructor passes the context straight to Dialog and adds no
 * behaviour of its own.
 */
package jp.co.beldemex.android.utils;

import android.app.Dialog;
import android.content.Context;

//
// ダイアログ基底クラス
//
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
