/*
 * A lazily created process-wide singleton that holds a list which activities add themselves to.
 * The shown code never removes an entry.
 */
package com.daldenia;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every activity the app opens.
 */
public class WMCloseAllApplication {
	private static WMCloseAllApplication mInstance = null;
	private List<Activity> mActivityList = new ArrayList<Activity>();

	/**
	 * Synchronized, so two first calls can't create two instances. The list itself has no locking.
	 */
	public static synchronized WMCloseAllApplication getInstance() {
		if (mInstance == null) {
			mInstance = new WMCloseAllApplication();
		}
		return mInstance;
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}
}
