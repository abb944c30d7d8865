/*
 * Abstract callback with one method that receives a single String value.
 */
package com.dralafen.base.utils;

public abstract class StringCallback {
    public abstract void onValue(String pValue);
}
