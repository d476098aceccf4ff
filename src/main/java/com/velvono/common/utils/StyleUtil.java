/*
 * Wraps text in HTML bold tags; the text itself is not escaped.
 */
package com.velvono.common.utils;

public class StyleUtil {
	public static String bold(String text) {
		return "<b>" + text + "</b>";
	}
}
