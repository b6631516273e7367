// Stand-in for the host app's CoronaRuntime, the running Lua app that is handed to each CoronaRuntimeListener.
package com.ansca.corona;

public class CoronaRuntime
{
}
