/*
 * Stand-in for the Facebook SDK's login failure (sign-in is not rebuilt here).
 */
package com.facebook;

public class FacebookAuthorizationException extends RuntimeException {
}
