package com.dalveria.inappbillinggpb2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.android.vending.billing.StandInBillingService;
import com.sec.android.iap.StandInIapService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the device's and the game's part. Runs MainActivity under Robolectric with the two stand-in stores
 * and calls its public methods as a game would, printing the app's log and each screen it starts.
 * Not part of the test run: mvn -B -ntp test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		// Every log line is printed as it is written, not only stored for Logs.of.
		ShadowLog.stream = System.out;
		StandInBillingService play = Robolectric.setupService(StandInBillingService.class);
		play.addProduct("testproductid1", "inapp", "$0.99");
		play.addProduct("testproductid2", "inapp", "$1.99");
		play.addProduct("testproductid4", "subs", "$4.99");
		StandInIapService iap = Robolectric.setupService(StandInIapService.class);
		// The reserved values are empty here, unlike in SamsungIapTest.
		iap.addItem("100000100523", "000001009404", "Sword", "1.99", "$", "img/sword", "get/sword", "", "", "00");
		iap.addItem("100000100523", "000001009405", "Shield", "2.99", "$", "img/shield", "get/shield", "", "", "00");
		ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
		device.setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", StandInBillingService.class.getName()), play.onBind(null));
		// Both intents are registered on the same ShadowApplication, so the game can bind either
		// store.
		device.setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.sec.android.iap.service.iapService").setPackage("com.sec.android.iap"),
				new ComponentName("com.sec.android.iap", StandInIapService.class.getName()), iap.onBind(null));
		PackageInfo iapPackage = new PackageInfo();
		iapPackage.packageName = "com.sec.android.iap";
		iapPackage.signatures = new Signature[] { new Signature("0123456789abcdef") };
		// Installed before the activity exists, so isInstalledIapPackage and isValidIAPPackage
		// find it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(iapPackage);

		MainActivity game = Robolectric.setupActivity(MainActivity.class);
		game.setObjectName("Shop");
		game.bindService();
		Logs.of();
		game.queryingForItemsAvailableForPurchase();
		Logs.of();
		game.purchaseItem("payload", "testproductid1");
		// purchaseScreen answers cancelled, so nothing is bought. The later purchase query
		// therefore finds none, and consuming "token" gets 8 because no such token is held.
		purchaseScreen(game, play);
		game.subscriptions("payload", "testproductid4");
		purchaseScreen(game, play);
		game.queryingForPurchasedItems(null);
		game.queryForActiveSubscriptions(null);
		game.consumePurchase("token");
		Logs.of();
		// Play is unbound before the Samsung steps begin.
		game.unbindService();
		game.isInstalledIapPackage();
		game.installIAP();
		// The Samsung Apps page that installIAP started.
		System.out.println("started: " + shadowOf(game).getNextStartedActivity());
		game.binding();
		Logs.of();
		game.isValidIAPPackage();
		Logs.of();
		// With this signature the check refuses the package, as SamsungIapTest shows, so this
		// prints the refusal dialog's message.
		System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// No login answer is delivered in this run, so, as initialisesOnlyAfterLogin shows, init
		// stops at the canCall check.
		game.init();
		game.getItemList();
		Logs.of();
		game.getItemsInbox();
		Logs.of();
		game.payment();
		// Only the payment request is printed; no result is delivered for it.
		System.out.println("started: " + shadowOf(game).getNextStartedActivityForResult().intent);
		game.toast("Thanks for playing");
		game.unbind();
		Logs.of();
	}

	/** Prints the purchase screen that the game started and hands back its unpaid answer. */
	private static void purchaseScreen(MainActivity game, StandInBillingService play) {
		// Null when the game launched no purchase screen, and then nothing is answered.
		ShadowActivity.IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
		if (request != null) {
			System.out.println("started: " + shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent());
			// The request's own code is passed back, so both the purchase and the subscription
			// screen get the answer on the code the activity used.
			game.onActivityResult(request.requestCode, Activity.RESULT_CANCELED, play.unpaidAnswer());
		}
	}
}
