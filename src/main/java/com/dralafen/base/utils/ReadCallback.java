/*
 * Because it has only one abstract method, a lambda can receive the value of type T.
 */
package com.dralafen.base.utils;

/**
 * Single-method callback that delivers one result of type T.
 */
public interface ReadCallback<T> {
    void onResult(T result);
}
