/*
 * Reports whether the device has an active network that is also available; when there is no active
 * network, or it is not available, it logs a message and returns false.
 */
package com.welrato.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    public static boolean isNetConnected(Context context) {  
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
        if (networkInfo != null && networkInfo.isAvailable()) {  
            return true;  
        } else {  
        	L.i("\u00fb\ufffd\u043f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
           return false;  
        }  
    }  
  
}
