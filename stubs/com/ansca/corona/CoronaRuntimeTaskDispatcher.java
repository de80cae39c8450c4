// Stand-in for the Corona SDK's CoronaRuntimeTaskDispatcher: runs a task at once on the calling thread.
package com.ansca.corona;

public class CoronaRuntimeTaskDispatcher {
	private final CoronaRuntime runtime;

	CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
		this.runtime = runtime;
	}

	public void send(CoronaRuntimeTask task) {
		// Corona's dispatcher queues the task for the runtime thread instead.
		task.executeUsing(runtime);
	}
}
