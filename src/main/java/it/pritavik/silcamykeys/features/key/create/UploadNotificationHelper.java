/*
 * Manages the upload notification and the background upload job. All three show methods post under
 * one notification id, so a progress, completed or error notification replaces whichever is
 * showing, and removeNotification clears it. On Android 8 and later createNotificationChannel must
 * run first, since every builder here names UPLOAD_CHANNEL_ID. scheduleSaveImages hands the work
 * to UploadImagesJobService through Firebase JobDispatcher. The error notification's retry action
 * sends the same bundle to UploadImagesRetryReceiver.
 */
package it.pritavik.silcamykeys.features.key.create;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import it.pritavik.silcamykeys.R;

public class UploadNotificationHelper {

    /**
     * Used both to create the channel and to build every notification here.
     */
    private static final String UPLOAD_CHANNEL_ID = "Silca_My_Keys_UPLOAD";
    /**
     * One id for all upload notifications, so each new one replaces the previous one.
     */
    private static final int UPLOAD_NOTIFICATION_ID = 706;

    public static void createNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = context.getString(R.string.upload_channel_name);
        String channelDescription = context.getString(R.string.upload_channel_description);

        NotificationChannel channel = new NotificationChannel(UPLOAD_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(channelDescription);

        // Creating a channel with an id that already exists does not add a second one, so repeated
        // calls keep a single channel.
        notificationManager.createNotificationChannel(channel);
    }

    public static void removeNotification(Context context){
        NotificationManagerCompat nfcManager = NotificationManagerCompat.from(context);
        nfcManager.cancel(UPLOAD_NOTIFICATION_ID);
    }

    public static void scheduleSaveImages(Context context, Bundle bundle, String keyChainId ){

        Driver driver = new GooglePlayDriver( context );
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher( driver );

        Job.Builder builder = dispatcher.newJobBuilder();
        // The job runs in UploadImagesJobService, which receives the bundle passed here as its
        // extras.
        builder.setService( UploadImagesJobService.class );
        // unique id of the task
        builder.setTag( keyChainId );
        // The job waits until some network connection is available.
        builder.setConstraints( Constraint.ON_ANY_NETWORK );
        // A job that has not run yet is dropped on reboot.
        builder.setLifetime( Lifetime.UNTIL_NEXT_BOOT );
        // don't overwrite an existing job with the same tag
        builder.setReplaceCurrent( false );
        // we are passing the extra here
        builder.setExtras( bundle );
        // start between 0 and 1 second from now
        builder.setTrigger( Trigger.executionWindow( 0, 1 ) );
        // Not recurring: the job runs once; a failed run is retried from the error notification.
        builder.setRecurring( false );
        // Backoff grows exponentially when the job service asks to be rescheduled.
        builder.setRetryStrategy( RetryStrategy.DEFAULT_EXPONENTIAL );

        // Because replaceCurrent is false, a second call for the same keychain while a job is
        // pending keeps the first job and its extras.
        dispatcher.schedule(builder.build());
    }

    public static void showCompletedNotification(Context context){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, UPLOAD_CHANNEL_ID);

        builder.setSmallIcon(R.drawable.image_logo);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.upload_completed));


        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        textStyle.bigText(context.getString(R.string.upload_completed));
        builder.setStyle(textStyle);

        // The completed notification closes on tap and can be swiped away.
        builder.setAutoCancel(true);
        builder.setOngoing(false);

        NotificationManagerCompat nfcManager = NotificationManagerCompat.from(context);
        nfcManager.notify(UPLOAD_NOTIFICATION_ID, builder.build());
    }

    public static void showErrorNotification(Context context, Bundle bundle){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, UPLOAD_CHANNEL_ID);

        builder.setSmallIcon(R.drawable.image_logo);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.upload_error));


        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        textStyle.bigText(context.getString(R.string.upload_error));
        builder.setStyle(textStyle);

        builder.setAutoCancel(true);
        builder.setOngoing(false);

        // The retry broadcast carries the caller's bundle to UploadImagesRetryReceiver.
        Intent intent = new Intent( context, UploadImagesRetryReceiver.class );
        intent.putExtras(bundle);

        // The request code is fixed and FLAG_UPDATE_CURRENT is set, so each new error notification
        // overwrites the extras of any earlier retry intent; only the latest bundle is retried.
        PendingIntent pIntentRetry = PendingIntent.getBroadcast( context, UploadImagesRetryReceiver.RC_RETRY, intent, PendingIntent.FLAG_UPDATE_CURRENT );
        builder.addAction(R.drawable.ic_autorenew_black_24dp, context.getString(R.string.action_retry), pIntentRetry );

        NotificationManagerCompat nfcManager = NotificationManagerCompat.from(context);
        nfcManager.notify(UPLOAD_NOTIFICATION_ID, builder.build());
    }

    public static void showProgressNotification(Context context){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, UPLOAD_CHANNEL_ID);

        builder.setSmallIcon(R.drawable.image_logo);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.upload_progress));


        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        textStyle.bigText(context.getString(R.string.upload_progress));
        builder.setStyle(textStyle);

        // The progress notification is ongoing and not auto-cancelled, so the user cannot dismiss
        // it; it stays until a completed or error notification replaces it or removeNotification
        // clears it.
        builder.setAutoCancel(false);
        builder.setOngoing(true);

        NotificationManagerCompat nfcManager = NotificationManagerCompat.from(context);
        nfcManager.notify(UPLOAD_NOTIFICATION_ID, builder.build());
    }



}
