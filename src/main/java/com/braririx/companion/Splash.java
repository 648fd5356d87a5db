/*
 * Shows a splash image with a small progress dialog, prepares the database and then sends the user
 * to the right first screen. onCreate compares the version stored under "app.version" with the
 * installed one and takes one of three paths: first install, upgrade, or normal launch. On first
 * install and normal launch it sets up the database at once and starts SplashTask. On an upgrade
 * SetupDatabase does the setup in the background and starts SplashTask when it finishes.
 * SplashTask waits, starts a sync and routes through startFirstActivity, either at once or later
 * through onSyncDone. routeToMainPage races a billing inventory check against a five-second timer,
 * and hasBeenRouted lets only the first of them start a main grid.
 */
package com.braririx.companion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.billing.util.IabHelper;
import com.braririx.companion.billing.util.IabResult;
import com.braririx.companion.billing.util.Inventory;
import com.braririx.companion.billing.util.PregnancyCompanionBillingUtils;
import com.braririx.companion.main.MainGrid16;
import com.braririx.companion.main.MainGrid9;
import com.braririx.companion.network.SyncHelper;
import com.braririx.companion.notification.AlarmReceiver;

import java.io.IOException;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

public class Splash extends Activity implements SplashListener {

    private final static String TAG = "pregcomp.Splash";

    /**
     * Returned to the crash manager from onCrashesFound whenever it finds stored crash reports.
     */
    private final static boolean AUTO_SEND_CRASHES = true;

    /**
     * Milliseconds SplashTask sleeps before onPostExecute runs, so 2000 keeps the splash up for
     * about two seconds.
     */
    private static final long SPLASH_INTERVAL = 2000;

    /**
     * Set from the package's versionName in onCreate; if that lookup fails it stays "UNKNOWN", and
     * that string is what gets stored under "app.version".
     */
    String currentApplicationVersion = "UNKNOWN";

    /**
     * Created only on the upgrade path and dismissed in SetupDatabase.onPostExecute.
     */
    ProgressDialog upgradeDialog;
    MyProgressDialog splashDialog;

    /**
     * Makes startFirstActivity act once, although SplashTask.onPostExecute, onSyncDone and
     * onUserInteraction can all call it.
     */
    private boolean mFinishing = false;

    /**
     * Stays null until a SplashTask is started, which onUserInteraction uses to ignore touches
     * while an upgrade is running.
     */
    SplashTask mTask;
    SplashListener mListener;

    SharedPreferences preferences;
    private String lastInstalledApplicationVersion = "UNKNOWN";
    /**
     * Paired with hasBeenRouted so that only the first of the billing callback and the timeout
     * starts a main grid.
     */
    private static final Object routingLock = new Object();
    /**
     * Created only when routeToMainPage takes the Google Play path, and disposed in onDestroy.
     */
    private IabHelper billingHelper = null;
    private boolean hasBeenRouted = false;

    /**
     * Any touch skips the splash wait and routes at once. A cancelled AsyncTask does not run
     * onPostExecute, so initialSync is skipped on this path. While an upgrade still sets up the
     * database there is no wait yet, and a touch does nothing.
     */
    public void onUserInteraction() {
        if (mTask == null) return;
        // cancel(true) interrupts the sleeping background thread, and the empty catch in
        // doInBackground absorbs the interrupt.
        mTask.cancel(true);
        startFirstActivity();
    }

    /**
     * Registers with the crash manager each time the activity resumes, passing the app id and the
     * auto-send answer.
     */
    private void checkForCrashes() {
        CrashManager.register(this, Utils.HOCKEY_APP_ID, new CrashManagerListener() {
            @Override
            public Boolean onCrashesFound() {
                return AUTO_SEND_CRASHES;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        checkForCrashes();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The Flurry session opened here is closed in onStop.
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);

        // Sets the notification alarm every time the activity becomes visible.
        AlarmReceiver.setNotificationAlarm(this);
    }

    @Override
    protected void onDestroy() {
        if (billingHelper != null) billingHelper.dispose();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

        // splashDialog is always created in onCreate, so it exists by the time onStop runs, even
        // on the upgrade path where it was only hidden.
        splashDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView splash;
        splash = new ImageView(this);
        splash.setBackgroundResource(R.drawable.splash);
        setContentView(splash);


        // The dialog is pinned to the bottom, and params.y = 100 lifts it 100 pixels from that
        // edge so it sits over the lower part of the splash image.
        splashDialog = MyProgressDialog.show(this, null, null);
        splashDialog.getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams params = splashDialog.getWindow().getAttributes();
        params.y = 100;
        splashDialog.getWindow().setAttributes(params);

        try {
            currentApplicationVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("db", "Could not lookup current application version");
        }

        preferences = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);

        // "0.0" comes back when no version is stored yet. "app.version" is written after the
        // first install's setup and by SetupDatabase.
        lastInstalledApplicationVersion = preferences.getString("app.version", "0.0");

        // Example: a stored "0.0" means first install; a stored "1.2" with an installed "1.3"
        // takes the upgrade branch; equal strings take the normal branch.
        if (lastInstalledApplicationVersion.equals("0.0")) {
            // On first install the database is set up on the UI thread before the version is
            // recorded.
            databaseSetup();
            preferences.edit().putString("app.version", currentApplicationVersion).commit();

            mTask = new SplashTask();
            mTask.execute();
        } else if (!lastInstalledApplicationVersion.equals(currentApplicationVersion)) {

            // Hidden rather than dismissed so that only the upgrade dialog is visible; onStop
            // dismisses it later.
            if (splashDialog != null) {
                splashDialog.hide();
            }

            upgradeDialog = ProgressDialog.show(this, "Preparing", "Upgrading application...", true);

            // mTask stays null until this finishes, so no SplashTask and no touch routing happen
            // during the upgrade.
            new SetupDatabase().execute();
        } else {
            databaseSetup();

            mTask = new SplashTask();

            mTask.execute();
        }
    }

    /**
     * Gets the shared helper through the application context, creates the database, then opens and
     * closes it once. An IOException becomes an Error that nothing here catches, and an
     * SQLException is rethrown unchanged.
     */
    void databaseSetup() {
        DataBaseHelper myDbHelper;
        myDbHelper = DataBaseHelper.getInstance(this.getApplicationContext());
        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        try {
            myDbHelper.openDataBase();
            myDbHelper.close();
        } catch (SQLException sqle) {
            throw sqle;
        }
    }

    /**
     * Hides the splash dialog, clears SyncHelper's syncing flag and then asks it to sync.
     */
    void initialSync() {
        if (splashDialog != null) {
            splashDialog.hide();
        }

        SyncHelper.getInstance(this).setIsSyncing(false);
        SyncHelper.getInstance(this).sync();

    }

    class SplashTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // An interrupt from onUserInteraction's cancel(true) ends the sleep early, and the
            // task then returns normally.
            try {
                Thread.sleep(SPLASH_INTERVAL);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            initialSync();
            // A non-null timestamp routes right away; null leaves routing to onSyncDone.
            String systemDataLastSyncedAt = PregnancyHelper.getInstance(getApplicationContext()).systemDataLastSyncedAt();

            if (systemDataLastSyncedAt != null) {
                startFirstActivity();
            }

            //If systemDataLastSyncedAt == null, SplashListener should kick in and do startFirstActivity()
        }
    }

    /**
     * Chooses the first screen from two preferences. Setup not done with terms agreed opens
     * Welcome. Setup not done with terms not agreed opens TOS. Setup done with terms agreed goes
     * to routeToMainPage. Setup done with terms not agreed opens TOS carrying the "message" extra.
     */
    void startFirstActivity() {
        if (!mFinishing) {
            mFinishing = true;

            boolean completedSetup = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE).getBoolean("completed_setup", false);
            boolean tosAgreed = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE).getBoolean("do_not_show_tos", false);

            if (!completedSetup) {
                if (tosAgreed) {
                    Intent intent = new Intent(this, Welcome.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, TOS.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

                // Finishing removes the splash from the back stack, so pressing Back from Welcome
                // or TOS does not return here.
                finish();
            } else {
                if (tosAgreed) {
                    // No finish() on this branch, because the routing methods finish the activity
                    // themselves once a grid is chosen.
                    routeToMainPage();
                } else {
                    Intent intent = new Intent(this, TOS.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    checkExtras(intent);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onSyncDone() {
        startFirstActivity();

    }

    /**
     * Without Google Play support it goes straight to MainGrid9. Otherwise billing setup and an
     * inventory query run while a five-second timer runs in parallel, and whichever reaches a
     * routing method first decides the screen.
     */
    private void routeToMainPage() {
        if (!PregnancyCompanionBillingUtils.isGooglePlaySupported(this)) {
            routeToMainGrid9();
        } else {
            //Check if the user has bought the full version of the app
            billingHelper = new IabHelper(this, "YOUR_BASE64_PUBLIC_KEY");
            billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        routeToMainGrid9();
                    } else {
                        billingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                // A null inventory, as from a failed query, counts as not bought.
                                if (inventory != null && inventory.hasPurchase("full_version")) {
                                    //This user has already bought the app, taaaa daaa!
                                    routeToMainGrid16();
                                } else {
                                    //This guy hasn't bought the app yet
                                    routeToMainGrid9();
                                }
                            }
                        });
                    }
                }
            });

            //Sometimes Google Play can hang up on us, let's timeout
            (new AsyncTask<Void, Void, Void>() {
                // Example: if the purchase is found at 2 s, MainGrid16 starts and this timer's
                // call does nothing at 5 s; if the inventory only arrives at 6 s, MainGrid9 has
                // already started.
                private final long timeout = 5000; //5 seconds
                @Override
                public Void doInBackground(Void... arg0) {
                    try {
                        Thread.sleep(timeout);
                    } catch (Exception ex) {}

                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    routeToMainGrid9();
                }
            }).execute();
        }
    }

    private void routeToMainGrid9() {
        // Whichever routing call comes first sets hasBeenRouted, and every later call on this
        // activity does nothing.
        synchronized (routingLock) {
            if (!hasBeenRouted) {
                hasBeenRouted = true;

                Intent intent = new Intent(this, MainGrid9.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                checkExtras(intent);
                startActivity(intent);
                finish();
            }
        }
    }

    private void routeToMainGrid16() {
        synchronized (routingLock) {
            if (!hasBeenRouted) {
                hasBeenRouted = true;

                Intent intent = new Intent(this, MainGrid16.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                checkExtras(intent);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Forwards the "message" extra from the launching intent only when a bundle exists and the
     * message is non-empty.
     */
    private void checkExtras(Intent intent) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String message = bundle.getString("message");
            if (!TextUtils.isEmpty(message)) {
                intent.putExtra("message", message);
            }
        }
    }

    /**
     * Used only on the upgrade path: runs databaseSetup off the UI thread behind the upgrade
     * dialog.
     */
    class SetupDatabase extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            databaseSetup();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The new version is written only after setup returns, so if databaseSetup throws, the
            // old value remains and the next launch takes the upgrade path again.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("app.version", currentApplicationVersion);
            editor.commit();

            upgradeDialog.dismiss();

            // SplashTask starts only now, which is also when onUserInteraction begins responding.
            mTask = new SplashTask();

            mTask.execute();
        }
    }
}
