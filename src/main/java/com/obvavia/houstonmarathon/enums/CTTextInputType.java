package com.obvavia.houstonmarathon.enums;

/**
 * Kinds of text a CTComponentTextInput accepts.
 */
public enum CTTextInputType {
	/** Digits only, with the numeric keyboard */
	Numeric
}
