/*
 * Checks MainActivity end to end, with Example playing the device. Results are read from what
 * Robolectric records: messages to Unity from the log, posted notifications and scheduled alarms.
 */
package com.galvefen.tor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.app.*;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import com.example.android.trivialdrivesample.util.*;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Through MainActivity as the host joins it: Example plays the device's and Unity's part
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	Example		device = new Example();

	String sentToUnity ()
	{
		// Removes the object name, so each line reads "Function(value)", one per line.
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg.replace("AndroidData.", "")).collect(Collectors.joining("\n"));
	}

	String notificationsAndAlarms ()
	{
		// Each notification becomes "title opens .Class", joined with no separator, followed by ",
		// alarms: N". With no notification on show, the text starts with ", alarms:".
		return shadowOf(device.app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
			.map(n -> n.extras.getCharSequence(Notification.EXTRA_TITLE) + " opens " + shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName())
			.collect(Collectors.joining()) + ", alarms: " + shadowOf(device.app.getSystemService(AlarmManager.class)).getScheduledAlarms().size();
	}

	@Test
	public void startClearsTheNotificationAndAlarms () throws Exception
	{
		device.start();
		device.calls("SetAlarm\t2\t60");
		// Posting the notification directly leaves the alarm itself pending, hence "alarms: 1".
		new AlarmReceiver().onReceive(device.app, new Intent());
		assertEquals("TOR opens .MainActivity, alarms: 1", notificationsAndAlarms());
		device.start();
		assertEquals(", alarms: 0", notificationsAndAlarms());
	}

	@Test
	public void anAlarmRingsTheNotificationUnlessReleased () throws Exception
	{
		device.start();
		// The released alarm never shows. The one set with 60 is still pending after 59 seconds,
		// and one more second rings it.
		device.calls("SetAlarm\t0\t60", "SetAlarm\t1\t30", "releaseAlarm\t1", "wait\t59");
		assertEquals(", alarms: 1", notificationsAndAlarms());
		device.calls("wait\t1");
		assertEquals("TOR opens .MainActivity, alarms: 0", notificationsAndAlarms());
	}

	@Test
	public void getAndroidDataReportsTheAccountsOnTheDeviceEachOnce () throws Exception
	{
		device.start();
		device.calls("account\tcom.google\tsomeone@example.com", "account\tcom.facebook\tsomeone", "GetAndroidData", "GetAndroidData");
		AccountManager.get(device.app).removeAccountExplicitly(new Account("someone@example.com", "com.google"));
		shadowOf(device.app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);		// and the phone permission is denied
		device.calls("GetAndroidData");
		// The expected fields begin with the language, the model, the release and the ANDROID_ID
		// set by Example.start.
		String	head = "RetrivePhoneData(en," + Build.MODEL + "," + Build.VERSION.RELEASE + ",a1b2c3d4e5f60718,,";
		String	data = head + "com.google^com.facebook^,null,someone@example.com,null,1,1.0)";
		// Both calls made before the removal report the same data. After the removal only
		// com.facebook remains, and the email field is empty.
		assertEquals(data + "\n" + data + "\n" + head + "com.facebook^,null,,null,1,1.0)", sentToUnity());
	}

	@Test
	public void billingSendsPricesPurchasesAndConsumesWhatIsOwned () throws Exception
	{
		String	json = "{\"orderId\":\"order-1\",\"productId\":\"gem_100\"}";
		// Owned before start, so the inventory query at setup finds this purchase and it gets
		// consumed. consumeAsync removes it from owned and answers 0.
		IabHelper.owned.add(new Purchase(json, "signature"));		// paid, as only a test may make it
		device.start();
		device.calls("product\tgem_100\t$0.99", "product\tgem_500\t$3.99", "InAppInit_U\tKEY\tfalse", "InAppGetPrice\tgem_100",
			"InAppGetPrice\tgem_500", "InAppGetPrice\tgem_999", "InAppBuyItem_U\tgem_100", "InAppBuyItem_U\tgem_999");
		// gem_999 is not in the catalog, so its price query sends nothing and buying it answers 4.
		// Buying gem_100, which is on sale, answers 1.
		assertEquals("InAppInitResult_J(true)\nInAppConsumeResult_J(0,order-1,gem_100," + json + ",signature,)\n"
			+ "InAppGetPriceResult(gem_100/$0.99)\nInAppGetPriceResult(gem_500/$3.99)\nInAppBuyItemResult_J(1)\nInAppBuyItemResult_J(4)", sentToUnity());
	}
}
