// Stand-in for the app's Google Play billing helper and the store behind it: answers unpaid unless a test sets paid.
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

	/** Set by tests only. */
	public static boolean billingUnavailable;
	public static boolean paid;

	/** The store: purchases bought and not consumed, by SKU. */
	static final Map<String, Purchase> held = new HashMap<String, Purchase>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface GetSkuDetailsListener {
		void getSkuDetailsFinished(String response);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private int pendingRequestCode;
	private OnIabPurchaseFinishedListener pendingListener;

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	/**
	 * The stub answers at once on the calling thread, with a result chosen by billingUnavailable,
	 * and binds no Google Play billing service as the real helper does.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(billingUnavailable
				? new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.")
				: new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inventory = new Inventory();
		inventory.purchases.putAll(held);
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
	}

	public void getSkuDetails(GetSkuDetailsListener listener) throws RemoteException, JSONException {
		listener.getSkuDetailsFinished(new JSONArray(held.keySet()).toString());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String developerPayload) {
		pendingRequestCode = requestCode;
		pendingListener = listener;
		Intent data = null;
		if (paid) {
			try {
				String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("productId", sku)
						.put("purchaseTime", System.currentTimeMillis()).put("developerPayload", developerPayload)
						.put("purchaseToken", UUID.randomUUID().toString()).toString();
				data = new Intent().putExtra(RESPONSE_INAPP_PURCHASE_DATA, json)
						.putExtra(RESPONSE_INAPP_SIGNATURE, sign(json));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		// The purchase finishes here with no Play screen: RESULT_OK with data when paid, otherwise
		// RESULT_CANCELED. The real helper launches Google Play and waits for onActivityResult.
		handleActivityResult(requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
	}

	/** Returns false when the request code is not that of the pending purchase. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (pendingListener == null || requestCode != pendingRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = pendingListener;
		pendingListener = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			try {
				Purchase purchase = new Purchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA),
						data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
				held.put(purchase.getSku(), purchase);
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not completed."), null);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (purchase != null && held.remove(purchase.getSku(), purchase)) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
		}
	}

	/**
	 * A Base64 SHA-256 digest, unlike Google Play, which signs purchase data with RSA.
	 */
	private static String sign(String json) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(digest, Base64.DEFAULT);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
