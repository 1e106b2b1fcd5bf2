/*
 * Two writing modes, REPLACE and APPEND, picked by callers.
 */
package com.example.lootbag.internal.nightconfig.core.io;

public enum WritingMode {
	REPLACE,
	APPEND
}
