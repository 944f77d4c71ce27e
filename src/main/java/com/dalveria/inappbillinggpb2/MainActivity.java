/*
 * Connects an Activity to two in-app purchase services and drives their requests: the
 * com.android.vending billing service through IInAppBillingService, and the com.sec.android.iap
 * service through IAPConnector. Each ServiceConnection stores its binder proxy in a field,
 * mService or mIAPConnector, so the query and purchase methods work only after bindService or
 * binding has connected. Purchase, account and payment screens are launched for a result and
 * handled in onActivityResult by request code. A successful 2001 account result sets canCall,
 * which init requires. Worker threads write shared fields such as skuDetails, bundle and
 * itemsBundle, and the jsonData_ methods read itemsBundle.
 */
package com.dalveria.inappbillinggpb2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.sec.android.iap.IAPConnector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * Built by initThread and read later by the worker thread, so it must be assigned before that
	 * thread starts.
	 */
	Bundle querySkus;
	
	/**
	 * Replaced on every initThread call, because a Thread object can be started only once.
	 */
	Thread thread;
	/**
	 * Null until onServiceConnected runs and again after a disconnect. Any billing call made while
	 * it is null throws NullPointerException.
	 */
	IInAppBillingService mService;

	/**
	 * The billing proxy becomes available asynchronously, after bindService returns, through this
	 * callback.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, 
				IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			Log.d("NATIVE", "connected" );
		}
	};
	
	 /**
	  * Holds the same value as Intent.FLAG_INCLUDE_STOPPED_PACKAGES, which installIAP adds only on
	  * API level 12 (HONEYCOMB_MR1) and higher.
	  */
	 static final int FLAG_INCLUDE_STOPPED_PACKAGES = 0x20;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.w("NATIVE", "onActivityResult");
		// Request codes match the launchers: 1001 from purchaseItem, 2001 from isValidIAPPackage
		// and 2000 from payment. Code 1002 from subscriptions has no branch of its own and falls
		// to the final else.
		if (requestCode == 1001) {
			Log.d("NATIVE ",  String.valueOf(resultCode));
	        // If the extra is absent, getIntExtra returns the default of 0, which is the billing
	        // success code.
	        int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
	        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

	        // RESULT_OK is -1. A cancelled purchase skips parsing entirely.
	        if (resultCode == RESULT_OK) {
	            try {
	                // getString throws JSONException if any of these seven keys is missing, for
	                // example when no developer payload was sent. The catch below then logs the
	                // failure.
	                JSONObject jo = new JSONObject(purchaseData);
	                String sku = jo.getString("productId");
	                String purchaseState= jo.getString("purchaseState");
	                String orderID=jo.getString("orderId");
	                String packageName=jo.getString("packageName");
	                String time=jo.getString("purchaseTime");
	                String payLoad=jo.getString("developerPayload");
	                String token=jo.getString("purchaseToken");
	                // Fields are joined with '^' in a fixed order. For example, sku "a", state
	                // "0", order "o1", package "p", time "5", payload "x" and token "t" give
	                // "a^0^o1^p^5^x^t".
	                String stringToReturn=sku+"^"+purchaseState+"^"+orderID+"^"+packageName+"^"+time+"^"+payLoad+"^"+token;
	              
	                Log.d("NATIVE", "You have bought the " + sku + ". Excellent choice, adventurer!");
	            }
	            catch (Exception e) {
	                Log.d("NATIVE", "Failed to parse purchase data.");
	                e.printStackTrace();
	            }
	        }
		}
		else if (requestCode == 2001) {
			// In this branch and the 2000 branch, success means a result code of 0, unlike the
			// 1001 branch, which compares against RESULT_OK.
			if (resultCode == 0) {
				Log.d("NATIVE", "Login successful");
				// This is the only place canCall becomes true, and it unlocks init.
				canCall = true;
			} else {
				Log.d("NATIVE", "Login unsuccessful " + String.valueOf(resultCode));
			}
		}
		else if (requestCode == 2000) {
			if (resultCode == 0) {
				Log.d("NATIVE", "payment successful");
			} else {
				Log.d("NATIVE", "payment unsuccessful");
			}
		}
		else {
			Log.d("NATIVE ",  "Error requestCode " + String.valueOf(requestCode));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    public void bindService() {
    	// setPackage makes the intent explicit, which bindService requires on newer Android
    	// versions. Connection results arrive in mServiceConn.
    	bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Prepares the SKU query and the worker thread without starting it.
     * queryingForItemsAvailableForPurchase starts it.
     */
    public void initThread() {
    	 ArrayList<String> skuList = new ArrayList<String> ();
         skuList.add("testproductid1" );
         skuList.add("testproductid2");
         skuList.add("testproductid3");
         skuList.add("testproductid4");
         querySkus = new Bundle();
         // ITEM_ID_LIST is the bundle key that getSkuDetails reads the requested product IDs from.
         querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
    	 thread = new Thread() {
    		 public void run() {
    			 try {
    					// Runs on a worker thread so the blocking binder call stays off the UI
    					// thread. API version 3 and type "inapp" limit the query to one-time
    					// products.
    					skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
    					Log.d("NATIVE", "getSkuDetails");
    					// A RESPONSE_CODE of 0 means success. Any other value is logged and
    					// nothing is parsed.
    					int response = skuDetails.getInt("RESPONSE_CODE");
    					 Log.d("NATIVE", String.valueOf(response) );
    					if (response == 0) {
    						ArrayList<String> responseList
    						   = skuDetails.getStringArrayList("DETAILS_LIST");
    						   
    						   String mPremiumUpgradePrice = null;
    						   String mGasPrice = null;
    						   
    						   // Each DETAILS_LIST entry is a JSON string carrying at least
    						   // productId and price.
    						   for (String thisResponse : responseList) {
    						       JSONObject object = null;
    						       String sku=null;
    						       String price=null;
    						       try {
    						           object = new JSONObject(thisResponse);
    						           
    						           sku = object.getString("productId");
    						           Log.d("NATIVE", "SKU: " +sku );
    						           price = object.getString("price");
    						           Log.d("NATIVE", "price: " +price );
    						       }
    						       catch (Exception e) {
    						           Log.d("NATIVE", e.getMessage() );
    						       }
    						  
    						       // Only the SKUs "premiumUpgrade" and "gas" have their prices
    						       // kept. Every other SKU, including the four queried above, is
    						       // only logged.
    						       if (sku.equals("premiumUpgrade")) {
    						            mPremiumUpgradePrice = price;
    						            Log.d("NATIVE", mPremiumUpgradePrice );
    						       }
    						       else if (sku.equals("gas")) {
    						           mGasPrice = price;
    						           Log.d("NATIVE", mGasPrice );
    						       }
    						   }
    					}
    				} catch (Exception e) {
    					// Any failure is logged here, including a call made before the service has
    					// connected.
    					Log.d("NATIVE", "Error " + e.toString() );
    				}
    		 }
         };
    	
    }
    public void queryingForItemsAvailableForPurchase() {
    	
    	// A fresh thread is built first because a Thread that has already run cannot be started
    	// again.
    	initThread();
    	 thread.start();
    	
    }
    
    /**
     * The consume call runs on its own thread, and its integer response code is only logged. token
     * must be a purchaseToken such as the one read in onActivityResult.
     */
    public void consumePurchase(final String token) {
    	Thread t = new Thread(){
    	    public void run(){
    			try {
					Log.d("consumePurchase response", String.valueOf( mService.consumePurchase(3, getPackageName(), token) ));
				} catch (RemoteException e) {
					e.printStackTrace();
				}

    	    }
    	};
    	t.start();

    }
    
    /**
     * Runs on the calling thread. The token argument travels as the developer payload, which comes
     * back later as developerPayload in the purchase JSON.
     */
    public void subscriptions(String token, String id) throws RemoteException, IntentSender.SendIntentException {
    	Bundle bundle = mService.getBuyIntent(3, getPackageName(), id,
                "subs", token);
    	PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");
    	Log.d("NATIVE", "subs " +  String.valueOf( bundle.getInt("RESPONSE_CODE")) );
    	if ( bundle.getInt("RESPONSE_CODE") == 0) {
    		// The result comes back to onActivityResult with code 1002, which the final else
    		// branch logs as an error.
    		startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1002, new Intent(), 0, 0, 0);
    	}
    }
    
    /**
     * Pass null as continueToken for the first page. Only the response code is logged.
     */
    public void queryForActiveSubscriptions(String continueToken) throws RemoteException {
    	Log.d("Response ",String.valueOf( mService.getPurchases(3, getPackageName(),
    	  "subs", continueToken).getInt("RESPONSE_CODE")) );
    }
    
    /**
     * The token argument becomes the developer payload. The purchase screen is launched only when
     * RESPONSE_CODE is 0, and its result is handled under request code 1001.
     */
    public void purchaseItem(String token, String id) throws RemoteException, IntentSender.SendIntentException {
    	Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                id, "inapp", token);
    	if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
    		Log.d("NATIVE",  "buy intent successful");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1001, new Intent(), 0, 0, 0);
    	}
    }
    

    /**
     * Runs on the calling thread and reads a single page of owned "inapp" purchases.
     */
    public void queryingForPurchasedItems(String continueToken) throws RemoteException, IntentSender.SendIntentException {
    	Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", continueToken);
    	
    	int response = ownedItems.getInt("RESPONSE_CODE");
    	Log.d("Response ",  String.valueOf(response) );
    	if (response == 0) {
    	   ArrayList<String> ownedSkus =
    	      ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
    	   ArrayList<String> purchaseDataList =
    	      ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    	   ArrayList<String> signatureList =
    	      ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
    	   String continuationToken =
    	      ownedItems.getString("INAPP_CONTINUATION_TOKEN");
    	   Log.d("NATIVE", "purchaseDataList size " + String.valueOf( purchaseDataList.size() ));
    	   // The three lists are parallel, so index i in each describes the same purchase.
    	   for (int i = 0; i < purchaseDataList.size(); ++i) {
    	      String purchaseData = purchaseDataList.get(i);
    	      String signature = signatureList.get(i);
    	      String sku = ownedSkus.get(i);
    	      Log.d("NATIVE", purchaseData );
    	      Log.d("NATIVE", signature );
    	      Log.d("NATIVE", sku );
    	   }

    	   // if continuationToken != null, repeat service call
    	}
    }
    
    /**
     * Android throws IllegalArgumentException when asked to unbind a connection that is not
     * currently bound.
     */
    public void unbindService() {
    	if (mServiceConn != null) {
    		unbindService(mServiceConn);
    	}
    }
    
    /**
     * Written by the getSkuDetails worker thread.
     */
    Bundle skuDetails = null;
    
	/**
	 * Supplies mIAPConnector once binding has connected. It is cleared on disconnect.
	 */
	ServiceConnection mIAPServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mIAPConnector = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mIAPConnector = IAPConnector.Stub.asInterface(service);
			Log.d("NATIVE", "onServiceConnected" );
		}
	};


	/**
	 * Gates init. It starts false and is set only by a successful 2001 account result.
	 */
	boolean canCall = false;
	IAPConnector mIAPConnector;
	
	/**
	 * Must follow a matching binding call, under the same unbind rule as unbindService.
	 */
	public void unbind() {		unbindService(mIAPServiceConn);	}
	public void binding() {
		// An explicit package is set for the same reason as in bindService. mIAPConnector stays
		// null until mIAPServiceConn reports the connection.
		Intent serviceIntent = new Intent("com.sec.android.iap.service.iapService").setPackage("com.sec.android.iap");
		bindService(serviceIntent, mIAPServiceConn, Context.BIND_AUTO_CREATE);
		
		Log.d("NATIVE", "binding successful" );
	}
	
	public void installIAP() {
		Intent intent= new Intent();
		// Opens the product page for the com.sec.android.iap package through a custom-scheme URI.
		intent.setData(Uri.parse("samsungapps"+
			 "://ProductDetail"+"/com.sec.android.iap"));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            // FLAG_ACTIVITY_NEW_TASK and CLEAR_TOP are used on every version. The stopped-packages
            // flag is added only where the platform supports it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK | FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        else
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
		startActivity(intent);
	}
	
	public boolean isInstalledIapPackage() {
		String packageName = "com.sec.android.iap";
		PackageManager manager = getPackageManager();
		boolean retVal = false;
		try {
		     // Throws NameNotFoundException when the package is absent, which turns the result
		     // into false.
		     manager.getApplicationInfo(packageName,
		        PackageManager.GET_META_DATA);
		     Log.d("NATIVE", "true");
		     retVal =true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.d("NATIVE", "false");
			retVal = false;
		}
		return retVal;
	}
	
	/**
	 * Compared in isValidIAPPackage with the hashCode of the first signature of the installed
	 * com.sec.android.iap package.
	 */
	private static final int IAP_SIGNATURE_HASHCODE = 2055122763;
	
	public void toast(final String text) {
		// Posting to the UI thread lets this be called safely from the worker threads used
		// elsewhere in this class.
		runOnUiThread(new Runnable() {
			@Override
		    public void run() {
		        Toast toast = Toast.makeText(MainActivity.this, text,  
		             Toast.LENGTH_SHORT);           
		        toast.show();
		    }
		});
	}
	
	public void isValidIAPPackage() {
		
		boolean result = true;
		PackageInfo pkgInfo;
		try {
			
			// Any exception here, including a missing package, also sets result to false.
			pkgInfo = this.getPackageManager().getPackageInfo("com.sec.android.iap", PackageManager.GET_SIGNATURES);
			// Only the first signature is compared, by its hashCode.
			int signuatureHashcodeForIAP = pkgInfo.signatures[0].hashCode();
			
			if (signuatureHashcodeForIAP != IAP_SIGNATURE_HASHCODE)
			     result = false;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			
			if (result == false) {
			   // IAP package is not genuine; show dialog.
			   new AlertDialog.Builder(this)
			   .setTitle("in app purchase")
			   .setMessage("Inavlid app package")
			   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			      @Override
			      public void onClick(DialogInterface dialog,  int which) {
			         dialog.dismiss();
			         // After the user confirms the invalid-package dialog, the Activity closes.
			         finish();
			       }
			   })
			   .show();
			   return;
		} else{
			ComponentName com1 = new ComponentName("com.sec.android.iap",  "com.sec.android.iap.activity.AccountActivity");
			Intent intent = new Intent();
			intent.setComponent(com1);
			// Opens the account screen. A result code of 0 sets canCall in onActivityResult, which
			// init needs before it does anything.
			startActivityForResult(intent, 2001);
		}
	}
	
	
	/**
	 * Written by init's worker thread. It keeps its value between calls.
	 */
	Bundle bundle = null;
	public void init() {
		if (canCall == false) {
			Log.d("NATIVE", "canCallInit false");
			return;
		}
		Thread thread = new Thread() {
			public void run() {
				
				try {
					// mIAPConnector must already be connected through binding. A null connector
					// throws here, and the exception is logged.
					bundle = mIAPConnector.init(1);
				} catch (Exception e) {
					Log.d("NATIVE", "ERROR " + e.toString());
				}
				if (bundle != null) {
	                int statusCode = bundle.getInt("STATUS_CODE");
	                String errorString = bundle.getString("ERROR_STRING");
	                
	                String upgradeURL = bundle.getString("IAP_UPGRADE_URL");

	                // STATUS_CODE 0 means initialized, and -1001 means an upgrade is offered.
	                // Every other code is only logged.
	                if (statusCode == 0) { // Successfully initialized.
	                	
	                	Log.d("NATIVE", " initialization is successful " );
	                } 
	                else if (statusCode == -1001) { // new version is found in the server
	                    // show IAP Upgrade dialog.
	                     AlertDialog.Builder upgradeDialog = new AlertDialog.Builder(MainActivity.this)
	            		   .setTitle("IAP Upgrade")
	            		   .setMessage(errorString)
	            		   .setPositiveButton(android.R.string.ok, 
	            				   new DialogInterface.OnClickListener() {
	            			   				@Override
	            			   				public void onClick(DialogInterface dialog, int which) {
	            			   					Log.d("NATIVE", "NEW TASK");
	            			   				}
	            		   });
	                     // The dialog is built on the worker thread, but show() is posted to the
	                     // UI thread.
	                     runOnUiThread(new Runnable() { public void run() { upgradeDialog.show(); } });
	                       return;
	                }
	                else { // For other errors, IAP is not initialized.
	                	   Log.d("NATIVE", "BAD SCENE" );
	                }
				} else {
					Log.d("NATIVE", "Bundle is null" );
				}
				
			}
		};
		thread.start();
	}
	
	
	/**
	 * Shared by getItemList and getItemsInbox. The jsonData_ methods read this field rather than a
	 * parameter, so they see whichever call stored it last.
	 */
	Bundle itemsBundle=null;
	
	public void getItemList() throws JSONException  {
		Thread thread = new Thread() {
			public void run() {
				try {
					Log.d("NATIVE", getPackageName());
					
					// The string "100000100523" is the same item group ID that payment sends. The
					// JSONException that jsonData_getItemList can throw is caught below.
					itemsBundle = mIAPConnector.getItemList(1, getPackageName(), "100000100523", 1, 3, "00");
					
					if (itemsBundle == null) {
						Log.d("NATIVE", "bb is null");
					} else {
						Log.d("NATIVE", "ItemList Succeess " + String.valueOf(itemsBundle.getInt("STATUS_CODE")) );
						jsonData_getItemList(itemsBundle.getInt("STATUS_CODE"));
					}
				} catch (Exception e) {
					Log.d("NATIVE", "koi masla hay" );
				}
			}
		};
		thread.start();
	}
	
	public void getItemsInbox() throws JSONException  {
		Thread thread = new Thread() {
			public void run() {
			    try {
	                Date d = new Date();
	                // The end date is today's date formatted as eight digits with no separators,
	                // matching the fixed start date passed below.
	                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	                String today = sdf.format(d);

					Log.d("NATIVE", getPackageName());
					
					// dates are yyyyMMdd
					itemsBundle = mIAPConnector.getItemsInbox(getPackageName(), "100000100523", 1, 3, "20130101", today);

					if (itemsBundle == null) {
						Log.d("NATIVE", "bb is null");
					} else {
						Log.d("NATIVE", "ItemList Success " + String.valueOf(itemsBundle.getInt("STATUS_CODE")) );
						// JSONException and NumberFormatException from the parsing step both land
						// in the catch below.
						jsonData_getItemsInbox(itemsBundle.getInt("STATUS_CODE"));
					}
				} catch (Exception e) {
					Log.d("NATIVE", "koi masla hay" );
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Launches the payment screen with a fixed item group and item ID. Its result returns under
	 * request code 2000.
	 */
	public void payment() {
		Bundle b = new Bundle();
		b.putString("THIRD_PARTY_NAME", getPackageName());
		b.putString("ITEM_GROUP_ID", "100000100523");
		
		b.putString("ITEM_ID", "000001009404");
		ComponentName com1 = new ComponentName("com.sec.android.iap",
				"com.sec.android.iap.activity.PaymentMethodListActivity");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(com1);
		intent.putExtras(b);
		startActivityForResult(intent, 2000);
	}
	
	/**
	 * Called from getItemList's worker thread. A missing key makes getString throw JSONException,
	 * which stops the loop at that item.
	 */
	public void jsonData_getItemList(int statusCode) throws JSONException {
		if (statusCode == 0) {
			// get Json data.
			ArrayList<String> arrayList = itemsBundle.getStringArrayList("RESULT_LIST");
			JSONObject jObject;
			String itemId, itemName, itemPrice, currencyUnit, 
			itemImageUrl, itemDownloadUrl, reserved1, reserved2, type;

			for (String itemString : arrayList) {
				Log.d("NATIVE", "loop");
			    jObject = new JSONObject(itemString);
			    itemId= jObject.getString("mItemId");
			    Log.d("NATIVE", itemId );
			    itemName= jObject.getString("mItemName");
			    Log.d("NATIVE", itemName );
			    itemPrice = jObject.getString("mItemPrice"); // item price 
			    Log.d("NATIVE", itemPrice );
			    currencyUnit = jObject.getString("mCurrencyUnit");
			    Log.d("NATIVE", currencyUnit );
			    
			    itemImageUrl = jObject.getString("mItemImageUrl");
			    Log.d("NATIVE", itemImageUrl );
			    
			    itemDownloadUrl = jObject.getString("mItemDownloadUrl");
			    Log.d("NATIVE", itemDownloadUrl );
			    
			    reserved1 = jObject.getString("mReserved1");
			    Log.d("NATIVE", reserved1 );
			    
			    reserved2 = jObject.getString("mReserved2");
			    Log.d("NATIVE", reserved2 );
			    
			    type = jObject.getString("mType");
			    Log.d("NATIVE", type );
			}
		} else {
			// check status code.
			Log.d("NATIVE", "status code error " + String.valueOf(statusCode) );
		}
	}
	
	/**
	 * Same pattern as jsonData_getItemList, plus the purchase date, payment ID and price string
	 * fields.
	 */
	public void jsonData_getItemsInbox(int statusCode) throws JSONException {
		if (statusCode == 0) {
			ArrayList<String> arrayList = itemsBundle.getStringArrayList("RESULT_LIST");
			JSONObject jObject;
			String itemId, itemName, itemPrice, currencyUnit, 
			itemImageUrl, itemDownloadUrl, reserved1, reserved2, type,
			purchaseDate,
			paymentId, itemPriceString;

			for (String itemString : arrayList) {
			    jObject = new JSONObject(itemString);
			    
			    itemId= jObject.getString("mItemId");
			    Log.d("NATIVE", itemId );
			    
			    itemName= jObject.getString("mItemName");
			    Log.d("NATIVE", itemName );
			    
			    itemPrice = jObject.getString("mItemPrice"); //item price.
			    Log.d("NATIVE", itemPrice );
			    
			    currencyUnit = jObject.getString("mCurrencyUnit");
			    Log.d("NATIVE", currencyUnit );
			    
			    itemImageUrl = jObject.getString("mItemImageUrl");
			    Log.d("NATIVE", itemImageUrl );
			    
			    
			    itemDownloadUrl = jObject.getString("mItemDownloadUrl");
			    Log.d("NATIVE", itemDownloadUrl );
			    
			    reserved1 = jObject.getString("mReserved1");
			    Log.d("NATIVE", reserved1 );
			    
			    reserved2 = jObject.getString("mReserved2");
			    Log.d("NATIVE", reserved2 );
			    
			    
			    type = jObject.getString("mType");
			    Log.d("NATIVE", type );
			    
			    purchaseDate = jObject.getString("mPurchaseDate");// purchase date as a long value
			    
			    Log.d("NATIVE", purchaseDate );
			    
			    purchaseDate = jObject.getString("mPurchaseDate");
			    // mPurchaseDate must hold digits only. Otherwise Long.parseLong throws
			    // NumberFormatException, which getItemsInbox catches.
			    Log.d("NATIVE", String.valueOf( Long.parseLong(purchaseDate) ) );
			    
			    paymentId = jObject.getString("mPaymentId"); //Payment Id
			    Log.d("NATIVE", paymentId );
			    
			    itemPriceString = jObject.getString("mItemPriceString");
			    Log.d("NATIVE", itemPriceString );
			}
		} else {
			Log.d("NATIVE", "status code error " + String.valueOf(statusCode) );
		}
	}
	
	/**
	 * Stores the name in objName and logs it.
	 */
	public void setObjectName(String objectName) {
		Log.d("NATIVE", "setObject " +objectName);
		objName = objectName;
	}
	
	String objName = "";
}
