/*
 * Handles a broadcast for one stored drug reminder and, when reminders are enabled, posts a
 * medicine notification that opens the splash screen. It finds the drug row from the id in the
 * intent and the user id kept in default preferences. It then checks a global on/off switch in a
 * separate preferences file, then the row's own Reminder column, before notifying.
 */
package com.valmerio.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valmerio.app.R;
import com.valmerio.app.SplashActivity;
import com.valmerio.app.database.DataBaseWrapper;

public class MyReceiver extends BroadcastReceiver {
    private DataBaseWrapper myDb;
    private Cursor mCursor;
    private SharedPreferences prefrences;

    @Override
    public void onReceive(Context context, Intent intent) {
        String mydbId = intent.getStringExtra("DbId");

        myDb = new DataBaseWrapper(context);

        prefrences = PreferenceManager.getDefaultSharedPreferences(context);
        // DbId arrives as a string. A missing extra becomes the text "null", which parseInt
        // rejects with NumberFormatException.
        int mGetId = Integer.parseInt(String.valueOf(mydbId));
        // UserId reads as 0 when it was never saved.
        mCursor = myDb.get_DrugsRecoerd(prefrences.getInt("UserId", 0),
                mGetId);

        // MODE_MULTI_PROCESS asks for the file to be reloaded so values written by another process
        // are seen. setReminder defaults to true, so reminders stay on until it is stored as
        // false.
        SharedPreferences p_reminder = context.getSharedPreferences("r_pref", Context.MODE_MULTI_PROCESS);
        boolean isReminder = p_reminder.getBoolean("setReminder", true);
        Log.d("tag", "===> reminder status in ::" + isReminder);
        if (isReminder) {

            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                // Only the first row is checked, and its Reminder column must hold the text true
                // in any letter case.
                if (mCursor.getString(mCursor.getColumnIndex("Reminder")).equalsIgnoreCase("true")) {
                    NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context);
                    Intent in = new Intent(context, SplashActivity.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Request code 0 and no flags mean every reminder reuses one PendingIntent for
                    // the same SplashActivity intent.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, in, 0);
                    Notification mNote = mBuilder.setSmallIcon(R.drawable.ic_launcher)
                            .setTicker("ValmeRio").setWhen(0)
                            .setAutoCancel(true)
                            .setContentTitle("ValmeRio")
                            .setStyle(new NotificationCompat.BigTextStyle().bigText("Time to take Medicine !!!"))
                            .setContentIntent(pendingIntent)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                            .setContentText("Time to take Medicine !!!").build();
                    // Adds auto-cancel plus default sound and vibration on top of what the builder
                    // already set.
                    mNote.flags |= Notification.FLAG_AUTO_CANCEL;
                    mNote.defaults |= Notification.DEFAULT_SOUND;
                    mNote.defaults |= Notification.DEFAULT_VIBRATE;
                    // Every reminder uses id 0, so a new notification replaces any still on
                    // screen.
                    notiManager.notify(0, mNote);
                }
            }
        }
        // Reached on every path, including when reminders are off or no row matched, so the cursor
        // is always released.
        mCursor.close();
    }
}
