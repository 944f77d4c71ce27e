/*
 * Stand-in for Google Play's billing service: a plain Service whose binder answers from its own state,
 * the products its caller lists in it and the purchases made. It is not Google Play and sells nothing:
 * its purchase screen answers unpaid, and only a test's own call of completePurchase buys an item.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInBillingService extends Service {
	private final Map<String, String[]> products = new LinkedHashMap<>(); // sku: type, price
	private final Map<String, String[]> owned = new LinkedHashMap<>(); // purchase token: sku, purchase data, signature
	private KeyPair key;
	private int orders;

	public void addProduct(String sku, String type, String price) {
		products.put(sku, new String[] { type, price });
	}

	/** The purchase screen's answer, given with RESULT_CANCELED: nothing is bought. */
	public Intent unpaidAnswer() {
		return new Intent().putExtra("RESPONSE_CODE", 1);
	}

	/** Only a test calls this: buys what the purchase screen was started for; the answer is given with RESULT_OK. */
	public Intent completePurchase(Intent screen) throws JSONException, GeneralSecurityException {
		String token = UUID.randomUUID().toString();
		String data = new JSONObject().put("orderId", "order." + ++orders)
				.put("packageName", screen.getStringExtra("packageName"))
				.put("productId", screen.getStringExtra("sku"))
				.put("purchaseTime", System.currentTimeMillis())
				.put("purchaseState", 0)
				.put("developerPayload", screen.getStringExtra("developerPayload"))
				.put("purchaseToken", token).toString();
		String[] purchase = { screen.getStringExtra("sku"), data, sign(data) };
		owned.put(token, purchase);
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", purchase[2]);
	}

	/**
	 * Real Google Play signs purchase data with the app's own key, which the app checks with its
	 * public key; this stub signs with an RSA pair it generates itself, so those signatures will
	 * not verify against the app's key.
	 */
	private String sign(String data) throws GeneralSecurityException {
		if (key == null) {
			key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		}
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key.getPrivate());
		signer.update(data.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	private boolean lists(String sku, String type) {
		return products.containsKey(sku) && products.get(sku)[0].equals(type);
	}

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<>();
			try {
				for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
					if (lists(sku, type)) {
						// Real Google Play also returns fields such as title, description and
						// currency code; this stub returns only productId, type and price.
						details.add(new JSONObject().put("productId", sku).put("type", type)
								.put("price", products.get(sku)[1]).toString());
					}
				}
			} catch (JSONException e) {
				return response(6);
			}
			Bundle bundle = response(0);
			bundle.putStringArrayList("DETAILS_LIST", details);
			return bundle;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			if (!lists(sku, type)) {
				return response(4);
			}
			for (String[] purchase : owned.values()) {
				if (purchase[0].equals(sku)) {
					return response(7);
				}
			}
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
					.putExtra("packageName", packageName).putExtra("sku", sku).putExtra("type", type)
					.putExtra("developerPayload", developerPayload);
			Bundle bundle = response(0);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(StandInBillingService.this, 0, screen,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>(), signatures = new ArrayList<>();
			for (String[] purchase : owned.values()) {
				if (lists(purchase[0], type)) {
					skus.add(purchase[0]);
					data.add(purchase[1]);
					signatures.add(purchase[2]);
				}
			}
			Bundle bundle = response(0);
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE", signatures);
			// Always null here, so every owned purchase comes back in a single page; Google Play
			// can return a token and split the results across pages.
			bundle.putString("INAPP_CONTINUATION_TOKEN", null);
			return bundle;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return owned.remove(purchaseToken) == null ? 8 : 0;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
