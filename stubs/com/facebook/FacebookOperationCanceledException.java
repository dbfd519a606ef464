/*
 * Stand-in for the Facebook SDK's cancelled login (sign-in is not rebuilt here).
 */
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {
}
