// Stand-in for the app's Google Play billing helper: the purchases held when the inventory was read.
package utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	/** Null when the store holds no purchase of the SKU. */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
