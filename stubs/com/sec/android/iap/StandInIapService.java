/*
 * Stand-in for Samsung's IAP service: a plain Service whose binder answers from its own state,
 * the items its caller lists per item group and the purchases made. It is not Samsung IAP and sells
 * nothing: only a test's own call of recordPurchase puts a purchase in the inbox.
 */
package com.sec.android.iap;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInIapService extends Service {
	private static final String[] ITEM_FIELDS = { "mItemId", "mItemName", "mItemPrice", "mCurrencyUnit",
			"mItemImageUrl", "mItemDownloadUrl", "mReserved1", "mReserved2", "mType" };
	private final Map<String, List<JSONObject>> items = new HashMap<>();
	private final Map<String, List<JSONObject>> purchases = new HashMap<>();
	private int payments;

	/** Lists an item in the group; values follow ITEM_FIELDS. */
	public void addItem(String itemGroupId, String... values) throws JSONException {
		JSONObject item = new JSONObject();
		for (int i = 0; i < ITEM_FIELDS.length; i++) {
			item.put(ITEM_FIELDS[i], values[i]);
		}
		items.computeIfAbsent(itemGroupId, group -> new ArrayList<>()).add(item);
	}

	/** Only a test calls this: the listed item was bought at that time (milliseconds). */
	public void recordPurchase(String itemGroupId, String itemId, long time) throws JSONException {
		for (JSONObject item : items.get(itemGroupId)) {
			if (item.getString("mItemId").equals(itemId)) {
				purchases.computeIfAbsent(itemGroupId, group -> new ArrayList<>()).add(new JSONObject(item.toString()).put("mPurchaseDate", time)
						.put("mPaymentId", "payment." + ++payments)
						.put("mItemPriceString", item.getString("mCurrencyUnit") + item.getString("mItemPrice")));
			}
		}
	}

	private static Bundle status(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("STATUS_CODE", code);
		return bundle;
	}

	private static Bundle unknownGroup() {
		Bundle bundle = status(1);
		bundle.putString("ERROR_STRING", "Unknown item group");
		return bundle;
	}

	/** The results from position start to end, counting from 1. */
	private static Bundle results(List<JSONObject> found, int start, int end) {
		ArrayList<String> list = new ArrayList<>();
		for (int i = start - 1; i < Math.min(end, found.size()); i++) {
			list.add(found.get(i).toString());
		}
		Bundle bundle = status(0);
		bundle.putStringArrayList("RESULT_LIST", list);
		return bundle;
	}

	private final IAPConnector.Stub binder = new IAPConnector.Stub() {
		@Override
		public Bundle init(int mode) {
			return status(0);
		}

		@Override
		public Bundle getItemList(int mode, String packageName, String itemGroupId, int startNum, int endNum, String itemType) {
			if (!items.containsKey(itemGroupId)) {
				return unknownGroup();
			}
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject item : items.get(itemGroupId)) {
				if (item.optString("mType").equals(itemType)) {
					found.add(item);
				}
			}
			return results(found, startNum, endNum);
		}

		@Override
		public Bundle getItemsInbox(String packageName, String itemGroupId, int startNum, int endNum, String startDate, String endDate) {
			if (!items.containsKey(itemGroupId)) {
				return unknownGroup();
			}
			SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject purchase : purchases.getOrDefault(itemGroupId, new ArrayList<>())) {
				String date = day.format(new Date(purchase.optLong("mPurchaseDate")));
				if (date.compareTo(startDate) >= 0 && date.compareTo(endDate) <= 0) {
					found.add(purchase);
				}
			}
			return results(found, startNum, endNum);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
