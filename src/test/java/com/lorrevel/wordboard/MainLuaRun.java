/*
 * Runs one Lua file in the Lua state of a Robolectric-built activity and asserts nothing, so the
 * test fails only if reading, loading or running the chunk throws. The activity is fully set up
 * first, so runtime listeners have already seen the state when the chunk runs.
 */
package com.lorrevel.wordboard;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Starts the app and runs a Lua file (-Dmain.lua, default examples/main.lua) in its Corona runtime. */
@RunWith(RobolectricTestRunner.class)
public class MainLuaRun {
	@Test
	public void run() throws Exception {
		// Without this, Android log lines stay in Robolectric's shadow log and never reach the
		// console.
		ShadowLog.stream = System.out;
		String file = System.getProperty("main.lua", "examples/main.lua");
		String chunk = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		CoronaActivity activity = Robolectric.buildActivity(CoronaActivity.class).setup().get();
		activity.getRuntimeTaskDispatcher().send(runtime -> {
			LuaState L = runtime.getLuaState();
			L.load(chunk, file);
			L.call(0, 0);
		});
	}
}
