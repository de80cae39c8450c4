// Stand-in for the app's Google Play billing helper: one purchase, read from the store's JSON.
package utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String originalJson;
	private final String signature;
	private final String sku;
	private final String developerPayload;

	public Purchase(String json, String signature) throws JSONException {
		// Reads only productId and developerPayload; the real Purchase also parses orderId,
		// purchaseTime and purchaseToken.
		JSONObject object = new JSONObject(json);
		this.originalJson = json;
		this.signature = signature;
		this.sku = object.getString("productId");
		this.developerPayload = object.optString("developerPayload", null);
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase: " + originalJson;
	}
}
