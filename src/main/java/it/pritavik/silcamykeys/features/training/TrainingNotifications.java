/*
 * Manages the training notification and schedules training jobs. The three show methods post under
 * the same notification id on the same channel, so progress, completion and error replace one
 * another instead of stacking, and removeNotification clears whichever is showing.
 * createNotificationChannel registers that channel, which Android 8 and later need before these
 * notifications appear. scheduleUserTraining queues a TrainingJobService run and records the
 * pending training in preferences and on the user's database node.
 */
package it.pritavik.silcamykeys.features.training;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

import it.pritavik.silcamykeys.App;
import it.pritavik.silcamykeys.R;
import it.pritavik.silcamykeys.database.DatabaseReferences;

public class TrainingNotifications {

    private static final String TRAINING_CHANNEL_ID = "Silca_My_Keys_Training";

    /**
     * A single shared id is what lets each new training state overwrite the previous notification.
     */
    private static final int TRAINING_NOTIFICATION_ID = 429;


    /**
     * NotificationChannel exists only from API 26, so this must only be called there. Calling it
     * again with the same channel id updates the existing channel instead of adding another.
     */
    public static void createNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence name = context.getString(R.string.training_channel_name);
        String description = context.getString(R.string.training_channel_description);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(TRAINING_CHANNEL_ID, name, importance);
        mChannel.setDescription(description);
        notificationManager.createNotificationChannel(mChannel);
    }

    public static void removeNotification(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(TRAINING_NOTIFICATION_ID);
    }

    public static void scheduleUserTraining(Context context, Bundle bundle, String trainUser) {
        // The job is tagged with the train user, and setReplaceCurrent(true) makes a second
        // schedule for the same user replace the pending job rather than queue another. The 0–1
        // second window asks for an immediate run once any network is available. The job runs once
        // and does not survive a reboot.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Job myJob = dispatcher.newJobBuilder()
                .setService(TrainingJobService.class)
                .setTag(trainUser)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                .setRecurring(false)
                .setExtras(bundle)
                .setTrigger(Trigger.executionWindow(0, 1))
                .setReplaceCurrent(true)
                .build();
        dispatcher.schedule(myJob);
        // These writes happen at scheduling time, before the job runs, and set the same values
        // that ModelTrainer.start sets.
        App.getPreferences().edit().putBoolean("PREF_NEED_TRAINING", false).apply();
        App.getPreferences().edit().putBoolean("PREF_NEED_HOME_NOTIFICATION", true).apply();
        DatabaseReferences.getUserRef(trainUser).child("status_training").setValue(4);
        DatabaseReferences.getUserRef(trainUser).child("last_request").setValue(System.currentTimeMillis() / 1000L);
        DatabaseReferences.getUserRef(trainUser).child("need_training").setValue(0);
    }

    public static void showTrainingCompletedNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TRAINING_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.image_logo);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.training_completed));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(context.getString(R.string.training_completed));
        builder.setStyle(bigTextStyle);
        // Auto-cancel and not ongoing, so a tap or swipe dismisses the completed notice.
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(TRAINING_NOTIFICATION_ID, builder.build());
    }

    public static void showTrainingErrorNotification(Context context, Bundle bundle) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TRAINING_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.image_logo);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.training_error));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(context.getString(R.string.training_error));
        builder.setStyle(bigTextStyle);
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        // The retry intent carries the failed job's extras so the receiver can reschedule with
        // them. Because the request code RC_RETRY is fixed and FLAG_UPDATE_CURRENT is set, a later
        // error updates the extras of the existing PendingIntent instead of creating a second one.
        Intent retryIntent = new Intent(context, TrainingRetryReceiver.class);
        retryIntent.putExtras(bundle);
        PendingIntent retryPendingIntent = PendingIntent.getBroadcast(context, TrainingRetryReceiver.RC_RETRY, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.ic_autorenew_black_24dp, context.getString(R.string.action_retry), retryPendingIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(TRAINING_NOTIFICATION_ID, builder.build());
    }

    public static void showTrainingProgressNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TRAINING_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.image_logo);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.training_progress));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(context.getString(R.string.training_progress));
        builder.setStyle(bigTextStyle);
        // Ongoing and not auto-cancelled, so it stays until a completed or error notification
        // replaces it or removeNotification clears it.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(TRAINING_NOTIFICATION_ID, builder.build());
    }
}
