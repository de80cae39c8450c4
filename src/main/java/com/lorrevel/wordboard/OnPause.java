package com.lorrevel.wordboard;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "onPause", called by the game when it is paused.
 */
public class OnPause implements NamedJavaFunction {

	@Override
	public String getName() {
		return "onPause";
	}

	@Override
	public int invoke(LuaState L) {
		// Only logs; a test expects one entry under this tag per call.
		Log.d("OnPause", "Invoke Called.");
		return 0;
	}
}
