/*
 * Three integer text sizes, from small to large, as shared static constants.
 */
package com.obvavia.houstonmarathon._custom;

public class Constants {

	public static final int SMALL_TEXT = 12;
	public static final int MEDIUM_TEXT = 14;
	public static final int LARGE_TEXT = 16;

}
