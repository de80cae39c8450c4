package com.lorrevel.wordboard;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "consume". It takes no arguments and consumes the purchase last kept in
 * StoreManager.latestPurchase. The result reaches Lua later through ConsumeCallback, not as a
 * return value.
 */
public class Consume implements NamedJavaFunction {

	CoronaActivity activity;

	@Override
	public String getName() {
		return "consume";
	}

	@Override
	public int invoke(LuaState L) {
		try{
			Log.d("ConsumePurchase", "Invoke Called.");
			activity = CoronaEnvironment.getCoronaActivity();
			// A null sku is passed because consumption works on the stored purchase, not on a SKU.
			StoreManager manager = new StoreManager(activity, null);
			manager.setOperationType("consume");
			// Setup is asynchronous. Failures after this point are not thrown here.
			manager.setup();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Returns 0 results to Lua, even when an exception was caught.
		return 0;
	}
	/**
	 * Reads one table field as a string and leaves the Lua stack as it was. Nil and other types
	 * turn into their Lua type name.
	 */
	private String getLuaTableEntryValueFrom(LuaState L, int luaTableIndex, String key) {
		// Push the given table's field specified by the given key to the top of the Lua stack.
		L.getField(luaTableIndex, key);
		
		// Fetch the value from the top of the stack as a string.
		LuaType luaValueType = L.type(-1);
		String valueAsString = null;
		switch (luaValueType) {
			case STRING:
				valueAsString = L.toString(-1);
				break;
			case BOOLEAN:
				valueAsString = Boolean.toString(L.toBoolean(-1));
				break;
			case NUMBER:
				valueAsString = Double.toString(L.toNumber(-1));
				break;
			default:
				// Value is not a string, boolean, nor number. Display its Lua data type name.
				valueAsString = luaValueType.displayText();
				break;
		}
		if (valueAsString == null) {
			valueAsString = LuaType.NIL.displayText();
		}

		// Pop the Lua value found at the top of the stack. Return the newly popped value as a string.
		L.pop(1);
		return valueAsString;
	}

}
