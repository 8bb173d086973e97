/*
 * Reports whether the device has an active network that is both available and connected.
 * getInstance stores the application context in a static field used by the single shared instance,
 * so it must be called before checkConnectivity.
 */
package app.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChecker {

  private static NetworkChecker instance = new NetworkChecker();

  static Context appContext;

  ConnectivityManager connectivityManager;

  boolean connected = false;


  /**
   * Each call overwrites the shared context with the caller's application context.
   */
  public static NetworkChecker getInstance(Context ctx) {
    appContext = ctx.getApplicationContext();
    return instance;
  }

  public boolean checkConnectivity() {

    try {

      connectivityManager = (ConnectivityManager) appContext.getSystemService
          (appContext.CONNECTIVITY_SERVICE);

      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

      if (networkInfo != null && networkInfo.isAvailable()
          && networkInfo.isConnected()) {
        // Network is present and connected
        connected = true;
      } else {
        connected = false;
      }

    } catch (Exception e) {
      // After an exception, connected keeps the result of the previous check, or false if none
      // ran.
      System.out.println("CheckConnectivity Exception: " + e.getMessage());
      Log.v("connectivity", e.toString());
    }

    return connected;
  }

}
