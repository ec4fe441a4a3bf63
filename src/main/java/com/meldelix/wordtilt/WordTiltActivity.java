/*
 * Hosts the game's Cocos2d-x surface and ties its Android lifecycle to Google Play games sign-in,
 * ad slots, analytics and notification launches. onCreate publishes this activity as the shared
 * native context and as the static instance, records a session start time and prepares the
 * GameHelper. onStart and onStop register and remove the Play connection callbacks around the
 * helper's own start and stop, and every connection or sign-in event ends in the same achievement
 * status refresh. The three ad setup methods share mIsAdDisplayed, which onPause's delayed task
 * reads before pausing WebView timers and which onResume clears. Notification intents from
 * onCreate or onNewIntent are parsed on the UI thread and passed to the notification manager.
 */
package com.meldelix.wordtilt;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.crittercism.app.Crittercism;
import com.facebook.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.GameHelper;
import com.google.example.games.basegameutils.GameHelperUtils;
import com.jirbo.adcolony.AdColony;
import com.meldelix.drop7.R;
import com.meldelix.sdk.cxx.CXXContext;
import com.meldelix.sdk.economy.EconomyManager;
import com.meldelix.sdk.misocial.MiSocial;
import com.meldelix.sdk.mobileads.BannerAdDelegate;
import com.meldelix.sdk.mobileads.BannerView;
import com.meldelix.sdk.mobileads.InterstitialAd;
import com.meldelix.sdk.mobileads.InterstitialAdDelegate;
import com.meldelix.sdk.mobileads.PrestitialAd;
import com.meldelix.sdk.mobileads.PrestitialAdDelegate;
import com.meldelix.sdk.mobileads.MeldelixAdsManager;
import com.meldelix.wordtilt.jni.Globals;
import com.meldelix.wordtilt.jni.managers.AchievementService;
import com.meldelix.wordtilt.jni.managers.LeaderboardService;
import com.meldelix.wordtilt.jni.managers.StorageManager;
import com.meldelix.wordtilt.util.Log;
import com.meldelix.wordtilt.util.ThreadUtils;
import com.meldelix.wordtilt.util.constants.TrackingConstants;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

/**
 * Given to the GameHelper as its listener in onCreate, and kept as a static instance through
 * sInstance.
 */
public class WordTiltActivity extends Cocos2dxActivity implements TrackingConstants, GameHelper.GameHelperListener
{
    private static final String         TAG                                      = WordTiltActivity.class.getSimpleName();

    /**
     * Assigned only in onCreate and never reset, so getInstance keeps returning the most recently
     * created activity even after onDestroy; isActive compares it with the application's current
     * activity.
     */
    private static WordTiltActivity     sInstance                                = null;

    /**
     * Pending delayed task that pauses WebView timers; onPause replaces it and onResume cancels it
     * and sets it back to null.
     */
    private Runnable                          mPauseJavascriptTimersRunnable         = null;
    /**
     * Milliseconds the app must stay paused before timers are paused: 120000 / 1000 = 120 seconds.
     */
    private static final long                 PAUSE_JAVASCRIPT_TIMERS_TIMER_DELAY    = 120000;
    /**
     * Set only by the pause task, so onResume calls resumeTimers only to undo a pause this
     * activity made.
     */
    private boolean                           mJavascriptTimersArePaused             = false;

    /**
     * Shared by all three ad delegates: true from an ad's onDisplayedAd until its onDismissedAd,
     * and forced back to false on every onResume; while true, the delayed pause task leaves timers
     * running.
     */
    private boolean                           mIsAdDisplayed                         = false;

    /**
     * NOTIF_DATA_KEY names the intent extra holding a JSON string; the other three keys are fields
     * read from that JSON when it has no "et" entry.
     */
    private static final String NOTIF_DATA_KEY = "userData";
    private static final String NOTIF_DATA_ID_KEY = "ID";
    private static final String NOTIF_DATA_FAMILY_KEY = "Family";
    private static final String NOTIF_DATA_QUEUED_TIMESTAMP_KEY = "QueuedTimestamp";

    /**
     * StorageManager key under which onCreate stores the time value taken when this activity is
     * created.
     */
    private static final String SESSION_START_TIMESTAMP_KEY = "sessionStartTimeStamp";

    // GameHelper wraps our service connection to Google Play services and
    // provides access to the users sign in state and Google Play Services APIs.
    private GameHelper                        mGameHelper;

    /**
     * Each ad field holds the object from its latest setup call, or null if the ads manager
     * returned none.
     */
    private InterstitialAd                    mInterstitialAd;
    private PrestitialAd                      mPrestitialAd;
    private InterstitialAd                    mMoreGamesList;

    // GoogleApiClient.ConnectionCallbacks
    private GoogleApiClient.ConnectionCallbacks mGooglePlayConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks()
    {
        // Every Play connection event, like both sign-in callbacks, only asks the achievement
        // service to recheck authentication status.
        @Override
        public void onConnectionSuspended(int rc)
        {
            Globals.AchievementService.tryAchievementAuthenticationStatusHasChanged();
        }

        @Override
        public void onConnected(Bundle connectionHint)
        {
            Globals.AchievementService.tryAchievementAuthenticationStatusHasChanged();
        }
    };

    /**
     * Registered in onStart and removed in onStop together with the connection callbacks above.
     */
    private GoogleApiClient.OnConnectionFailedListener mGooglePlayOnConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener()
    {
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult)
        {
            Globals.AchievementService.tryAchievementAuthenticationStatusHasChanged();
        }
    };

    @Override
        protected void onCreate(final Bundle pSavedInstanceState)
        {
            Log.d(TAG, "onCreate");

            super.onCreate(pSavedInstanceState);

            // setup context, which is used throughout the whole app, for both
            // C++ and java
            CXXContext.setAndroidContext(this);
            // Published right after the shared context, so getInstance and isActive see this
            // activity from here on.
            WordTiltActivity.sInstance = this;

            // Stores the current time from the native time utilities under the session start key
            // each time the activity is created.
            StorageManager.setLong(SESSION_START_TIMESTAMP_KEY, -1, Globals.TimeUtilities.getCurrentSteadyTimeInMilliseconds());

            // Create the Google Api Client with access to Games

            if(mGameHelper == null)
            {
                mGameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
                mGameHelper.enableDebugLog(false);
            }
            // setup is given this activity as the listener, so sign-in results come back through
            // onSignInSucceeded and onSignInFailed.
            mGameHelper.setup(this);
            // Turns off the helper's automatic connect, so the mGameHelper.onStart call in onStart
            // does not start a sign-in by itself.
            mGameHelper.setConnectOnStart(false);

            // A cold launch from a notification carries its data in the starting intent; taps that
            // reach an already running activity arrive through onNewIntent instead.
            handleIntent(getIntent());
        }

    @Override
        protected void onNewIntent(Intent intent)
        {
            super.onNewIntent(intent);
            Log.i(TAG , "onNewIntent intent=" + intent);

            handleIntent(intent);
        }

    /**
     * The empty override means the base class's library loading does not run for this activity.
     */
    @Override
        protected void onLoadNativeLibraries()
        {
            // Native libraries are not loaded here
        }

    @Override
        public Cocos2dxGLSurfaceView onCreateView()
        {
            final Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();

            // RGB565 color, no alpha, 16-bit depth, 8-bit stencil
            glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

            return glSurfaceView;
        }

    @Override
        public void onStart() 
        {
            super.onStart();

            // Starts analytics tracking for this activity; onStop ends it with activityStop.
            WordTiltApplication.getInstance().getGoogleAnalyticsManager().getTracker().activityStart(this);

            // Callbacks are registered before mGameHelper.onStart so any connection it makes is
            // reported to them; while the helper expects a resolution result, both registration
            // and start are skipped, matching the same check in onStop.
            if (!mGameHelper.isExpectingResolution())
            {
                mGameHelper.getApiClient().registerConnectionCallbacks(mGooglePlayConnectionCallbacks);
                mGameHelper.getApiClient().registerConnectionFailedListener(mGooglePlayOnConnectionFailedListener);
            }

            if (!mGameHelper.isExpectingResolution())
            {
                mGameHelper.onStart(this);
            }

        }

    /**
     * Builds a bottom-aligned banner inside its own frame on top of the game views; returns null
     * and adds nothing when the ads manager gives no view.
     */
    public BannerView addBannerAdsLayout()
    {
        final BannerView bannerView = MeldelixAdsManager.createBannerView(this, "MOB_NDrop7_BAN");

        if(bannerView != null)
        {
            final FrameLayout adFrameLayout = new FrameLayout(this);
            int notificationBannerHeightInPixels;

            // Tablets and phones read separate dimension resources; getDimension returns pixels,
            // which the cast truncates to an int.
            if(WordTiltApplication.getInstance().getDeviceInfoManager().isTablet())
            {
                notificationBannerHeightInPixels = (int)getResources().getDimension(R.dimen.zade_tablet_ad_height);
            }
            else
            {
                notificationBannerHeightInPixels = (int)getResources().getDimension(R.dimen.zade_ad_height);
            }

            // Width wraps the ad's content while height is fixed to the resource value, so the
            // banner always takes that height at the bottom edge.
            FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, notificationBannerHeightInPixels);

            adViewParams.gravity = Gravity.BOTTOM;
            adFrameLayout.addView(bannerView, adViewParams);
            bannerView.setDelegate(new BannerAdDelegate()
                    {
                    private long mBannerAppearedTimeMs = 0;
                    @Override
                    public void onLoadedAd(String slotId)
                    {
                        // A loaded ad makes its frame visible; nothing in this delegate hides it
                        // again.
                        if (adFrameLayout != null)
                        {
                            adFrameLayout.setVisibility(View.VISIBLE);
                        }
                    }

                        @Override
                            public void onDisplayedAd(String slotId)
                            {
                            }

                        @Override
                            public void onClickedAd(String slotId)
                            {
                            }

                        @Override
                            public void onFailedAd(String slotId)
                            {
                            }

                        // Expanded banners play at the game's sound-effects volume, so turning
                        // effects down also quiets them.
                        @Override
                          public float getVolumeForExpandedBannerAd(String slotId)
                            {
                                return Cocos2dxHelper.getEffectsVolume();
                            }
                    });
            // Adding the frame to the inherited mFrameLayout places it after the views already
            // there, so it draws on top of them.
            mFrameLayout.addView(adFrameLayout);
        }

        return bannerView;
    }

    /**
     * Creates the interstitial slot and attaches a delegate whose only effects are tracking
     * display state and reporting volume; returns null without a delegate when creation fails.
     */
    public InterstitialAd setupInterstitialAd()
    {

        mInterstitialAd = MeldelixAdsManager.createInterstitialAd(this, "MOB_NDrop7_I12");
        if(mInterstitialAd == null)
        {
            return mInterstitialAd;
        }
        mInterstitialAd.setDelegate(new InterstitialAdDelegate()
                {
                @Override
                public void onLoadedAd(String slotId)
                {

                }

                    @Override
                    public void onFailedToLoadAd(String slotId)
                    {
                    }

                    @Override
                    public void onDisplayedAd(String slotId)
                    {
                        // Keeps the delayed WebView timer pause from taking effect while this ad
                        // is on screen.
                        mIsAdDisplayed = true;
                    }

                    @Override
                    public void onSkippedAd(String slotId)
                    {
                    }

                    @Override
                    public void onFailedToDisplayAd(String slotId)
                    {
                    }

                    @Override
                    public void onDismissedAd(String slotId, boolean creditGranted)
                    {
                        // Dismissal clears the shared flag even if another ad set it, since all
                        // three delegates write the same field.
                        mIsAdDisplayed = false;
                    }

                    @Override
                    public float getVolumeForAd(String adSlotName)
                    {
                        return Cocos2dxHelper.getEffectsVolume();
                    }

                    @Override
                    public void onClickedAd(String slotId)
                    {
                    }

                });

        return mInterstitialAd;
    }

    /**
     * Creates the prestitial slot whose delegate shows the ad as soon as it has loaded, posting
     * the show to the UI thread of the application's current activity.
     */
    public PrestitialAd setupPrestitialAd()
    {
        mPrestitialAd = MeldelixAdsManager.createPrestitialAd(this, "MOB_WOT_PRE");
        if(mPrestitialAd == null)
        {
            return mPrestitialAd;
        }
        mPrestitialAd.setDelegate(new PrestitialAdDelegate()
                {
                @Override
                public void onLoadedAd(String slotId)
                {
                    // The current activity is null between onStop and the next onResume, so an ad
                    // that finishes loading while the app is in the background is not shown from
                    // here.
                    final WordTiltActivity mainActivity = (WordTiltActivity)WordTiltApplication.getInstance().getCurrentActivity();

                    if (mainActivity != null)
                    {
                        mainActivity.runOnUiThread(new Runnable()
                                {
                                @Override
                                public void run()
                                {
                                    // The field is read when the runnable runs, so it shows
                                    // whichever prestitial the latest setupPrestitialAd call
                                    // stored.
                                    if (mPrestitialAd != null)
                                    {
                                        mPrestitialAd.showIfAvailable();
                                    }
                                }
                                });
                    }
                }

                @Override
                public void onFailedToLoadAd(String slotId)
                {

                }

                    @Override
                    public void onDisplayedAd(String slotId)
                    {
                        mIsAdDisplayed = true;
                    }


                    @Override
                    public void onSkippedAd(String slotId)
                    {
                    }

                    @Override
                    public void onFailedToDisplayAd(String slotId)
                    {
                    }

                    @Override
                    public void onDismissedAd(String slotId, boolean creditGranted)
                    {
                        mIsAdDisplayed = false;
                    }

                    @Override
                    public void onSkippedAdLoad(String slotId)
                    {

                    }

                    @Override
                    public float getVolumeForAd(String adSlotName)
                    {
                        return Cocos2dxHelper.getEffectsVolume();
                    }
                });

        return mPrestitialAd;
    }

    /**
     * Same delegate wiring as setupInterstitialAd, but for a separate slot kept in mMoreGamesList;
     * it sets the same shared display flag.
     */
    public InterstitialAd setupMoreGamesList()
    {
        mMoreGamesList = MeldelixAdsManager.createInterstitialAd(this, "MOB_WOT_I12_MGL");
        if(mMoreGamesList == null)
        {
            return mMoreGamesList;
        }

        mMoreGamesList.setDelegate(new InterstitialAdDelegate()
                {
                @Override
                public void onLoadedAd(String slotId)
                {

                }

                    @Override
                    public void onFailedToLoadAd(String slotId)
                    {

                    }

                    @Override
                    public void onDisplayedAd(String slotId)
                    {
                        mIsAdDisplayed = true;
                    }

                    @Override
                    public void onSkippedAd(String slotId)
                    {
                    }

                    @Override
                    public void onFailedToDisplayAd(String slotId)
                    {
                    }

                    @Override
                    public void onDismissedAd(String slotId, boolean creditGranted)
                    {
                        mIsAdDisplayed = false;
                    }

                    @Override
                    public float getVolumeForAd(String adSlotName)
                    {
                        return Cocos2dxHelper.getEffectsVolume();
                    }

                    @Override
                    public void onClickedAd(String slotId)
                    {
                    }
                });

        return mMoreGamesList;
    }

    @Override
        protected void onResume()
        {
            Log.d(TAG, "onResume");
            super.onResume();

            AppEventsLogger.activateApp(this, Globals.AppConstants.FB_APP_ID());

            // install tracking
            WordTiltApplication.getInstance().getInstallTrackerManager().logSession(this);

            WordTiltApplication.getInstance().getGoogleAnalyticsManager().trackScreen("Game");

            // resume ad colony
            AdColony.resume(this);

            //Set Instance
            WordTiltApplication.getInstance().setCurrentActivity(this);

            //RESUMING JAVASCRIPT TIMER PART
            if (mPauseJavascriptTimersRunnable != null)
            {
                // Coming back within the delay cancels the pause: for example, paused at 0 s and
                // resumed at 60 s, the task due at 120 s never runs.
                ThreadUtils.cancelRunOnUiThreadDelayed(mPauseJavascriptTimersRunnable);
                mPauseJavascriptTimersRunnable = null;
            }
            // Cleared on every resume, so a display flag left set by an ad does not carry over
            // into the next pause.
            mIsAdDisplayed = false;

            // pauseTimers and resumeTimers act on all WebViews in the process, so a new throwaway
            // WebView reaches them; for example, resumed at 150 s after the task ran at 120 s,
            // this branch restarts the timers.
            if (mJavascriptTimersArePaused)
            {
                Log.d(TAG, "Resuming WebView timers");
                WebView view  = new WebView(this);
                view.resumeTimers();
                mJavascriptTimersArePaused = false;
            }
        }

    @Override
        protected void onPause()
        {
            super.onPause();

            AdColony.pause();

            //PREVENT JAVASCRIPT TIME FREEZE ON OTHER EVENTS
            if (!Globals.Auth.isAttemptingFBAuth())
            {
                // At most one pause task is pending: any earlier one is cancelled before the new
                // one replaces it.
                if (mPauseJavascriptTimersRunnable != null)
                {
                    ThreadUtils.cancelRunOnUiThreadDelayed(mPauseJavascriptTimersRunnable);
                }
                // The ad check happens when the task fires, not when it is scheduled, so an ad
                // shown at any point during the two minutes keeps timers running.
                mPauseJavascriptTimersRunnable = new Runnable(){
                    @Override
                    public void run()
                    {
                        //PAUSE JAVASCRIPT ONLY IF NO AD IS DISPLAY
                        if (!mIsAdDisplayed)
                        {
                            Log.d(TAG, "Pausing WebView timers");
                            WebView view  = new WebView(WordTiltActivity.this);
                            view.pauseTimers();
                            mJavascriptTimersArePaused = true;
                        }
                    }
                };
                // Nothing is scheduled while Globals.Auth.isAttemptingFBAuth() is true, so timers
                // are left running through that attempt.
                ThreadUtils.runOnUiThreadDelayed(mPauseJavascriptTimersRunnable, PAUSE_JAVASCRIPT_TIMERS_TIMER_DELAY);
            }

        }

    @Override
        public void onStop() 
        {
            // tracking activity stop
            WordTiltApplication.getInstance().getGoogleAnalyticsManager().getTracker().activityStop(this);

            // reset
            WordTiltApplication.getInstance().setCurrentActivity(null);
            // Mirrors onStart: callbacks are removed and the helper stopped only when no
            // resolution is pending, and the helper's onStop runs only once its setup has
            // completed.
            if (!mGameHelper.isExpectingResolution())
            {
                mGameHelper.getApiClient().unregisterConnectionCallbacks(mGooglePlayConnectionCallbacks);
                mGameHelper.getApiClient().unregisterConnectionFailedListener(mGooglePlayOnConnectionFailedListener);

                if (mGameHelper.isSetupDone()) { mGameHelper.onStop(); }
            }

            // super.onStop runs last, after the analytics stop, current activity reset and helper
            // shutdown.
            super.onStop();
        }

    @Override
        protected void onDestroy()
        {
            Log.d(TAG, "onDestroy");


            // Since the application hold the mInstance, we need to set the 
            // application context again.
            CXXContext.setAndroidContext(
                    WordTiltApplication.getInstance().getApplicationContext());

            super.onDestroy();

            // DO NOT SET THAT activity to NULL, because it's a singleton
        }

    @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) 
        {
            super.onActivityResult(requestCode, resultCode, data);

            // Google Play request codes are handled by the GameHelper only;
            // if it throws, the result is still offered to the other handlers
            try
            {
                // Request code 9001 and both the achievement and leaderboard screen codes go to
                // the GameHelper; the two branches do the same thing and return before the other
                // handlers.
                if (requestCode == 9001)
                {
                    mGameHelper.onActivityResult(requestCode, resultCode, data);
                    return;
                }
                else if (requestCode == AchievementService.ACHIEVEMENT_SCREEN_REQUEST_CODE || requestCode == LeaderboardService.LEADERBOARD_SCREEN_REQUEST_CODE)
                {
                    mGameHelper.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
            catch(Exception e)
            {
                // A failure here is reported to Crittercism and logged with the request and result
                // codes, then the result is offered to the handlers below.
                Crittercism.logHandledException(e);
                Log.e(TAG, "Crash for Google Play WordTiltActivity.onActivityResult() RQC=" + requestCode + " RTC=" + resultCode, e);
            }

            // Each handler has its own try block, so one that throws does not stop the next; a
            // result that is not claimed above is passed to MiSocial only once it is initialized,
            // and to the economy manager only once it has started.
            try
            {
                if (MiSocial.isInitialized()) {
                    MiSocial.handleActivityResult(requestCode, resultCode, data);
                }
            }
            catch(Exception e)
            {
                Crittercism.logHandledException(e);
                Log.e(TAG, "Crash for MiSocial WordTiltActivity.onActivityResult() RQC=" + requestCode + " RTC=" + resultCode, e);
            }

            try
            {
                if (EconomyManager.getSharedManager().hasStarted()){
                    EconomyManager.getSharedManager().handleActivityResult(requestCode, resultCode, data);
                }
            }
            catch(Exception e)
            {
                Crittercism.logHandledException(e);
                Log.e(TAG, "Crash for EconomyManager WordTiltActivity.onActivityResult() RQC=" + requestCode + " RTC=" + resultCode, e);
            }
        }
    private void handleIntent(Intent intent)
    {
        if(intent == null)
        {
            return;
        }
        // Only intents with this action carry notification data; any other intent, including a
        // plain launcher start, is ignored.
        if("com.meldelix.drop7.NOTIFICATION".equals(intent.getAction()))
        {
            Bundle data = intent.getExtras();
            if(data != null)
            {
                // The extra holds a JSON object as a string, parsed later on the UI thread.
                final String notificationData = data.getString(NOTIF_DATA_KEY);
                // Parsing and forwarding run on the UI thread; malformed JSON or a wrongly typed
                // field only logs an error and drops the tap.
                ThreadUtils.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        try
                        {
                            JSONObject obj = new JSONObject(notificationData);

                            // An "et" entry selects the push path, where only its integer event
                            // type is passed on; getInt throws if the value is not a number, which
                            // lands in the catch.
                            if(obj.has("et"))
                            {
                                int eventType = obj.getInt("et");
                                Log.i(TAG , "user clicked on push notif eventType=" + eventType);
                                Globals.NotificationManager.onPushNotificationClicked(eventType);
                            }
                            else
                            {
                                // Missing fields fall back to defaults: for example,
                                // {"ID":"a","Family":"f"} has no QueuedTimestamp, so optLong gives
                                // 0 and the manager receives "0".
                                String notificationId = obj.optString(NOTIF_DATA_ID_KEY);
                                String family = obj.optString(NOTIF_DATA_FAMILY_KEY);
                                long queuedTimestamp = obj.optLong(NOTIF_DATA_QUEUED_TIMESTAMP_KEY);
                                Log.i(TAG , "user clicked on notif id=" + notificationId + ", family=" + family + ", queuedTimestamp=" + queuedTimestamp);
                                Globals.NotificationManager.onNotificationClicked(notificationId, family, Long.toString(queuedTimestamp));
                            }
                        }
                        catch(Exception e)
                        {
                            Log.e(TAG , "Could not parse userData from intent extras", e);
                        }
                    }
                });
            }
        }
    }


    /**
     * Returns a GoogleApiClient.
     */
    public GoogleApiClient getGoogleApiClient()
    {
        // Returns null until onCreate has created the helper.
        return mGameHelper != null ? mGameHelper.getApiClient() : null;
    }

    /**
     * Returns a GameHelper.
     */
    public GameHelper getGameHelper()
    {
        return mGameHelper;
    }

    @Override
    public void onSignInFailed(GameHelper.SignInFailureReason reason)
    {
        // A null reason is logged as a manual deny; either way the achievement status is
        // rechecked.
        if (reason != null)
        {
            final String errorCodeMessage = GameHelperUtils.errorCodeToString(reason.getServiceErrorCode());
            Log.d(TAG, String.format("Google Play failed to sign in. (%s)", errorCodeMessage));
        }
        else
        {
            Log.d(TAG, "Google Play did not sign in. (Manual deny)");
        }

        Globals.AchievementService.tryAchievementAuthenticationStatusHasChanged();
    }

    /**
     * Returns null before the first onCreate; afterwards it can return a destroyed activity, since
     * sInstance is not reset.
     */
    public static WordTiltActivity getInstance()
    {
        return WordTiltActivity.sInstance;
    }

    /** True while the application holds this activity as current, from onResume until onStop. */
    public static boolean isActive()
    {
        return sInstance != null && WordTiltApplication.getInstance().getCurrentActivity() == sInstance;
    }

    /**
     * Calls the same achievement status refresh as onSignInFailed, so the service is updated on
     * success and on failure alike.
     */
    @Override
    public void onSignInSucceeded()
    {
        Log.d(TAG, "Google Play's sign in great succeeded.");
        Globals.AchievementService.tryAchievementAuthenticationStatusHasChanged();
    }
}
