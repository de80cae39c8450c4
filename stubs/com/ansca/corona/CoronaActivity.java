// Stand-in for the Corona SDK's CoronaActivity: loads a runtime and tells the runtime listeners.
package com.ansca.corona;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class CoronaActivity extends Activity {
	public interface OnActivityResultHandler {
		void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data);
	}

	private final Map<Integer, OnActivityResultHandler> resultHandlers = new HashMap<Integer, OnActivityResultHandler>();
	private CoronaRuntime runtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoronaEnvironment.activity = this;
		runtime = new CoronaRuntime();
		// This stub calls onLoaded and onStarted back to back and runs no main.lua, unlike Corona,
		// which runs main.lua between the two.
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onLoaded(runtime);
			listener.onStarted(runtime);
		}
	}

	public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
		return new CoronaRuntimeTaskDispatcher(runtime);
	}

	/** Returns the request code under which results reach the handler. */
	public int registerActivityResultHandler(OnActivityResultHandler handler) {
		int requestCode = resultHandlers.size() + 1;
		resultHandlers.put(requestCode, handler);
		return requestCode;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		OnActivityResultHandler handler = resultHandlers.get(requestCode);
		if (handler != null) {
			handler.onHandleActivityResult(this, requestCode, resultCode, data);
		}
	}
}
