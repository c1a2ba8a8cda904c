package com.obvavia.houstonmarathon.enums;

/**
 * The kinds of data a screen can show, passed between screens as ints.
 */
public enum DataType {
	Event;

	public int toInt() {
		return ordinal();
	}

	public static DataType fromInt(int value) {
		return values()[value];
	}
}
