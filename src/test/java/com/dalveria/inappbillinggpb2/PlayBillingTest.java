package com.dalveria.inappbillinggpb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.StandInBillingService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

@RunWith(RobolectricTestRunner.class)
public class PlayBillingTest {
	/**
	 * Each test gets a fresh service, so purchases made with completePurchase last only for that
	 * test; buying the same sku twice in one test would get code 7 from getBuyIntent.
	 */
	private StandInBillingService play;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		play = Robolectric.setupService(StandInBillingService.class);
		play.addProduct("testproductid1", "inapp", "$0.99");
		play.addProduct("testproductid2", "inapp", "$1.99");
		play.addProduct("testproductid4", "subs", "$4.99");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", StandInBillingService.class.getName()), play.onBind(null));
		activity = Robolectric.setupActivity(MainActivity.class);
		activity.bindService();
		// Joins the activity's inner threads and idles the main looper, so the connection callback
		// has run. ShadowLog keeps what it logged, which is why bindsAndUnbinds still finds
		// "connected".
		Logs.of();
	}

	/** The purchase screen that the activity started, or null. */
	private Intent startedScreen(int requestCode) {
		// Only the most recent launch is kept; null means the activity launched no purchase
		// screen.
		IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		if (request == null) {
			return null;
		}
		// The buy flow uses 1001 and the subscription flow 1002.
		assertEquals(requestCode, request.requestCode);
		// Unwraps the IntentSender built from BUY_INTENT back to the intent getBuyIntent made,
		// with its packageName, sku, type and developerPayload extras.
		return shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
	}

	private String buy(String sku) throws Exception {
		activity.purchaseItem("payload", sku);
		// completePurchase records the purchase under a new token, so later getPurchases calls
		// list it.
		Intent answer = play.completePurchase(startedScreen(1001));
		activity.onActivityResult(1001, Activity.RESULT_OK, answer);
		// The token is what consumePurchase needs to remove the purchase again.
		return new JSONObject(answer.getStringExtra("INAPP_PURCHASE_DATA")).getString("purchaseToken");
	}

	@Test
	public void launchesFromManifest() {
		assertEquals("com.dalveria.inappbillinggpb2", activity.getPackageName());
		assertEquals(MainActivity.class.getName(), activity.getPackageManager()
				.getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName());
	}

	@Test
	public void bindsAndUnbinds() throws Exception {
		assertNotNull(activity.mService);
		assertTrue(Logs.of().contains("connected"));
		activity.unbindService();
		// The activity must unbind with the same connection object it bound with.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(activity.mServiceConn));
	}

	@Test
	public void listsProductsAndPrices() throws Exception {
		activity.queryingForItemsAvailableForPurchase();
		List<String> log = Logs.of();
		assertTrue(log.containsAll(List.of("SKU: testproductid1", "price: $0.99", "SKU: testproductid2", "price: $1.99")));
		// testproductid4 is listed as subs, and getSkuDetails keeps only skus of the requested
		// type, so its absence shows the query asked for in-app products.
		assertFalse(log.contains("SKU: testproductid4"));
	}

	@Test
	public void buysItem() throws Exception {
		buy("testproductid2");
		assertTrue(Logs.of().contains("You have bought the testproductid2. Excellent choice, adventurer!"));
	}

	@Test
	public void subscribes() throws Exception {
		activity.subscriptions("payload", "testproductid4");
		assertEquals("subs", startedScreen(1002).getStringExtra("type"));
		assertTrue(Logs.of().contains("subs 0"));
	}

	@Test
	public void listsOwnedItems() throws Exception {
		buy("testproductid1");
		buy("testproductid2");
		activity.queryingForPurchasedItems(null);
		List<String> log = Logs.of();
		assertTrue(log.containsAll(List.of("purchaseDataList size 2", "testproductid1", "testproductid2")));
	}

	@Test
	public void logsActiveSubscriptionsResponse() throws Exception {
		activity.queryForActiveSubscriptions(null);
		assertEquals(List.of("0"), Logs.of("Response "));
	}

	@Test
	public void consumesOwnedPurchase() throws Exception {
		activity.consumePurchase(buy("testproductid1"));
		assertEquals(List.of("0"), Logs.of("consumePurchase response"));
		activity.queryingForPurchasedItems(null);
		assertTrue(Logs.of().contains("purchaseDataList size 0"));
	}

	@Test
	public void unlistedUnpaidAndNotOwnedBuyNothing() throws Exception {
		activity.purchaseItem("payload", "unlisted");
		// An unlisted sku makes getBuyIntent answer 4 with no BUY_INTENT, and the test expects no
		// screen.
		assertNull(startedScreen(1001));
		activity.purchaseItem("payload", "testproductid1");
		// The cancelled answer carries RESPONSE_CODE 1 and no purchase data, so nothing is
		// recorded as owned.
		activity.onActivityResult(1001, Activity.RESULT_CANCELED, play.unpaidAnswer());
		activity.queryingForPurchasedItems(null);
		activity.consumePurchase("not-owned");
		assertEquals(List.of("8"), Logs.of("consumePurchase response"));
		List<String> log = Logs.of();
		assertTrue(log.contains("purchaseDataList size 0"));
		assertTrue(log.stream().noneMatch(line -> line.startsWith("You have bought")));
	}
}
