/*
 * Runs one in-app billing operation through IabHelper. The constructor registers an
 * activity-result handler and stores the product id, setOperationType picks the mode, and setup
 * connects to billing. On success it queries inventory before buying, fetches SKU details, or
 * consumes, depending on the mode. Results go back to Lua through PurchaseCallback and
 * ConsumeCallback. The product id and last known purchase are static, so a consume run by a new
 * instance acts on the purchase recorded by an earlier purchase run.
 */
package com.lorrevel.wordboard;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.ansca.corona.CoronaActivity;

import org.json.JSONException;

import java.math.BigInteger;
import java.security.SecureRandom;

import utils.IabHelper;
import utils.IabResult;
import utils.Inventory;
import utils.Purchase;

public class StoreManager {

	String TAG = "wordboard"; // Debug tag

	/**
	 * Shared by all instances and overwritten by every constructor; the consume path passes null
	 * here.
	 */
	public static String SKU_ID = "";
	/**
	 * Replaced in the constructor by the request code Corona assigns to the registered handler,
	 * and that code is passed to launchPurchaseFlow.
	 */
	static int RC_REQUEST = 10001;

	//Operation MODE
	String operationType;

	// In Purchase Prep
	IabHelper mHelper;

	CoronaActivity activity;

	// Public key generated from Google Play
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	// Developer payload sent with the purchase request started by this manager
	private static final SecureRandom PAYLOAD_RANDOM = new SecureRandom();
	/**
	 * Null until startPurchase runs on this instance, so verifyDeveloperPayload fails for any
	 * purchase not started here.
	 */
	private String developerPayload;

	public StoreManager(CoronaActivity theActivity,String sku){
		activity = theActivity;

		// The handler calls mHelper, so setup must run before any activity result arrives.
		RC_REQUEST = activity.registerActivityResultHandler(new CoronaActivity.OnActivityResultHandler() {

			@Override
			public void onHandleActivityResult(CoronaActivity resultActivity, int requestCode, int resultCode, Intent data) {
				Log.d(TAG, "===========================================>>>>> CHECK register <<<<======================================");
				Log.d(TAG, "Check: onActivityResult(" + requestCode + "," + resultCode + "," + data);
				if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
					Log.d(TAG, "onActivityResult handled by IABUtil.");

				}

			}
		});

		SKU_ID = sku;
		System.out.println("SKU ID IS " + SKU_ID);
	}
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				Log.d(TAG, "Failed to query inventory: " + result);
				// A failed inventory query falls back to a fresh purchase rather than reporting an
				// error.
				startPurchase();
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			Purchase p = inventory.getPurchase(SKU_ID);
			// An owned, unconsumed item is reported to Lua as if just bought, instead of starting
			// a new purchase.
			if (p != null) {
				Log.d(TAG, "There is an unconsumed purchase!!!!");

				String sign = p.getSignature().replaceAll("\\s+",""); // remove all white spaces.
				String orginalJson = p.getOriginalJson();
				// Drops the closing brace and appends the signature, e.g. {"a":1} with signature
				// SIG becomes {"a":1 , "receipt" : "SIG"}; this assumes the JSON ends with a
				// brace.
				orginalJson = orginalJson.substring(0,orginalJson.length() - 1);
				orginalJson += " , \"receipt\" : \"" + sign + "\"}";
				PurchaseCallback.call(orginalJson,false);
				latestPurchase = p;

			}else{
				Log.d(TAG, "There is no unconsumed purchase So start Purchase flow!!!!");
				Log.d(TAG, "===========================================>>>>> CHECK start <<<<======================================");
				startPurchase();
			}
		}
	};
	/**
	 * Only logs; nothing is reported to Lua in the details mode.
	 */
	IabHelper.GetSkuDetailsListener mgetSkuDetailsListener = new IabHelper.GetSkuDetailsListener() {

		@Override
		public void getSkuDetailsFinished(String response) {
			System.out.println("---------------------------------------- in mgetSkuDetailsListener --------------------------------");

		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			Log.d(TAG, "===========================================>>>>> CHECK listener <<<<======================================");
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {

				// A failure reaches Lua as a call with no arguments.
				PurchaseCallback.call(null,false);
				return;
			}  

			if (!verifyDeveloperPayload(purchase)) {
				PurchaseCallback.call(null,false);
				return;
			}

			Log.d(TAG, "Purchase successful.");


			// A purchase for any other product produces no callback at all.
			if (purchase.getSku().equals(SKU_ID)) {
				System.out.println("----------------------------- orginal json : " +purchase.getOriginalJson() + "----------------------" );
				System.out.println("----------------------------- signature : " + purchase.getSignature() + "----------------------" );
				String sign = purchase.getSignature().replaceAll("\\s+",""); // remove all white spaces.
				String orginalJson = purchase.getOriginalJson();
				orginalJson = orginalJson.substring(0,orginalJson.length() - 1);
				orginalJson += " , \"receipt\" : \"" + sign + "\"}";
				PurchaseCallback.call(orginalJson,false);
				latestPurchase = purchase;
			}
		}
	};
	/**
	 * Static so that a later instance created for consume can find it.
	 */
	static Purchase latestPurchase;

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
				ConsumeCallback.call(true);
				
			}
			else {
				// Failure also shows an alert dialog on the activity before reporting false.
				complain("Error while consuming: " + result);
				ConsumeCallback.call(false);
			}
			Log.d(TAG, "End consumption flow.");
		}
	};
	boolean verifyDeveloperPayload(Purchase p){
		String payload = p.getDeveloperPayload();
		return developerPayload != null && developerPayload.equals(payload);
	}

	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(activity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	/**
	 * setOperationType must be called first, because the setup listener reads operationType. A
	 * setup failure is reported through PurchaseCallback with the startup flag in every mode.
	 */
	public void setup() {

		mHelper = new IabHelper(activity, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);

		Log.d(TAG, "------------------------------------- Starting setup. ---------------------------------");        
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				Log.d(TAG, "------------------------------------- Setup finished. -----------------------------");
				if (!result.isSuccess()) {
					PurchaseCallback.call(null,true);
					return;
				}

				// Mode names are matched ignoring case; any other value leaves the operation with
				// no further step.
				if(operationType.equalsIgnoreCase("purchase")){
					Log.d(TAG, "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}else if(operationType.equalsIgnoreCase("details")){
					try {
						mHelper.getSkuDetails(mgetSkuDetailsListener);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(operationType.equalsIgnoreCase("consume")){
					consumePurchase();
				}
			}
		});

	}

	/**
	 * @param operationType the operationType to set
	 */
	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public void startPurchase() {

		Log.d(TAG, "----------------------------- Starting purchase --------------------------.");
		// 130 random bits printed in base 32 give at most 26 characters.
		String payload = new BigInteger(130, PAYLOAD_RANDOM).toString(32);
		developerPayload = payload;
		mHelper.launchPurchaseFlow(activity, SKU_ID, RC_REQUEST, mPurchaseFinishedListener, payload);

	}
	public void consumePurchase() {
		// Uses the static latestPurchase, which is null unless a purchase was recorded earlier in
		// this process.
		mHelper.consumeAsync(this.latestPurchase, this.mConsumeFinishedListener);
	}

}
