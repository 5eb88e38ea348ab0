/*
 * Wraps a Context to report whether the device currently has a connected active network.
 */
package com.valmerio.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class getInternet {
	Context mContext;
	public getInternet(Context context) {
		mContext = context;
	}
	public boolean isInternetOn() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // no active network at all
        if (activeNetwork == null) {
            return false;
        }
        activeNetwork.getType();
        activeNetwork.getTypeName();
        // Only an existing active network that reports itself connected counts as online; one
        // still connecting returns false.
        boolean isConnected = activeNetwork.isConnected();

        if(isConnected){
            return true;
        }
		  return false;
		}


}
