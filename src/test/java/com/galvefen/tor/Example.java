/*
 * Drives MainActivity under Robolectric. start builds the activity, calls feeds it scripted lines,
 * and settle runs the main looper and prints the new log lines after every step. Each line either
 * changes what the device holds (accounts, IabHelper's catalog, time passed) or, through invoke,
 * calls a public MainActivity method found by reflection. run reads these lines from the file
 * named by the system property "calls", reports pending alarms and shown notifications, then tears
 * the activity down. MainActivityTest reuses start, calls and app.
 */
package com.galvefen.tor;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.*;
import android.app.*;
import android.os.Looper;
import android.provider.Settings;
import com.example.android.trivialdrivesample.util.IabHelper;
import java.lang.reflect.Method;
import java.nio.file.*;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

// Plays the device's and Unity's part, with Robolectric as the device: see README.md. Not part of the test run.
@RunWith(RobolectricTestRunner.class)
public class Example
{
	Application							app = RuntimeEnvironment.getApplication();
	ActivityController<MainActivity>	controller;
	/**
	 * Counts the ShadowLog entries already printed; settle moves it to the end of the list so each
	 * log line is printed only once.
	 */
	int									logShown = 0;

	@Test
	public void run () throws Exception
	{
		start();
		calls(Files.readAllLines(Paths.get(System.getProperty("calls"))).toArray(new String[0]));
		System.out.println("alarms pending: " + shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
		for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
			System.out.println("notification on show: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
		controller.pause().stop().destroy();
		settle();
	}

	// The device starts the game
	void start ()
	{
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// With this set, alarms ring by themselves once the main looper's clock passes their time,
		// which is what a wait line advances.
		ShadowAlarmManager.setAutoSchedule(true);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
	}

	// Lines of a calls file: each the device's state (account, product, wait) or a call from the game's scripts
	void calls (String... lines) throws Exception
	{
		for (String line : lines)
		{
			System.out.println("> " + line);
			String[]	f = line.split("\t");
			if (f[0].equals("account")) shadowOf(AccountManager.get(app)).addAccount(new Account(f[2], f[1]));
			else if (f[0].equals("product")) IabHelper.catalog.put(f[1], f[2]);
			else if (f[0].equals("wait")) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(f[1])));
			else if (!line.isEmpty()) invoke(f);
			settle();
		}
	}

	void invoke (String[] f) throws Exception
	{
		for (Method method : MainActivity.class.getMethods())
		{
			// Calls the first public method, inherited ones included, whose name matches and which
			// takes one parameter per remaining field. Overloads with the same count are not told
			// apart.
			if (!method.getName().equals(f[0]) || method.getParameterCount() != f.length - 1) continue;
			Object[]	args = new Object[f.length - 1];
			for (int i = 0; i < args.length; i++)
			{
				Class<?>	type = method.getParameterTypes()[i];
				// A field becomes an int, long or boolean where the parameter is of that type, and
				// otherwise stays a String. A non-number for an int throws NumberFormatException,
				// and any text other than "true" (in any case) gives false.
				args[i] = type == int.class ? Integer.valueOf(f[i + 1]) : type == long.class ? Long.valueOf(f[i + 1]) : type == boolean.class ? Boolean.valueOf(f[i + 1]) : f[i + 1];
			}
			method.invoke(controller.get(), args);
			return;
		}
		throw new IllegalArgumentException("MainActivity has no call " + f[0] + " with " + (f.length - 1) + " arguments");
	}

	// Posted work and callbacks run, and new log lines of the plug-in and of Unity's are printed
	void settle ()
	{
		shadowOf(Looper.getMainLooper()).idle();
		// Prints only tags that begin with hdb3, and the tag Unity exactly.
		for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logShown, ShadowLog.getLogs().size()))
			if (item.tag.matches("hdb3.*|Unity")) System.out.println(item.tag + ": " + item.msg);
		logShown = ShadowLog.getLogs().size();
	}
}
