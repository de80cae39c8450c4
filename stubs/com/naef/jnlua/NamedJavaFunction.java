// Stand-in for JNLua's NamedJavaFunction.
package com.naef.jnlua;

public interface NamedJavaFunction {
	String getName();

	/** Returns how many results the function left on top of the stack. */
	int invoke(LuaState luaState);
}
