/*
 * Posts the app's notification whenever this receiver gets a broadcast, whatever the intent holds.
 * The notification is titled with the app's label, shows the app's icon, goes away when tapped and
 * opens MainActivity.
 */
package com.galvefen.tor;

import android.app.*;
import android.content.*;
import android.os.Build;

// An alarm set by MainActivity.SetAlarm rings: post the app's notification, which opens the game when tapped
public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// From Android 8 a notification needs a channel. Creating the "alarm" channel again on
			// every ring does no harm, because a channel id that already exists is not duplicated.
			notificationMgr.createNotificationChannel(new NotificationChannel("alarm", label, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "alarm");
		}
		else
			builder = new Notification.Builder(context);
		builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(label).setAutoCancel(true)
			.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE));
		// A fixed id makes a second ring replace the notification on show instead of adding
		// another.
		notificationMgr.notify(MainActivity.YOURAPP_NOTIFICATION_ID, builder.build());
	}
}
