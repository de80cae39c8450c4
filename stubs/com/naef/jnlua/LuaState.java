// Stand-in for JNLua's LuaState: a value stack as in Lua's C API over a LuaJ state.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
	public static final int REGISTRYINDEX = -10000;

	/**
	 * Lua runs on LuaJ here, not on the native Lua that JNLua binds through JNI.
	 */
	private final Globals globals = JsePlatform.standardGlobals();
	private final LuaTable registry = new LuaTable();
	private final List<LuaValue> stack = new ArrayList<LuaValue>();
	private int base; // stack position of index 1 in the current frame
	private int lastRef;

	private LuaValue get(int index) {
		if (index == REGISTRYINDEX) {
			return registry;
		}
		int position = index > 0 ? base + index - 1 : stack.size() + index;
		return position >= base && position < stack.size() ? stack.get(position) : LuaValue.NIL;
	}

	private LuaValue[] popValues(int n) {
		List<LuaValue> top = stack.subList(stack.size() - n, stack.size());
		LuaValue[] values = top.toArray(new LuaValue[n]);
		top.clear();
		return values;
	}

	/** Sets a global table of the functions under their names and leaves it on the stack. */
	public void register(String moduleName, NamedJavaFunction[] functions) {
		LuaTable module = new LuaTable();
		for (final NamedJavaFunction function : functions) {
			module.set(function.getName(), new VarArgFunction() {
				@Override
				public Varargs invoke(Varargs args) {
					int callerBase = base;
					base = stack.size();
					try {
						for (int i = 1; i <= args.narg(); i++) {
							stack.add(args.arg(i));
						}
						return LuaValue.varargsOf(popValues(function.invoke(LuaState.this)));
					} finally {
						stack.subList(base, stack.size()).clear();
						base = callerBase;
					}
				}
			});
		}
		globals.set(moduleName, module);
		stack.add(module);
	}

	/** Pushes a compiled chunk, to be run with call. */
	public void load(String chunk, String chunkName) {
		stack.add(globals.load(chunk, chunkName));
	}

	public void call(int numArgs, int numResults) {
		LuaValue[] args = popValues(numArgs);
		Varargs results = popValues(1)[0].invoke(args);
		for (int i = 1; i <= numResults; i++) {
			stack.add(results.arg(i));
		}
	}

	public void pop(int n) {
		popValues(n);
	}

	public void getField(int index, String key) {
		stack.add(get(index).get(key));
	}

	public LuaType type(int index) {
		return LuaType.values()[get(index).type()];
	}

	public void checkType(int index, LuaType type) {
		if (type(index) != type) {
			throw new LuaError("bad argument #" + index + " (" + type.displayText() + " expected, got "
					+ type(index).displayText() + ")");
		}
	}

	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public boolean toBoolean(int index) {
		return get(index).toboolean();
	}

	public double toNumber(int index) {
		return get(index).todouble();
	}

	public void pushValue(int index) {
		stack.add(get(index));
	}

	public void pushString(String s) {
		stack.add(LuaValue.valueOf(s));
	}

	public void pushBoolean(boolean b) {
		stack.add(LuaValue.valueOf(b));
	}

	/** Pops the top value into the table at index and returns its key. */
	public int ref(int index) {
		get(index).rawset(++lastRef, popValues(1)[0]);
		// Keys only grow here and one counter serves every table, unlike luaL_ref behind JNLua,
		// which reuses freed keys per table.
		return lastRef;
	}

	public void unref(int index, int reference) {
		get(index).rawset(reference, LuaValue.NIL);
	}

	public void rawGet(int index, int key) {
		stack.add(get(index).rawget(key));
	}
}
