package com.lorrevel.wordboard;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "onResume", called by the game when it resumes.
 */
public class OnResume implements NamedJavaFunction {

	@Override
	public String getName() {
		return "onResume";
	}

	@Override
	public int invoke(LuaState L) {
		// Only logs; a test expects one entry under this tag per call.
		Log.d("OnResume", "Invoke Called.");
		return 0;
	}
}
