// Stand-in for the billing sample's Inventory (see IabHelper): the in-app items owned, by SKU
package com.example.android.trivialdrivesample.util;

import java.util.*;

public class Inventory
{
	Map<String, Purchase>	mPurchaseMap = new LinkedHashMap<String, Purchase>();

	Inventory (List<Purchase> purchases) { for (Purchase p : purchases) mPurchaseMap.put(p.getSku(), p); }

	public List<String> getAllOwnedSkus (String itemType) { return new ArrayList<String>(mPurchaseMap.keySet()); }

	public Purchase getPurchase (String sku) { return mPurchaseMap.get(sku); }
}
