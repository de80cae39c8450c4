package com.lorrevel.wordboard;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "onExit", called by the game when it exits.
 */
public class OnExit implements NamedJavaFunction {

	@Override
	public String getName() {
		return "onExit";
	}

	@Override
	public int invoke(LuaState L) {
		// Only logs; a test expects one entry under this tag per call.
		Log.d("OnExit", "Invoke Called.");
		return 0;
	}
}
