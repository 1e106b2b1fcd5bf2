/*
 * Keeps one Runnable callback for subclasses to run.
 */
package com.example.lootbag.internal.nightconfig.core.utils;

abstract class AbstractObserved {
    protected final Runnable callback;

    protected AbstractObserved(Runnable callback) {
        this.callback = callback;
    }
}
