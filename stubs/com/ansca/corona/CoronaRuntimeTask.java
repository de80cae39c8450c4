// Stand-in for the Corona SDK's CoronaRuntimeTask.
package com.ansca.corona;

public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
