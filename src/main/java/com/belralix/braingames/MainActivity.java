package com.belralix.braingames;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belralix.braingames.alarm.AlarmReceiver;

/**
 * The launcher and the reminder's target: schedules the daily reminder, then opens the menus.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags 0, as AlarmReceiver's own PendingIntent: one alarm, replaced on each start.
        PendingIntent alarm = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first reminder comes one day after this launch and then daily, so each launch pushes
        // the next reminder a full day out.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarm);
        startActivity(new Intent(this, MenuActivity.class));
        // Finished so that back from the menus leaves the app instead of returning to this empty
        // screen.
        finish();
    }
}
