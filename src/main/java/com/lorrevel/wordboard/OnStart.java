package com.lorrevel.wordboard;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "onStart", called by the game when it starts.
 */
public class OnStart implements NamedJavaFunction {

	@Override
	public String getName() {
		return "onStart";
	}

	@Override
	public int invoke(LuaState L) {
		// Only logs; a test expects one entry under this tag per call.
		Log.d("OnStart", "Invoke Called.");
		return 0;
	}
}
