// Stand-in for the Cocos2d-x engine's activity (the engine cannot be had here): it loads the native
// libraries, puts the engine's GL view into its root frame and makes itself the helper's activity.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {

   protected FrameLayout mFrameLayout;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      onLoadNativeLibraries();
      Cocos2dxHelper.init(this);
      mFrameLayout = new FrameLayout(this);
      mFrameLayout.addView(onCreateView());
      setContentView(mFrameLayout);
   }

   protected void onLoadNativeLibraries() {
      System.loadLibrary("cocos2dcpp");
   }

   public Cocos2dxGLSurfaceView onCreateView() {
      return new Cocos2dxGLSurfaceView(this);
   }
}
