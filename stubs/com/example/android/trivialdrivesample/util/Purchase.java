// Stand-in for the billing sample's Purchase (see IabHelper): a purchase as Google Play reports it, its JSON and signature
package com.example.android.trivialdrivesample.util;

import org.json.*;

public class Purchase
{
	String		mOriginalJson, mSignature;
	JSONObject	mData;

	public Purchase (String jsonPurchaseInfo, String signature) throws JSONException
	{
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mData = new JSONObject(jsonPurchaseInfo);
	}

	public String getOrderId () { return mData.optString("orderId"); }
	public String getSku () { return mData.optString("productId"); }
	public String getDeveloperPayload () { return mData.optString("developerPayload"); }
	public String getOriginalJson () { return mOriginalJson; }
	public String getSignature () { return mSignature; }
}
