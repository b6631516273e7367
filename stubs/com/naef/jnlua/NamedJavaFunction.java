// Stand-in for JNLua's NamedJavaFunction, handed in by the host app: a JavaFunction with the name it is registered under.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction
{
	String getName();
}
