// Stand-in for the host app's CoronaEnvironment: keeps the runtime listeners and gives the running Android application.
package com.ansca.corona;

import android.app.ActivityThread;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CoronaEnvironment
{
	private static final List<CoronaRuntimeListener> runtimeListeners = new ArrayList<CoronaRuntimeListener>();

	public static void addRuntimeListener(CoronaRuntimeListener listener)
	{
		runtimeListeners.add(listener);
	}

	public static Context getApplicationContext()
	{
		return ActivityThread.currentApplication();
	}
}
