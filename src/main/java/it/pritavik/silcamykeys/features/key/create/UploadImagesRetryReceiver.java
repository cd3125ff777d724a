/*
 * Reschedules the picture upload when its broadcast arrives. It passes the intent's extras on as
 * the job bundle along with the key id they hold, and ignores an intent without extras.
 */
package it.pritavik.silcamykeys.features.key.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UploadImagesRetryReceiver extends BroadcastReceiver {

    public static final String ACTION_RETRY = "it.pritavik.silcamykeys.features.key.create.ACTION_RETRY";
    public static final int RC_RETRY = 318;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            UploadNotificationHelper.scheduleSaveImages(context,
                    intent.getExtras(), intent.getExtras()
                            .getString(UploadImagesJobService.EXTRA_KEY_ID));
        }
    }
}
