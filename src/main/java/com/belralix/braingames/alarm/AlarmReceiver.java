/*
 * Counts alarm broadcasts in shared preferences and, while notifications are on, posts a reminder
 * that opens the main screen on every third counted alarm; onReceive keeps the counter and
 * showNotification only builds and posts the notice.
 */
package com.belralix.braingames.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.belralix.braingames.MainActivity;
import com.belralix.braingames.R;
import com.belralix.braingames.util.SharePrefer;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharePrefer sharePrefer = new SharePrefer(context);
		int alert = sharePrefer.restoringPreferencesInt("alert", "alert", "0");
		String noti = sharePrefer.restoringPreferencesStr("noti", "noti", "1");
		// The flag defaults to "1", so counting runs unless some other code has saved a different
		// value; with it off the counter stays frozen.
		if(noti.equals("1")){
			alert++;
			sharePrefer.savingPreferences("alert", "alert", alert+"");
			// notify on every third alarm
			if(sharePrefer.restoringPreferencesInt("alert", "alert", "0")%3==0){
				// With the counter going 1, 2, 3, only the third call gets here, then the sixth,
				// the ninth and so on.
				showNotification(context);
			}
		}

	}

	public void showNotification(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_notifi)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.menu_daily)).setAutoCancel(true)
				.setContentIntent(pIntent);

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 0 makes each new notice replace the previous one instead of stacking, and
		// setAutoCancel removes it once tapped.
		mNotificationManager.notify(0, builder.build());
	}
}
