/*
 * A single global, mutable prefix string; it is null until some code assigns it.
 */
package com.dradalin.fighting.bean;

public class Constants {
	public static String urlPrefix;
}
