// Stand-in for the Corona SDK's CoronaEnvironment: the runtime listeners and the running activity.
package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;

public final class CoronaEnvironment {
	static final List<CoronaRuntimeListener> listeners = new ArrayList<CoronaRuntimeListener>();
	static CoronaActivity activity;

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}

	/** The running activity, or null before one exists. */
	public static CoronaActivity getCoronaActivity() {
		return activity;
	}
}
