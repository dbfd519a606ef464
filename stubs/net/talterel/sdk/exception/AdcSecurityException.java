/*
 * Stand-in for the app-list ad SDK's initialization failure (ad services are not rebuilt here).
 */
package net.talterel.sdk.exception;

public class AdcSecurityException extends Exception {

    public AdcSecurityException(String message) {
        super(message);
    }
}
