/*
 * Declares an empty subclass that takes all of DataListActivity's behaviour unchanged.
 */
package com.obvavia.houstonmarathon._custom;

import com.obvavia.houstonmarathon.activities.DataListActivity;

public class CustomDataListActivity extends DataListActivity {
}
