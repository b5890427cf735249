// Stand-in for Unity's player, which is not rebuilt: it keeps the activity that the game runs in, and writes each
// message sent to the game's scripts to Android's log under the tag "Unity".
package com.unity3d.player;

public class UnityPlayer
{
	public static android.app.Activity	currentActivity;

	public static void UnitySendMessage (String _strObject, String _strFunction, String _strValue)
	{
		android.util.Log.i("Unity", _strObject + "." + _strFunction + "(" + _strValue + ")");
	}
}
