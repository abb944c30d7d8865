/*
 * Read-only pair of int bounds exposed through start and end getters.
 */
package com.dralafen.base.utils;

public interface IntRange2 {
    int getStart();
    int getEnd();
}
