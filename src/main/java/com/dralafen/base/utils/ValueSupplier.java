/*
 * Abstract source of a single string value, supplied by subclasses through getValue.
 */
package com.dralafen.base.utils;

public abstract class ValueSupplier {
  public abstract String getValue();
}
