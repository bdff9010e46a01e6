/*
 * Connects a Cocos2d-x game running in native code to Android services. onCreate registers the
 * activity with AndroidNDKHelper as the receiver, so native calls land on the public methods that
 * take a JSONObject. Those methods show interstitial ads, open store pages and the rating dialog,
 * submit scores, unlock achievements and open the Play Games screens. They share a static
 * reference to the activity, one interstitial reused across shows, and a GoogleApiClient whose
 * connection state picks the path each Games call takes. Connection failures go through a
 * resolution intent or an error dialog, guarded by a single flag so only one attempt is open at a
 * time.
 */
package com.dorsalor.jewelrushsaga;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easyndk.classes.AndroidNDKHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityANDROID extends Cocos2dxActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    /**
     * Static handle to the live activity, assigned in onCreate. It stays null until then, so
     * getBasicContext and every runOnUiThread call made through it need onCreate to have run
     * first.
     */
    public static MainActivityANDROID me;
    public static AdView adView;
    public static InterstitialAd interstitial;

    /**
     * Counts calls to mostraFullscreenAdJNI, starting at 1. It is static, so the count lives as
     * long as the process, not as long as one activity instance.
     */
    static int numeroPropaganda = 1;

    /**
     * Subject name of the certificate Android tools use to sign debug builds. isDebuggable
     * compares each signing certificate against it.
     */
    private static final X500Principal DEBUG_DN = new X500Principal(
            "CN=Android Debug,O=Android,C=US");

    static {
        // Loads the native game library when the class is first used, before any instance or
        // native callback exists.
        System.loadLibrary("cocos2djs");
    }

    public void eventTrack(final String name, final String category,
                              final String label) {
    }

    public void bannerShowJNI(final JSONObject prms) {
        me.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    public void bannerHideJNI(final JSONObject prms) {
        MainActivityANDROID.me.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    static LinearLayout ll;

    AdRequest adRequest;

    /**
     * Schedules a show of the preloaded interstitial. The ad is not shown at once: a timer on the
     * UI thread waits three seconds and then shows it only if loading has finished. Nothing is
     * queued for later, so if the ad is still loading when the timer ends, this request is
     * dropped.
     */
    public void mostraFullscreenAdJNI(final JSONObject prms) {

        Log.d("AD", "SHOWING AD");

        // Resets a zero count to 1 before the modulo test. The count could only reach zero by
        // wrapping past the int maximum.
        if (numeroPropaganda == 0) {
            numeroPropaganda = 1;
        }

        // Any int modulo 1 is 0, so every call enters this branch. For example, calls with the
        // count at 1, 2 and 3 each schedule a show.
        if ((numeroPropaganda % 1) == 0) {

            me.runOnUiThread(new Runnable() {
                public void run() {

                    // The interval equals the total time, so the only callback of interest is
                    // onFinish after 3000 ms. CountDownTimer needs a thread with a looper, which
                    // is why it is started inside the UI-thread runnable.
                    new CountDownTimer(3000, 3000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // isLoaded guards against showing an ad that has not arrived yet or
                            // was already shown and not reloaded. The reload after each show
                            // happens in the listener's onAdClosed.
                            if (interstitial.isLoaded())
                                interstitial.show();
                        }
                    }.start();

                }
            });

        }

        // Runs on the calling thread right after the UI work is posted, so it is counted before
        // the timer fires.
        numeroPropaganda++;
    }

    public void showExitAdJNI(final JSONObject prms) {

    }

    /**
     * Tries the Play Store app's market scheme first. If no installed app can handle that URI,
     * startActivity throws ActivityNotFoundException and the same search opens as a web URL in a
     * browser instead.
     */
    public void showAllAppsJNI(final JSONObject prms) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:ExamplePublisher")));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/search?q=pub:ExamplePublisher")));

        }

    }

    public void analyticsScreen(final JSONObject prms) {

    }

    public void analyticsEvent(final JSONObject prms) {

    }

    public void showRateApp(final JSONObject prms) {
        final String appPackageName = getPackageName();

        try {

            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appPackageName)));

        }

    }

    /**
     * AppRater.showRateDialog builds a dialog, so it is posted to the UI thread, since native
     * calls arrive off it.
     */
    public void showRateDialog(final JSONObject prms) {

        me.runOnUiThread(new Runnable() {
            public void run() {
                AppRater.showRateDialog(me);
            }
        });

    }


    public void helloNative(final JSONObject prms) {
        Log.i("TAG", " this is method: helloNative in native Android, prms: "
                + prms.toString());

    }

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Passes the activity to AppRater on each launch, before any native call can ask for the
        // rating dialog.
        AppRater.app_launched(this);

        // Registers this activity as the target for native calls. The JSONObject methods below can
        // be called only after this line.
        AndroidNDKHelper.SetNDKReciever(this);

        // Must come before the interstitial is created, because the InterstitialAd constructor and
        // later UI-thread posts use me.
        me = this;

        LinearLayout.LayoutParams basicMatch = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // A single InterstitialAd serves the whole session. After each close, onAdClosed reloads
        // it with the same request instead of creating a new one.
        interstitial = new InterstitialAd(me);

        interstitial.setAdUnitId(getString(R.string.admob_interstitial));

        // The request is kept in a field so that onAdClosed can reuse it. Emulators and the listed
        // devices get test ads instead of live ones.
        adRequest = new AdRequest.Builder() //
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("3CBF20A270E1F983ADF0280CE39CFD92")
                .addTestDevice("3DF8B415A1C77A52F1F425E5A0E77751")
                .addTestDevice("D26F4D887E934CB07C6545CC8D7474A3")
                .build();

        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                {
                    // Guards the reload in case either field is null when the callback fires.
                    // Without the reload, isLoaded would stay false after the first show and no
                    // later ad would appear.
                    if (interstitial != null && adRequest != null) {
                        interstitial.loadAd(adRequest);
                    }
                }
            }

            @Override
            public void onAdOpened() {

                // Reports the ad opening through eventTrack, passing an event name, a category and
                // a label.
                eventTrack("ad open", "ads", "ads open");

            }

        });


        // Requests the Plus and Games APIs with their scopes. Connection results come back to
        // onConnected or onConnectionFailed on this activity. The same builder chain is repeated
        // wherever the client is recreated.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
                .addScope(Games.SCOPE_GAMES).build();
        mGoogleApiClient.connect();


        // The overlay layout is added on top of the Cocos2d-x content view. It has to be attached
        // before findViewById can find the +1 button inside it.
        LinearLayout ll = (LinearLayout) this.getLayoutInflater().inflate(
                R.layout.basiclayout, null, true);
        this.addContentView(ll, basicMatch);

        // Find the Google+ PlusOneButton in the layout and set click listener.
        plusOneButton = findViewById(R.id.plus_one_button);
        // Annotation and size are set as raw ints here rather than named constants.
        plusOneButton.setAnnotation(1);
        plusOneButton.setSize(2);

        // The button stays hidden until onConnected shows it, or until native code calls
        // plusOneButtonVisible.
        plusOneButton.setVisibility(View.GONE);

        plusOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                eventTrack("button click", "button", "gplus");


            }
        });

    }

    /**
     * Reassigned by showAchievements and showLeaderboard when they find it neither connected nor
     * connecting. The other methods always read the current instance.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onDestroy() {
        // Disconnects whichever client instance is current at destruction time.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }


    @Override
    public void onConnected(Bundle connectionHint) {


        // Runs when the client connects, whether from onCreate, a resolution retry or a rebuilt
        // client. The +1 button is shown and initialized only here.
        Toast.makeText(me,
                "Google Play games enabled, now you can see RANK and ACHIEVEMENTS", Toast.LENGTH_LONG).show();

        try {

            plusOneButton.setVisibility(View.VISIBLE);
            // The second argument is the activity request code for the +1 flow. Any exception from
            // initialize is shown to the user as a toast instead of crashing the activity.
            plusOneButton.initialize("https://market.android.com/details?id="
                    + getPackageName(), 0);

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "error XXX: "+e, Toast.LENGTH_LONG)
                    .show();

        }
    }

    /**
     * True while a resolution activity or error dialog is open. It stops onConnectionFailed from
     * starting a second one. onActivityResult and onDialogDismissed clear it.
     */
    private boolean mResolvingError = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Only results for REQUEST_RESOLVE_ERROR matter here. The achievements screen (code 0) and
        // the leaderboard screen (code 1) also return here but are ignored.
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            mResolvingError = false;

            if (resultCode == RESULT_OK) {
                // After the user resolves the problem, the connection is retried, but only if no
                // attempt is already running or done.
                if (!mGoogleApiClient.isConnecting()
                        && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    private static final int REQUEST_RESOLVE_ERROR = 1001;

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failure that arrives while a resolution is open is ignored. The retry in
        // onActivityResult or the next failure handles it.
        if (!mResolvingError) {
            if (result.hasResolution()) {
                try {
                    // Set before launching, so a failure callback arriving during the launch sees
                    // the flag already set.
                    mResolvingError = true;
                    result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {

                    // If the resolution intent cannot be sent, the connection is retried at once.
                    // The flag stays true, so a further failure is ignored until it is cleared.
                    mGoogleApiClient.connect();
                }
            } else {

                // Without a resolution, Play Services' error dialog is shown. Dismissing it clears
                // the flag through onDialogDismissed.
                showErrorDialog(result.getErrorCode());
                mResolvingError = true;
            }
        }
    }

    private static final String DIALOG_ERROR = "dialog_error";

    /**
     * The error code travels in the fragment's arguments bundle, so the fragment can rebuild the
     * dialog if it is recreated.
     */
    private void showErrorDialog(int errorCode) {

        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putInt(DIALOG_ERROR, errorCode);
        dialogFragment.setArguments(args);
        dialogFragment.show(getFragmentManager(), "errordialog");
    }

    /**
     * Static nested class, so the framework can recreate it without an outer instance. It reaches
     * the activity through getActivity instead.
     */
    public static class ErrorDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int errorCode = getArguments().getInt(DIALOG_ERROR);
            // Uses REQUEST_RESOLVE_ERROR as the request code, so any activity the dialog launches
            // reports back to the matching branch of onActivityResult.
            return GooglePlayServicesUtil.getErrorDialog(errorCode,
                    this.getActivity(), REQUEST_RESOLVE_ERROR);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            ((MainActivityANDROID) getActivity()).onDialogDismissed();
        }
    }

    public void onDialogDismissed() {
        mResolvingError = false;
    }

    // call jni to submit leaderboard
    public void submitScore(final JSONObject prms) {

        try {
            // Expects an int field "score" in prms. A missing key or non-int value throws
            // JSONException, which is caught and only printed.
            Games.Leaderboards.submitScore(mGoogleApiClient,getString(R.string.leaderboard_leaderboard),prms.getInt("score"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // call achivements
    public void unlockAchievement(final JSONObject prms) {
        // Nothing happens, and nothing is queued, when the client is not connected at call time.
        if (mGoogleApiClient.isConnected()) {

            try {

                // Each key is checked in turn, so a value matching none of the five names unlocks
                // nothing. A missing "unlock" key throws JSONException and is reported through
                // eventTrack.
                if (prms.get("unlock").toString().equals("apprentice")) {
                    Log.d("UNLOCK", "UNLOCK java ac1");
                    Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_apprentice));
                }
                if (prms.get("unlock").toString().equals("beginner")) {
                    Log.d("UNLOCK", "UNLOCK java ac2");
                    Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_beginner));
                }
                if (prms.get("unlock").toString().equals("experienced")) {
                    Log.d("UNLOCK", "UNLOCK java ac3");
                    Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_experienced));
                }
                if (prms.get("unlock").toString().equals("professional")) {
                    Log.d("UNLOCK", "UNLOCK java ac4");
                    Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_professional));
                }
                if (prms.get("unlock").toString().equals("master")) {
                    Log.d("UNLOCK", "UNLOCK java ac5");
                    Games.Achievements.unlock(mGoogleApiClient,getString(R.string.achievement_master));
                }

            } catch (JSONException e) {
                eventTrack("achievement unlock", "DEBUG", "error: "+e);
                e.printStackTrace();
            }

        }

    }

    // ACHIEVEMENTS SHOW
    public void showAchievements(final JSONObject prms) {

        // Three states: still connecting shows a toast, connected opens the screen, anything else
        // starts a fresh connection. No screen opens on that last call. The user has to call again
        // once onConnected fires.
        if (mGoogleApiClient.isConnecting()) {
            Log.d("xxx", "x: conectado");
            // JNI calls arrive on the GL thread, which has no looper for a toast.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(),"Connecting to Google Play Services, wait some seconds the login message", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            if (mGoogleApiClient.isConnected()) {
                startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 0);

            } else {
                // Replaces the field with a new client instead of reconnecting the old one.
                // Callbacks from the new instance reach this activity the same way.
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).addApi(Plus.API)
                        .addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
                        .addScope(Games.SCOPE_GAMES).build();
                mGoogleApiClient.connect();
            }

        }

    }

    // LEADER BOARD

    public void showLeaderboard(final JSONObject prms) {
        if (mGoogleApiClient.isConnecting()) {
            Log.d("xxx", "x: conectado");
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(),"Still connecting to Google Play Services, wait some seconds the login message", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Request code 1 lets onActivityResult tell this screen apart from the resolution
            // flow. The leaderboard id comes from the same string resource that submitScore uses.
            if (mGoogleApiClient.isConnected()) {
                startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,getString(R.string.leaderboard_leaderboard)), 1);

            } else {
                Log.d("xxx", "x: DESconectado");
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).addApi(Plus.API)
                        .addScope(Plus.SCOPE_PLUS_LOGIN).addApi(Games.API)
                        .addScope(Games.SCOPE_GAMES).build();
                mGoogleApiClient.connect();
            }

        }

    }

    /**
     * Returns true when any signing certificate's subject equals DEBUG_DN. Returns false if none
     * match, if the package lookup fails, or if a certificate cannot be parsed.
     */
    private boolean isDebuggable(Context ctx) {
        boolean debuggable = false;

        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signatures[] = pinfo.signatures;

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            for (int i = 0; i < signatures.length; i++) {
                ByteArrayInputStream stream = new ByteArrayInputStream(
                        signatures[i].toByteArray());
                X509Certificate cert = (X509Certificate) cf
                        .generateCertificate(stream);
                // Each signature is parsed as X.509 and compared by subject. The loop stops at the
                // first match, so later certificates are not examined.
                debuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);
                if (debuggable)
                    break;
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (CertificateException e) {

        }
        return debuggable;
    }

    /**
     * Gives static callers a Context without passing one in. Returns null before onCreate has run.
     */
    public static Context getBasicContext() {
        return me;
    }

    private PlusOneButton plusOneButton;

    public void plusOneButtonVisible(final JSONObject prms) throws Exception {

        // Reads "boolean" as a string, so both a JSON true and the text "true" give visible. A
        // missing key throws JSONException out to the caller.
        final boolean visible = prms.get("boolean").toString().equals("true")
                || prms.get("boolean").toString() == "true";
        // Views may only be touched on the UI thread; JNI calls arrive on the GL thread.
        runOnUiThread(new Runnable() {
            public void run() {
                if (visible) {

                    plusOneButton.setVisibility(View.VISIBLE);

                } else {
                    plusOneButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Posts an empty runnable to the Cocos2d-x GL thread. Throws only if prms handling elsewhere
     * does.
     */
    public void showBigAds(final JSONObject prms) throws Exception {
        runOnGLThread(new Runnable() {
            public void run() {

            }
        });

    }

}
