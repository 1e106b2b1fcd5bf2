/*
 * Supplies a Writer on demand; get may throw IOException.
 */
package com.example.lootbag.internal.nightconfig.core.utils;

import java.io.IOException;
import java.io.Writer;

public interface WriterSupplier {
	
	public Writer get() throws IOException;
	
}
