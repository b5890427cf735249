/*
 * Bridges a Unity game to Android services: this is the game's activity, Unity calls its public
 * methods by name, and results go back through UnitySendMessage. On creation it clears the app's
 * notification and cancels alarm ids 0 to 2 that SetAlarm may have scheduled. GetAndroidData
 * gathers device, app and account details into one comma-joined string. In-app billing runs
 * through the one mHelper, so InAppInit_U must come first: the price, buy, consume and
 * activity-result paths all use it. The methods logging under tag_facebook only log or store the
 * app id.
 */
package com.galvefen.tor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class	MainActivity extends UnityPlayerActivity 
{
	final static public           String      GCM_SENDER_ID     = "YOUR_GCM_SENDER_ID";
	public static final int YOURAPP_NOTIFICATION_ID = 1234;

	public int     m_iVersionCode    = 0;

	SharedPreferences m_pref;
	private Bundle savedInstanceState;


	/**
	 * Every message from this class goes to the Unity object with this name.
	 */
	private static final String m_unityListner       = "AndroidData"; // 유니티 리스너




	// ----
	// Unity Send Message
	public static void UnitySendMessage (String _strFunction, String _strValue)
	{
		UnityPlayer.UnitySendMessage(m_unityListner, _strFunction, _strValue);
	}

	/**
	 * True only between onCreate and onDestroy of this activity.
	 */
	public static boolean	m_isRunning     = false;
	private static final String tag = "hdb3";



	/**
	 * If this is still null when GetAndroidData runs, string concatenation writes it as the text
	 * null.
	 */
	public static String     m_strGCMId     = null;

	/**
	 * Number of alarm ids that onCreate cancels, that is ids 0, 1 and 2; SetAlarm ids outside this
	 * range are not cancelled there.
	 */
	private static int		MaxAlarm		= 3;

	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{      
		super.onCreate(savedInstanceState); 
		m_isRunning = true;
		RemoveNotify();

		for(int i =0 ;i<MaxAlarm ; i++)
		{
			releaseAlarm(i);
		}
		this.savedInstanceState=savedInstanceState;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		m_isRunning = false;
		DestroyIabHelper();
	}


	// ----
	// Debug Log
	public void LogU (String _msg)
	{
		Log.d(tag, _msg);
	}

	private void RemoveNotify() 
	{
		NotificationManager notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels only the notification posted with YOURAPP_NOTIFICATION_ID.
		notificationMgr.cancel(YOURAPP_NOTIFICATION_ID);
	}

	public void SetAlarm(int _id,long _second)
	{
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		// _second is in seconds and times 1000 gives milliseconds on the elapsed-realtime clock,
		// so 60 fires one minute from now and wakes the device; setting the same _id again
		// replaces the earlier alarm, because the PendingIntent matches.
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + _second * 1000, GetAlarmIntent(_id));
	}

	public void releaseAlarm(int _id)
	{
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.cancel(GetAlarmIntent(_id));
	}

	private PendingIntent GetAlarmIntent(int _id)
	{
		// Every alarm uses the same AlarmReceiver intent, so the request code _id is what tells
		// them apart, and releaseAlarm rebuilds the identical PendingIntent to find and cancel it.
		return PendingIntent.getBroadcast(this, _id, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
	}



	public static String     m_strLocale        = "";
	public static String     m_strPhoneModel    = "";
	public static String     m_strVersionRelease= "";
	public static String     m_strDeviceID      = "";
	public static String     m_strPhoneNumber   = "";
	public static String     m_strSimCountry    = "";
	public static String     m_strAccounts      = "";
	public static String     m_strGmail         = "";
	public static String     m_strVersionName   = "";

	public void GetAndroidData(){
		retrivePhoneData();

		// The order here differs from the field order: locale, model, release, device id, SIM
		// country, account types, phone number, Gmail, GCM id, version code, version name. A comma
		// inside a value shifts the fields, and a null becomes the text null.
		UnitySendMessage("RetrivePhoneData", m_strLocale+","+m_strPhoneModel+","+m_strVersionRelease+","+m_strDeviceID+","+m_strSimCountry+","+m_strAccounts+","+m_strPhoneNumber+","+m_strGmail+","+m_strGCMId+","+m_iVersionCode+","+m_strVersionName);
	}


	protected void retrivePhoneData(){
		// Locale
		m_strLocale = java.util.Locale.getDefault().getLanguage();

		// App Version
		try
		{
			PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			m_iVersionCode = info.versionCode;
			m_strVersionName = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// On failure the version fields keep their earlier values, which start as 0 and empty.
			LogU("Error Hashkey not found");
		}

		// Model
		m_strPhoneModel = android.os.Build.MODEL;

		// Version
		m_strVersionRelease = android.os.Build.VERSION.RELEASE;

		// Device ID
		TelephonyManager telMan = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Without phone permission getDeviceId throws SecurityException; in that case, or when it
		// returns null, the ANDROID_ID setting is used instead.
		try
		{
			m_strDeviceID = telMan.getDeviceId();
		}
		catch (SecurityException e)		// the phone permission is denied
		{
			m_strDeviceID = null;
		}
		if(m_strDeviceID==null){
			m_strDeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}


		// Phone Number
		try
		{
			// Left null when permission is denied, which GetAndroidData then sends as the text
			// null.
			m_strPhoneNumber = telMan.getLine1Number();
		}
		catch (SecurityException e)
		{
			m_strPhoneNumber = null;
		}

		// SimCountry
		m_strSimCountry = telMan.getSimCountryIso();

		// Account, Gmail
		AccountManager manager = AccountManager.get(this);
		Account[] accounts = manager.getAccounts();
		m_strAccounts = "";
		m_strGmail = "";
		for(Account account : accounts)
		{
			// With several com.google accounts the last one wins; every account type gets a
			// trailing ^, so two such accounts give com.google^com.google^.
			if(account.type.equals("com.google")) m_strGmail = account.name;
			m_strAccounts += account.type+"^";
		}
	}



	// ----
	private IabHelper		mHelper;
	static final int		RC_REQUEST			= 10001;		// In-App purchase request code
	/**
	 * Works even if InAppInit_U never ran, because mHelper is checked for null.
	 */
	void DestroyIabHelper ()
	{
		LogU("Destroying helper.");
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

	public void InAppInit_U (String strPublicKey, boolean bDebug)
	{
		LogU("Creating IAB helper."+bDebug);

		mHelper = new IabHelper(this, strPublicKey);

		if (bDebug)
			mHelper.enableDebugLogging(true, "IAB");

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				// The inventory query starts only on success, but Unity gets true or false either
				// way, and this report goes out before the query finishes.
				boolean bInit = result.isSuccess();
				LogU("IAB Init " + bInit + result.getMessage());

				if (bInit) {
					LogU("Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}

				UnitySendMessage("InAppInitResult_J", String.valueOf(bInit));
			}
		});
	}

	public void InAppGetPrice (String strItemId)
	{
		ArrayList<String>	skuList 	= new ArrayList<String> ();
		skuList.add(strItemId);
		Bundle			querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		Bundle skuDetails;
		try
		{
			// Calls the billing service held by IabHelper directly, with API version 3 and the
			// inapp type, so it depends on InAppInit_U having run; the call is synchronous.
			skuDetails = mHelper.getmService().getSkuDetails(3, getPackageName(), "inapp", querySkus);
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			Log.w(tag, "getSkuDetails() - fail!");
			return;
		}

		int response = skuDetails.getInt("RESPONSE_CODE");
		// 0 is the billing OK code; any other code, or an empty list, ends without any message to
		// Unity.
		if (response == 0)
		{
			ArrayList<String> responseList  = skuDetails.getStringArrayList("DETAILS_LIST");
			Log.i(tag, "getSkuDetails() - \"DETAILS_LIST\" return " + responseList.toString());
			if (responseList.size() == 0)
			{
				return;
			}

			JSONObject    skuDetail= null;
			for(String thisResponse : responseList)
			{
				try
				{
					skuDetail = new JSONObject(thisResponse);

					// Each item goes to Unity as productId/price, for example gem_10/$0.99; an
					// entry with bad JSON is skipped while the rest still go.
					String Result 		= skuDetail.getString("productId") + "/" + skuDetail.getString("price");

					UnitySendMessage("InAppGetPriceResult", Result);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public void InAppBuyItem_U (final String strItemId)
	{

		// The purchase flow starts on the UI thread with an empty payload; its result comes back
		// through onActivityResult into mPurchaseFinishedListener.
		runOnUiThread(new Runnable(){
			public void run()
			{
				String	payload = "";
				mHelper.launchPurchaseFlow(UnityPlayer.currentActivity, strItemId, RC_REQUEST, mPurchaseFinishedListener, payload);
				LogU("InAppBuyItem_U " + strItemId);
			}
		});
	}


	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			// With no purchase passed, Unity gets InAppConsumeResult_J holding only the response
			// code.
			if (result.isFailure()) {
				LogU("Failed to query inventory: " + result);

				SendConsumeResult (null, result);
				return;
			}

			// Each owned in-app item is consumed so it can be bought again, and each consume
			// reports to Unity on its own through mConsumeFinishedListener.
			List<String>	listInapp = inventory.getAllOwnedSkus("inapp");


			for(String inappSku : listInapp)
			{
				Purchase purchase = inventory.getPurchase(inappSku);
				LogU("Consumeing ... " + inappSku);
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			LogU("Purchase finished: " + result + ", purchase: " + purchase);

			// A purchase is consumed at once and reported as InAppConsumeResult_J; only when
			// purchase is null does Unity get the bare response code as InAppBuyItemResult_J.
			if (purchase != null)
			{
				if (!verifyDeveloperPayload (purchase))
				{
					LogU("Error purchasing. Authenticity verification failed.");
					return;
				}
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);

			}
			else
			{
				UnitySendMessage("InAppBuyItemResult_J", String.valueOf(result.getResponse()));
			}
		}
	};
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			LogU("Consumption finished. Purchase: " + purchase + ", result: " + result);

			SendConsumeResult (purchase, result);
		}
	};

	boolean verifyDeveloperPayload(Purchase p)
	{
		String	payload = p.getDeveloperPayload();
		return true;
	}

	protected void SendConsumeResult (Purchase purchase, IabResult result)
	{
		// The message is either the response code alone or code,orderId,sku,originalJson,signature
		// with a trailing comma; the original JSON holds commas itself, so a reader must not split
		// on every comma.
		String		ConsumeResult 	= String.valueOf(result.getResponse());

		if(purchase!=null){
			ConsumeResult += ",";
			ConsumeResult += purchase.getOrderId()									+ ",";
			ConsumeResult += purchase.getSku()									+ ",";
			ConsumeResult += purchase.getOriginalJson()				+ ",";
			ConsumeResult += purchase.getSignature()							+ ",";
		}
		UnitySendMessage("InAppConsumeResult_J", ConsumeResult);
	}


	// In-App : purchase flow result
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		LogU("onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// Results with any other request code are passed neither to IabHelper nor to the
		// superclass.
		if (requestCode == RC_REQUEST) {

			// Falls back to the default activity handling when IabHelper did not take the result.
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
			else {
				LogU("onActivityResult handled by IABUtil.");
			}
		}


	}






	// ==============================================================================================
	// Facebook TOR
	private final String tag_facebook			= "hdb3_facebook";
	private final String Facebook_Listner 		= "FacebookManager";

	private String strFacebookAppId;

	final List<String> PERMISSION_DEFAULT = Arrays.asList("public_profile", "user_friends");
	final List<String> PUBLISH_PERMISSIONS = Arrays.asList("public_profile", "user_friends", "publish_actions");

	protected void onSaveInstanceState(Bundle outState) 
	{
	}

	// Request Social Permission
	public void RequestPermission_U ()
	{

		return;
	}

	
	private boolean m_bSessionOpen = false;
	
	// Facebook Init
	public void InitFacebook_U (final String strFacebookAppId)
	{
		Log.d(tag_facebook, "InitFacebook_U()");

		// Stores the id and nothing more; Login_U stores the id it receives the same way.
		this.strFacebookAppId = strFacebookAppId;
	}

	 
	// Facebook Login
	public void Login_U (final String strFacebookAppId)
	{
		Log.d(tag_facebook, "Login_U()");

		this.strFacebookAppId = strFacebookAppId;
	
	}	
	
	
	
	public void Logout_U ()
	{
		Log.d(tag_facebook, "Logout_U()");


	}

	public void requestMe_U ()
	{
		Log.d(tag_facebook, "requestMe_U()");
	}
	
	
	public void FriendList_U ()
	{
		Log.d(tag_facebook, "FriendList_U()");
	}

	public void FriendList2_U (String strId)
	{

	}
		

	
	public void inviteFriends_U (String strMessage, String strSuggestedFriends)
	{
		Log.d(tag_facebook, "inviteFriends_U()/"+strMessage+"/"+strSuggestedFriends);
	}

	
	
	public void postImage_U (final String _imgFile)
	{
		Log.d(tag_facebook, "postImage_U()/"+_imgFile);
	}


	// Post To Me Wall
	public void PostToMeWall_U (final String strTitle, final String strCaption, final String strDescription, final String strPicture, final String strLink)
	{
		// Logs every argument joined by slashes; nothing else happens.
		Log.d(tag_facebook, "PostToMeWall_U()/"+strTitle+"/"+strCaption+"/"+strDescription+"/"+strPicture+"/"+strLink);
	}
	
	
	public void requestBrag_U (final String strTitle, final String strCaption, final String strDescription, final String strPicture, final String strLink)
	{
		Log.d(tag_facebook, "requestBrag_U()/"+strTitle+"/"+strCaption+"/"+strDescription+"/"+strPicture+"/"+strLink);
	}

	
	public void ReadAllScore_U(String strAppId)
	{
		Log.d(tag_facebook, "ReadAllScore_U()/"+strAppId);
	}

	
	/**
	 * Only logs the score string.
	 */
	public void WriteScore_U(String strScore)
	{
		Log.d(tag_facebook, "WriteScore_U()/"+strScore);
	}
	// ==============================================================================================	
	
}
