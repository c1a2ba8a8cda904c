/*
 * Gives every data model a string-to-string values map, created empty at construction, and leaves
 * parceling to subclasses.
 */
package com.obvavia.houstonmarathon._custom.models;

import android.os.Parcelable;

import java.util.HashMap;

/**
 * Base class for marathon data models.
 */
public abstract class MarathonDataModel implements Parcelable {
	public HashMap<String, String> values;

	protected MarathonDataModel() {
		values = new HashMap<String, String>();
	}

}
