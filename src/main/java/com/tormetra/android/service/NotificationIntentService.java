/*
 * Base IntentService that puts itself in the foreground as soon as it is created. onCreate calls
 * startNotification. On API 26 and later that registers a notification channel and calls
 * startForeground with a notification built from subclass hooks. Subclasses supply the channel
 * name, title and notification id; the channel id defaults to the class name and the importance to
 * low.
 */
package com.tormetra.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public abstract class NotificationIntentService extends IntentService {


    public NotificationIntentService(String name){
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.startNotification();
    }

    protected void startNotification() {

        int importance;

        // Below API 26 no channel is created and startForeground is never called, so the service
        // runs as a plain background service.
        if(Build.VERSION.SDK_INT >= 26){

            String CHANNEL_ID = this.getNotificationChannelId();
            String CHANNEL_NAME = this.getNotificationChannelName();
            importance = this.getNoticationChannelImportance();

            NotificationChannel serviceChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);

            Notification notification = this.buildNotification();

            // Runs in onCreate because a service started with startForegroundService must call
            // startForeground promptly.
            this.startForeground(this.getNotificationId(), notification);

        }
    }

    /**
     * The fully qualified runtime class name, so each subclass gets its own channel.
     * buildNotification uses the same id, so the notification goes to the channel just created.
     */
    protected String getNotificationChannelId(){
        return this.getClass().getName();
    }

    protected abstract String getNotificationChannelName();

    protected int getNoticationChannelImportance(){
        return NotificationManager.IMPORTANCE_LOW;
    }

    protected Notification buildNotification(){
        Notification notification = new NotificationCompat.Builder(this, this.getNotificationChannelId())
                .setContentTitle(this.getNotificationContentTitle())
                .build();
        return notification;
    }

    protected abstract String getNotificationContentTitle();

    protected abstract int getNotificationId();

}
