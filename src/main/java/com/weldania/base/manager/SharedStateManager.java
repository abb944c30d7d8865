/*
 * Keeps one Resolver in a lazily created process-wide singleton, so code that stores it with
 * setHelper and code that reads it with getHelper share the same object. getHelper returns null
 * until setHelper is called.
 */
package com.weldania.base.manager;

import com.dralafen.base.utils.Resolver;

public class SharedStateManager {
    private static SharedStateManager instance;

    public static SharedStateManager getInstance() {
        if (instance == null) {
            synchronized (SharedStateManager.class) {
                if (instance == null) {
                    instance = new SharedStateManager();
                }
            }
        }

        return instance;
    }

    private Resolver helper;

    public void setHelper(Resolver helper) {
        this.helper = helper;
    }

    public Resolver getHelper() {
        return helper;
    }
}
