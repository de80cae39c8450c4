package com.lorrevel.wordboard;

import android.app.Application;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CoronaApplication extends Application{
	@Override
	public void onCreate() {
		super.onCreate();
	
		// Add the Corona runtime listener to set up our native Lua function extension.
		CoronaRuntimeEventHandler listener = new CoronaRuntimeEventHandler();
		CoronaEnvironment.addRuntimeListener(listener);
	}

	/**
	 * Registers the Java functions once the Lua state exists. Lua code can call them only after
	 * onLoaded has run.
	 */
	private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {
		@Override
		public void onLoaded(CoronaRuntime runtime) {
			LuaState luaState = runtime.getLuaState();

			NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] { new OnStart(), new OnPause(), new OnResume(),
			new OnExit(), new PurchasePack(), new PurchaseCallback(), new Consume(), new ConsumeCallback()};

			// The functions become nativeModule.<getName()>. For example, PurchasePack is exposed
			// as nativeModule.purchase.
			luaState.register("nativeModule", luaFunctions);

			// register leaves the module table on the stack, so it is popped to keep the stack
			// balanced.
			luaState.pop(1);
		}

		// These are not used, but must be declared to satisfy the CoronaRuntimeListener interface.
		@Override public void onStarted(CoronaRuntime runtime) {}
		@Override public void onSuspended(CoronaRuntime runtime) {}
		@Override public void onResumed(CoronaRuntime runtime) {}
		@Override public void onExiting(CoronaRuntime runtime) {}
	}
}
