// Stand-in for JNLua's LuaState, handed in by the host app: the members LuaLoader calls, handing the Lua
// work on to LuaJ, plus the host's part of loading a plugin: require "a.b" constructs class a.b.LuaLoader
// and invokes it with the module name as argument 1.
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.List;

public class LuaState
{
	public final Globals globals;
	// The stack of one Java function call: its arguments, then what it pushes.
	private final List<LuaValue> stack = new ArrayList<LuaValue>();

	public LuaState()
	{
		this(JsePlatform.standardGlobals(), LuaValue.NONE);
		globals.get("package").get("searchers").checktable().insert(1, new OneArgFunction()
		{
			@Override
			public LuaValue call(LuaValue name)
			{
				try
				{
					return function((JavaFunction) Class.forName(name + ".LuaLoader").getConstructor().newInstance());
				}
				catch (ReflectiveOperationException e)
				{
					return valueOf("\n\tno class '" + name + ".LuaLoader'");
				}
			}
		});
	}

	private LuaState(Globals globals, Varargs args)
	{
		this.globals = globals;
		for (int i = 1; i <= args.narg(); i++)
			stack.add(args.arg(i));
	}

	private LuaValue function(final JavaFunction f)
	{
		return new VarArgFunction()
		{
			@Override
			public Varargs invoke(Varargs args)
			{
				LuaState L = new LuaState(globals, args);
				int n = f.invoke(L);
				List<LuaValue> results = L.stack.subList(L.stack.size() - n, L.stack.size());
				return LuaValue.varargsOf(results.toArray(new LuaValue[n]));
			}
		};
	}

	private LuaValue get(int index)
	{
		return index <= stack.size() ? stack.get(index - 1) : LuaValue.NIL;
	}

	public String toString(int index)
	{
		return get(index).isstring() ? get(index).tojstring() : null;
	}

	public String checkString(int index)
	{
		String s = toString(index);
		if (s == null)
			LuaValue.argerror(index, "string expected, got " + get(index).typename());
		return s;
	}

	public void pushString(String s)
	{
		stack.add(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
	}

	public void pushInteger(int n)
	{
		stack.add(LuaValue.valueOf(n));
	}

	public void pushBoolean(boolean b)
	{
		stack.add(LuaValue.valueOf(b));
	}

	public void register(String moduleName, NamedJavaFunction[] functions)
	{
		LuaTable module = new LuaTable();
		for (NamedJavaFunction f : functions)
			module.set(f.getName(), function(f));
		globals.get("package").get("loaded").set(moduleName, module);
		stack.add(module);
	}
}
