/*
 * Stand-in for the app-list ad SDK (ad services are not rebuilt here): it only remembers that it
 * was initialized with a context.
 */
package net.talterel.sdk;

import android.content.Context;

import net.talterel.sdk.exception.AdcSecurityException;

public class AdcController {

    private static Context sContext;

    public static void initialize(Context context) throws AdcSecurityException {
        if (context == null) {
            throw new AdcSecurityException("no context");
        }
        sContext = context.getApplicationContext();
    }

    public static boolean isInstance() {
        return sContext != null;
    }
}
