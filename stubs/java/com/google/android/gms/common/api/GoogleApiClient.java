// Stand-in for Google Play services' API client (Play services are not served here). It holds a
// connected flag that GameHelper sets; connecting tells the registered ConnectionCallbacks.
package com.google.android.gms.common.api;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

   public interface ConnectionCallbacks {
      void onConnected(Bundle connectionHint);

      void onConnectionSuspended(int cause);
   }

   public interface OnConnectionFailedListener {
      void onConnectionFailed(ConnectionResult result);
   }

   private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();
   private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();
   private volatile boolean mConnected;

   /**
    * Connects at once and calls onConnected synchronously with a null hint, unlike Play services,
    * whose connect returns at once and reports later through callbacks.
    */
   public void connect() {
      mConnected = true;
      for (ConnectionCallbacks callbacks : new ArrayList<>(mCallbacks)) {
         callbacks.onConnected(null);
      }
   }

   public void disconnect() {
      mConnected = false;
   }

   public boolean isConnected() {
      return mConnected;
   }

   public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
      mCallbacks.add(callbacks);
   }

   public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
      mCallbacks.remove(callbacks);
   }

   public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
      mFailedListeners.add(listener);
   }

   public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
      mFailedListeners.remove(listener);
   }
}
