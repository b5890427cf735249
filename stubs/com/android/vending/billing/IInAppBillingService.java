// Stand-in for Google Play's in-app billing service interface (API version 3), which no registry serves: billing is
// not rebuilt, and this has only the call that MainActivity makes on it.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

public interface IInAppBillingService
{
	Bundle getSkuDetails (int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;
}
