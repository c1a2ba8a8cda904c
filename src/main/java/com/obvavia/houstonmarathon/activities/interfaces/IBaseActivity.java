package com.obvavia.houstonmarathon.activities.interfaces;

import android.content.Intent;

/**
 * A screen that starts other screens and hands their result to a callback.
 */
public interface IBaseActivity {

	void launchSubActivity(Class subActivityClass, IResultCallback cb);

	void launchSubActivity(Intent intent, IResultCallback cb);
}
