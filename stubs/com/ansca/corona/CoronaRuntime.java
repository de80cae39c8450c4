// Stand-in for the Corona SDK's CoronaRuntime: one Lua state per runtime.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
	private final LuaState luaState = new LuaState();

	public LuaState getLuaState() {
		return luaState;
	}
}
