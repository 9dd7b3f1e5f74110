/*
 * Handles a delete action for a saved screenshot. It removes the image by MediaStore URI on
 * Android Q and later, or by file path before that, and then cancels the notification whose id the
 * intent carries.
 */
package jp.gr.java_conf.kyu49.kyumana_sm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.io.File;

public class ScreenShotReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction() != null) {
			if (intent.getAction().equals("jp.gr.java_conf.kyu49.kyumana_sm.action.DELETE")) {
				String fname;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					Uri uri = Uri.parse(intent.getStringExtra(context.getResources().getString(R.string.mediaStoreUri)));
					context.getContentResolver().delete(uri,null,null);
				} else {
					fname = intent.getStringExtra(context.getResources().getString(R.string.filePath));
					File file = new File(fname);
					if(file.exists()) file.delete();
				}
				// A missing notification id falls back to 0.
				NotificationManagerCompat.from(context.getApplicationContext()).cancel(intent.getIntExtra(context.getResources().getString(R.string.notificationID), 0));
			}
		}
	}
}
