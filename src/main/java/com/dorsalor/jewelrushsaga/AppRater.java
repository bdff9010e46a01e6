/*
 * Decides when to ask the player to rate the game, and shows that request. app_launched counts
 * launches and keeps the first launch time in the "apprater" preferences, then calls
 * showRateDialog once both seven launches and three days since the first launch have passed. In
 * showRateDialog, the Rate and No buttons set the dontshowagain flag, which makes app_launched
 * return at once from then on. Remind me later leaves every stored value as it was, so the next
 * launch meets both limits again and prompts again.
 */
package com.dorsalor.jewelrushsaga;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    private static final String PREFS = "apprater";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";

    // Counts this launch; once enough launches and days have passed since the first launch, and the
    // player has not declined, the rate dialog is shown.
    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Once the flag is set, launches are no longer counted either.
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }

        long now = System.currentTimeMillis();
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        // The current time is the default only while nothing is stored, so the first launch time
        // is written once and then kept.
        long firstLaunch = prefs.getLong("date_firstlaunch", now);
        prefs.edit().putLong("launch_count", launchCount)
                .putLong("date_firstlaunch", firstLaunch).apply();

        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && now >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context);
        }
    }

    public static void showRateDialog(final Context context) {
        final String appName = context.getString(R.string.app_name);
        // One editor is created before the dialog is shown and is shared by both button listeners.
        final SharedPreferences.Editor editor =
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();

        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy playing " + appName
                        + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(DONT_SHOW_AGAIN, true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Remind me later", null)
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
