/*
 * Abstract mapping from a key string to a converted string, implemented by subclasses.
 */
package com.dralafen.base.utils;

public abstract class Converter {
  public abstract String convert(String key);
}
