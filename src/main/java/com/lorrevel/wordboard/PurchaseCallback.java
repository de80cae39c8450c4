/*
 * Bridges purchase results from Java back to a Lua listener. Lua calls purchaseCallback with a
 * function, which is stored in the Lua registry, and the static call method later runs that
 * function on the Corona runtime thread. The task is posted to the UI thread first and from there
 * sent through the runtime task dispatcher.
 */
package com.lorrevel.wordboard;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class PurchaseCallback implements NamedJavaFunction {
	static LuaState state;
	static int luaFunctionReferenceKey; // A reference ID to the Lua event listener function.
	static int luaArgRefrenceKey;

	@Override
	public String getName() {
		return "purchaseCallback";
	}

	@Override
	public int invoke(LuaState L) {
		state = L;
		try{
			L.checkType(1, LuaType.FUNCTION);

		}catch(Exception e){
			e.printStackTrace();
			return 0;
		}
		// checkType does not leave the function on top of the stack, so it is pushed again because
		// ref pops the top value into the registry.
		L.pushValue(1);
		luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX); 
		return 0;
	}

	/**
	 * Argument shapes passed to Lua: data present gives one string; null data with a startup issue
	 * gives a one-space string and true; null data otherwise calls with no arguments.
	 */
	public static void call(final String purchaseData,final Boolean hasStartUpIssue) {
		final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity(); 
		if (coronaActivity != null) {
			Runnable runnableActivity = new Runnable() {
				public void run() {
					CoronaRuntimeTask task = new CoronaRuntimeTask() {
						@Override
						public void executeUsing(CoronaRuntime runtime) {
							LuaState luaState = runtime.getLuaState();
							luaState.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
							// The reference is released right after the function is fetched, so
							// Lua must register again through purchaseCallback before the next
							// result is delivered.
							luaState.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
							if (purchaseData == null) {
								if (hasStartUpIssue == true){
									String nullDetails = " ";
									state.pushString(nullDetails);
									state.pushBoolean(hasStartUpIssue);
									luaState.call(2, 0);
								}else{
									luaState.call(0, 0);
								}
							} else {
								state.pushString(purchaseData);
								luaState.call(1, 0);
							}
						}
					};
					coronaActivity.getRuntimeTaskDispatcher().send(task);
				}
			};
			coronaActivity.runOnUiThread(runnableActivity);
		}
	}
}
