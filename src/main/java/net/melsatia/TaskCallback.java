/*
 * Callback base with one abstract, no-argument hook, onComplete.
 */
package net.melsatia;

public abstract class TaskCallback {
    public abstract void onComplete();
}
