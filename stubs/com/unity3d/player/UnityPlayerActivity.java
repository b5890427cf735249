// Stand-in for Unity's UnityPlayerActivity, which runs the game; the engine is not rebuilt, so it only sets
// UnityPlayer.currentActivity when it is created.
package com.unity3d.player;

public class UnityPlayerActivity extends android.app.Activity
{
	@Override
	protected void onCreate (android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}
}
