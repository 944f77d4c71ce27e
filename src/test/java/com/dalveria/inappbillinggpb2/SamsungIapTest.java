package com.dalveria.inappbillinggpb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;

import com.sec.android.iap.IAPConnector;
import com.sec.android.iap.StandInIapService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SamsungIapTest {
	/**
	 * Both items are listed under this group; listsItems only passes if the activity asks for this
	 * same group.
	 */
	private static final String GROUP = "100000100523";
	private StandInIapService iap;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		iap = Robolectric.setupService(StandInIapService.class);
		iap.addItem(GROUP, "000001009404", "Sword", "1.99", "$", "img/sword", "get/sword", "r1", "r2", "00");
		iap.addItem(GROUP, "000001009405", "Shield", "2.99", "$", "img/shield", "get/shield", "r1", "r2", "00");
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	private void bindIap(IBinder binder) throws InterruptedException {
		// Action and package must match the activity's bind intent; the Logs.of call below waits
		// until the connection callback has run.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.sec.android.iap.service.iapService").setPackage("com.sec.android.iap"),
				new ComponentName("com.sec.android.iap", StandInIapService.class.getName()), binder);
		activity.binding();
		Logs.of();
	}

	private void installIapPackage() {
		PackageInfo iapPackage = new PackageInfo();
		iapPackage.packageName = "com.sec.android.iap";
		iapPackage.signatures = new Signature[] { new Signature("0123456789abcdef") };
		// Installed on the activity's package manager, which isInstalledIapPackage then finds.
		shadowOf(activity.getPackageManager()).installPackage(iapPackage);
	}

	@Test
	public void findsInstalledIapPackage() {
		// Nothing is installed yet, so the check starts out false.
		assertFalse(activity.isInstalledIapPackage());
		installIapPackage();
		assertTrue(activity.isInstalledIapPackage());
	}

	@Test
	public void opensIapInSamsungApps() {
		activity.installIAP();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("samsungapps://ProductDetail/com.sec.android.iap", started.getDataString());
		// Compared as one exact value, so any extra or missing flag fails.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | 0x20, started.getFlags());
	}

	@Test
	public void packageCheckRefusesOwnSignatureAndLoginAnswersSetCanCall() throws Exception {
		installIapPackage();
		activity.isValidIAPPackage();
		// Idling the main looper lets the dialog appear before it is read.
		Logs.of();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Inavlid app package", shadowOf(dialog).getMessage());
		// After the refusal no login activity was started.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the button's handler run; the test expects it to finish the activity.
		Logs.of();
		assertTrue(activity.isFinishing());

		// Here the login answer counts as successful with result 0: -1 leaves canCall false and
		// logs "Login unsuccessful -1", and 0 sets it.
		activity.onActivityResult(2001, -1, null);
		assertFalse(activity.canCall);
		activity.onActivityResult(2001, 0, null);
		assertTrue(activity.canCall);
		assertTrue(Logs.of().containsAll(List.of("Login unsuccessful -1", "Login successful")));
	}

	@Test
	public void bindsAndUnbinds() throws Exception {
		bindIap(iap.onBind(null));
		assertNotNull(activity.mIAPConnector);
		activity.unbind();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(activity.mIAPServiceConn));
	}

	@Test
	public void initialisesOnlyAfterLogin() throws Exception {
		bindIap(iap.onBind(null));
		activity.init();
		// Before any login answer, init stops at the canCall check and does not reach the service.
		assertTrue(Logs.of().contains("canCallInit false"));
		activity.onActivityResult(2001, 0, null);
		activity.init();
		assertTrue(Logs.of().contains(" initialization is successful "));
	}

	@Test
	public void initShowsUpgradeDialogForNewVersion() throws Exception {
		// A hand-made binder whose init answers status -1001 with an error string, so the dialog
		// text can be checked; its list and inbox methods answer null and this test does not use
		// them.
		bindIap(new IAPConnector.Stub() {
			public Bundle init(int mode) {
				Bundle bundle = new Bundle();
				bundle.putInt("STATUS_CODE", -1001);
				bundle.putString("ERROR_STRING", "A new IAP version is available");
				return bundle;
			}

			public Bundle getItemList(int mode, String packageName, String itemGroupId, int startNum, int endNum, String itemType) {
				return null;
			}

			public Bundle getItemsInbox(String packageName, String itemGroupId, int startNum, int endNum, String startDate, String endDate) {
				return null;
			}
		});
		// Login first, or init would stop before calling the binder.
		activity.onActivityResult(2001, 0, null);
		activity.init();
		Logs.of();
		assertEquals("A new IAP version is available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void listsItems() throws Exception {
		bindIap(iap.onBind(null));
		activity.getItemList();
		// The spelling "Succeess" must match the logged line.
		assertTrue(Logs.of().containsAll(List.of("ItemList Succeess 0", "000001009404", "Sword", "1.99", "get/sword",
				"000001009405", "Shield", "img/shield")));
	}

	@Test
	public void itemGroupNotListedIsStatusError() throws Exception {
		bindIap(Robolectric.setupService(StandInIapService.class).onBind(null));
		activity.getItemList();
		assertTrue(Logs.of().contains("status code error 1"));
	}

	@Test
	public void listsInbox() throws Exception {
		long now = System.currentTimeMillis();
		// recordPurchase copies the listed item and adds the purchase time, payment ids
		// "payment.1" then "payment.2" in call order, and a price string of currency plus price,
		// e.g. "$" + "1.99" = "$1.99". The inbox keeps only purchases whose yyyyMMdd day falls
		// between the start and end dates the activity passes.
		iap.recordPurchase(GROUP, "000001009404", now);
		iap.recordPurchase(GROUP, "000001009405", now);
		bindIap(iap.onBind(null));
		activity.getItemsInbox();
		assertTrue(Logs.of().containsAll(List.of("ItemList Success 0", "Sword", "$1.99", "Shield", "$2.99",
				String.valueOf(now), "payment.1", "payment.2")));
	}

	@Test
	public void paymentAnswerIsLogged() throws Exception {
		activity.payment();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2000, started.requestCode);
		assertEquals("000001009404", started.intent.getStringExtra("ITEM_ID"));
		// Delivered in order: result 1 logs "payment unsuccessful", result 0 logs "payment
		// successful".
		shadowOf(activity).receiveResult(started.intent, 1, null);
		shadowOf(activity).receiveResult(started.intent, 0, null);
		assertTrue(Logs.of().containsAll(List.of("payment unsuccessful", "payment successful")));
	}

	@Test
	public void toastAndObjectName() throws Exception {
		activity.toast("Thanks");
		activity.setObjectName("Shop");
		// setObjectName logs the name and stores it in objName.
		assertTrue(Logs.of().contains("setObject Shop"));
		assertEquals("Thanks", ShadowToast.getTextOfLatestToast());
		assertEquals("Shop", activity.objName);
	}
}
