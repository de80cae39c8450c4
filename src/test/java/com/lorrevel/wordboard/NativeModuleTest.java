/*
 * Each test drives the module through Lua chunks run by lua(), then checks what the Lua listeners
 * received, what was logged, and which dialog or printed text appeared. IabHelper's static paid
 * and billingUnavailable flags choose the store's answers before a chunk runs. start() builds a
 * fresh activity for each test, and its setup must finish before any chunk runs.
 */
package com.lorrevel.wordboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import utils.IabHelper;

/** nativeModule as the game's Lua calls it, in a CoronaActivity that Robolectric starts. */
@RunWith(RobolectricTestRunner.class)
public class NativeModuleTest {
	private CoronaActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(CoronaActivity.class).setup().get();
	}

	/**
	 * The flags are static, so a flag set in one test would change the store's answers for every
	 * later test unless it is cleared here.
	 */
	@After
	public void resetStore() {
		IabHelper.paid = false;
		IabHelper.billingUnavailable = false;
	}

	/** Runs a Lua chunk in the runtime and returns its first result as a string. */
	private String lua(String chunk) {
		// A one-element array, because the lambda can capture only effectively final locals; the
		// task writes its result into it.
		String[] result = new String[1];
		// The dispatcher used here runs the task before send returns, so result[0] is already set
		// when it is read below.
		activity.getRuntimeTaskDispatcher().send(runtime -> {
			LuaState L = runtime.getLuaState();
			L.load(chunk, "test");
			L.call(0, 1);
			// A number result comes back in string form, which is why tests expect "0" or "1"; a
			// nil result gives null.
			result[0] = L.toString(-1);
			L.pop(1);
		});
		return result[0];
	}

	@Test
	public void startRegistersModuleAndLifecycleFunctionsLog() {
		// pairs visits keys in no fixed order, so the chunk sorts the names before joining them;
		// the expected string lists all eight functions.
		assertEquals("consume consumeCallback onExit onPause onResume onStart purchase purchaseCallback",
				lua("local names = {} for name in pairs(nativeModule) do names[#names + 1] = name end "
						+ "table.sort(names) return table.concat(names, ' ')"));
		lua("nativeModule.onStart() nativeModule.onPause() nativeModule.onResume() nativeModule.onExit()");
		// Each lifecycle function must log exactly once under its own tag, and the tag doubles as
		// the assertion message.
		for (String tag : new String[] {"OnStart", "OnPause", "OnResume", "OnExit"}) {
			assertEquals(tag, 1, ShadowLog.getLogsForTag(tag).size());
		}
	}

	@Test
	public void unpaidPurchaseCallsListenerWithNoArguments() {
		// select('#', ...) counts the arguments, so "0" means the listener ran with none; 'not
		// called' would mean it never ran.
		assertEquals("0", lua("local got = 'not called' "
				+ "nativeModule.purchaseCallback(function(...) got = select('#', ...) end) "
				+ "nativeModule.purchase({sku = 'unpaid'}) return got"));
	}

	@Test
	public void paidPurchaseSendsReceiptAndHeldPurchaseIsReportedAgain() throws Exception {
		IabHelper.paid = true;
		// The same chunk runs twice: the second purchase of the still-held SKU must report JSON
		// identical to the first.
		String buy = "local got nativeModule.purchaseCallback(function(json) got = json end) "
				+ "nativeModule.purchase({sku = 'paid'}) return got";
		JSONObject bought = new JSONObject(lua(buy));
		assertEquals("paid", bought.getString("productId"));
		// Whitespace is stripped because Base64.DEFAULT ends the encoded signature with a newline,
		// while the receipt is expected to have none.
		assertEquals(StoreManager.latestPurchase.getSignature().replaceAll("\\s+", ""), bought.getString("receipt"));
		assertEquals(bought.toString(), new JSONObject(lua(buy)).toString());
		// The held purchase must fail payload verification in a fresh StoreManager for the same
		// SKU.
		assertFalse(new StoreManager(activity, "paid").verifyDeveloperPayload(StoreManager.latestPurchase));
	}

	@Test
	public void setupFailureSendsBlankAndTrue() {
		IabHelper.billingUnavailable = true;
		// The expected value is a single space then "|true". A nil first argument would make the
		// concatenation raise, which fails the test.
		assertEquals(" |true", lua("local got "
				+ "nativeModule.purchaseCallback(function(details, issue) got = details .. '|' .. tostring(issue) end) "
				+ "nativeModule.purchase({sku = 'setup'}) return got"));
	}

	@Test
	public void badArgumentsCallNothingAndKeepTheListener() {
		// Exactly one call is expected: a non-table purchase and a numeric purchaseCallback call
		// nothing, and the first listener still answers the last purchase.
		assertEquals("1", lua("local calls = 0 "
				+ "nativeModule.purchaseCallback(function() calls = calls + 1 end) "
				+ "nativeModule.purchase('not a table') "
				+ "nativeModule.purchaseCallback(42) "
				+ "nativeModule.purchase({sku = 'bad arguments'}) return calls"));
	}

	@Test
	public void consumeReportsTrueThenFalseWithErrorDialog() {
		IabHelper.paid = true;
		// The listener is registered again before each consume because ConsumeCallback.call
		// releases its reference after one call. The first consume removes the held purchase and
		// reports true; the second finds nothing and reports false.
		String consume = "nativeModule.consumeCallback(function(ok) got[#got + 1] = tostring(ok) end) nativeModule.consume() ";
		assertEquals("true false", lua("local got = {} "
				+ "nativeModule.purchaseCallback(function() end) nativeModule.purchase({sku = 'consumed'}) "
				+ consume + consume + "return table.concat(got, ' ')"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The failed second consume must also leave an alert whose message starts with this text.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Error: Error while consuming: "));
	}

	@Test
	public void skuDetailsAnswerTheListener() {
		// System.out is swapped for a buffer to capture what the listener prints, then restored in
		// finally so a throw in setup cannot leave output redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			StoreManager manager = new StoreManager(activity, "details");
			manager.setOperationType("details");
			manager.setup();
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("in mgetSkuDetailsListener"));
	}
}
