package com.lorrevel.wordboard;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "purchase". It expects a table with a "sku" field and starts the purchase flow for
 * that SKU.
 */
public class PurchasePack implements NamedJavaFunction {

	CoronaActivity activity;

	@Override
	public String getName() {
		return "purchase";
	}

	@Override
	public int invoke(LuaState L) {
		try{
			L.checkType(1, LuaType.TABLE);
			activity = CoronaEnvironment.getCoronaActivity();
			// A missing sku becomes the string "nil", not null.
			String sku = getLuaTableEntryValueFrom(L, 1, "sku");
			StoreManager manager = new StoreManager(activity, sku);
			manager.setOperationType("purchase");
			manager.setup();
		}catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * Same as Consume's helper. It pops the field, so the stack depth is unchanged.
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
