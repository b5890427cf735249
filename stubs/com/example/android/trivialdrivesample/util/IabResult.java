// Stand-in for the billing sample's IabResult (see IabHelper): Google Play's response code, 0 for success, and what was done
package com.example.android.trivialdrivesample.util;

public class IabResult
{
	int		mResponse;
	String	mMessage;

	public IabResult (int response, String message)
	{
		mResponse = response;
		mMessage = message;
	}

	public int getResponse () { return mResponse; }
	public String getMessage () { return mMessage; }
	public boolean isSuccess () { return mResponse == 0; }
	public boolean isFailure () { return mResponse != 0; }
	public String toString () { return mMessage + ": response " + mResponse; }
}
