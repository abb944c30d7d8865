/*
 * Abstract contract: copy yields another Resolver, lookup maps a key, normalize maps a value.
 */
package com.dralafen.base.utils;

public abstract class Resolver {

  public abstract Resolver copy();

  public abstract String lookup(String key);

  public abstract String normalize(String value);
}
