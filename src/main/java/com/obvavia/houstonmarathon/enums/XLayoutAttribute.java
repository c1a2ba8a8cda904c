package com.obvavia.houstonmarathon.enums;

/**
 * Horizontal (x) layout attributes that a container can be built with.
 */
public enum XLayoutAttribute {
	/** Space on the left and right, inside the container */
	Padding
}
