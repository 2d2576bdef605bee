/*
 * An output sink that prints text either plainly or with an ElementStyle.
 */
package com.jalvovo.bloodsugar.ui.box.util;

public interface ColorTerminal {
	public void rawPrint(String text);

	public void rawPrint(String text, ElementStyle style);
}
