package com.lorrevel.wordboard;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "consumeCallback" stores a Lua listener. call() invokes that listener once with
 * whether the consumption succeeded.
 */
public class ConsumeCallback implements NamedJavaFunction {
	/**
	 * Static: a later consumeCallback replaces the listener that call() answers.
	 */
	static int luaFunctionReferenceKey; // A reference ID to the Lua event listener function.

	@Override
	public String getName() {
		return "consumeCallback";
	}

	@Override
	public int invoke(LuaState L) {
		// An argument that is not a function keeps the earlier reference.
		if (L.type(1) == LuaType.FUNCTION) {
			L.pushValue(1);
			luaFunctionReferenceKey = L.ref(LuaState.REGISTRYINDEX);
		}
		return 0;
	}

	public static void call(final boolean consumed) {
		final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
		// With no activity the result is dropped and the listener kept.
		if (coronaActivity != null) {
			coronaActivity.runOnUiThread(new Runnable() {
				public void run() {
					coronaActivity.getRuntimeTaskDispatcher().send(new CoronaRuntimeTask() {
						@Override
						public void executeUsing(CoronaRuntime runtime) {
							LuaState luaState = runtime.getLuaState();
							// The reference is released before the call, so a listener answers one
							// consume only; register again before the next.
							luaState.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
							luaState.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
							luaState.pushBoolean(consumed);
							luaState.call(1, 0);
						}
					});
				}
			});
		}
	}
}
