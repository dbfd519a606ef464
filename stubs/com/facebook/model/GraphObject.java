/*
 * Stand-in for the Facebook SDK's Graph object (the Facebook server is not rebuilt here): this app
 * only passes it on.
 */
package com.facebook.model;

public interface GraphObject {
}
