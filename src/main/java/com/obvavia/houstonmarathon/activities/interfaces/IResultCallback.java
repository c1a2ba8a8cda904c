package com.obvavia.houstonmarathon.activities.interfaces;

import android.content.Intent;

/**
 * Receives the result of a screen started with IBaseActivity.launchSubActivity.
 */
public interface IResultCallback {

	void resultOk(Intent data);

	void resultCancel(Intent data);
}
