// Stand-in for the in-app billing helper of Google's billing sample, which talks to Google Play: billing is not
// rebuilt. Its Play sells the products in catalog (SKU to price) and answers unpaid: a purchase ends with the user
// cancelling (response 1) or, for an SKU not on sale, as unavailable (4); it owns only what is put in owned.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.*;
import android.os.*;
import com.android.vending.billing.IInAppBillingService;
import java.util.*;
import org.json.JSONObject;

public class IabHelper
{
	public static final Map<String, String>	catalog = new LinkedHashMap<String, String>();
	public static final List<Purchase>		owned = new ArrayList<Purchase>();

	public interface OnIabSetupFinishedListener { void onIabSetupFinished (IabResult result); }
	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished (IabResult result, Inventory inventory); }
	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished (IabResult result, Purchase purchase); }
	public interface OnConsumeFinishedListener { void onConsumeFinished (Purchase purchase, IabResult result); }

	Handler		mHandler = new Handler(Looper.getMainLooper());

	public IabHelper (Context ctx, String base64PublicKey) { }

	public void enableDebugLogging (boolean enable, String tag) { }

	public void startSetup (OnIabSetupFinishedListener listener)
	{
		listener.onIabSetupFinished(new IabResult(0, "Setup"));
	}

	public void queryInventoryAsync (QueryInventoryFinishedListener listener)
	{
		mHandler.post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory"), new Inventory(owned)));
	}

	public IInAppBillingService getmService ()
	{
		return (apiVersion, packageName, type, skusBundle) ->
		{
			Bundle				answer = new Bundle();
			ArrayList<String>	details = new ArrayList<String>();
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
				if (catalog.containsKey(sku)) details.add(new JSONObject(Map.of("productId", sku, "price", catalog.get(sku))).toString());
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		};
	}

	public void launchPurchaseFlow (Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		listener.onIabPurchaseFinished(new IabResult(catalog.containsKey(sku) ? 1 : 4, "Purchase"), null);
	}

	public boolean handleActivityResult (int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void consumeAsync (Purchase purchase, OnConsumeFinishedListener listener)
	{
		mHandler.post(() -> listener.onConsumeFinished(purchase, new IabResult(owned.remove(purchase) ? 0 : 8, "Consume")));
	}

	public void dispose () { }
}
