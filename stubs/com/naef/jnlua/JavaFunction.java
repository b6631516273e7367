// Stand-in for JNLua's JavaFunction, handed in by the host app: a Java function callable from Lua.
package com.naef.jnlua;

public interface JavaFunction
{
	/** Called with the call's arguments at stack indexes 1..n; returns how many of the values on top of the stack are its results. */
	int invoke(LuaState L);
}
