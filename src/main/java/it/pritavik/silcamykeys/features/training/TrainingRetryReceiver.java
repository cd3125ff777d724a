/*
 * Handles the retry action from the training error notification. It reschedules the training job
 * with the extras the notification carried, tagging the job with the train user from them. An
 * intent without extras is ignored.
 */
package it.pritavik.silcamykeys.features.training;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TrainingRetryReceiver extends BroadcastReceiver {

    public static final String ACTION_RETRY = "it.pritavik.silcamykeys.features.training.ACTION_RETRY";
    /**
     * The same request code is used for the error notification's PendingIntent, so repeated errors
     * reuse a single retry intent.
     */
    public static final int RC_RETRY = 318;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null && intent.getExtras() != null)
            TrainingNotifications.scheduleUserTraining(context, intent.getExtras(), intent.getExtras().getString(TrainingJobService.EXTRA_TRAIN_USER));
    }
}
