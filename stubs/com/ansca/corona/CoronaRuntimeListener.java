// Stand-in for the host app's CoronaRuntimeListener: what a plugin is told as the runtime starts, pauses and ends.
package com.ansca.corona;

public interface CoronaRuntimeListener
{
	void onLoaded(CoronaRuntime runtime);
	void onStarted(CoronaRuntime runtime);
	void onSuspended(CoronaRuntime runtime);
	void onResumed(CoronaRuntime runtime);
	void onExiting(CoronaRuntime runtime);
}
