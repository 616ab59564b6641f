/*
 * Posts status-bar notifications that open a given Intent when tapped, creating a notification
 * channel on Android O and later. showNotification builds from one Builder cached across calls and
 * adds vibration or sound to match the phone's ringer mode; showChannelNotification builds a fresh
 * notification on each call and does nothing when the title is empty. All paths post with id 1, so
 * each new notification replaces the one before it. The NotificationManager is cached from the
 * first context passed in.
 */
package com.symerio.platform.common.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.symerio.platform.R;

public class NotificationHelper {

    private static String CHANNEL_ID = "xywy";
    private static String CHANNEL_DESC = "通知";

    /**
     * Created on the first call with that call's context; later calls only change its title, text
     * and timestamp.
     */
    private static NotificationCompat.Builder builder;
    private static NotificationManager manager;

    private static NotificationCompat.Builder getBuilder(Context context,
                                                         String title, String content) {
        // The channel is created only together with the cached builder, so showNotification
        // creates it once while the class stays loaded.
        if (null == builder) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(context);
            }
            builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            builder.setAutoCancel(true)
                    .setSmallIcon(R.mipmap.logo)
                    .setShowWhen(true)
                    .setLights(Color.GREEN, 2000, 2000);
        }
        builder.setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis());
        return builder;
    }

    private static void createChannel(Context context) {
        // Channel named after the app with default importance, red lights and vibration; on
        // Android O and later these channel settings, not the builder's, control lights and
        // vibration.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription(CHANNEL_DESC);
        channel.enableLights(true); //设置提示灯
        channel.setLightColor(Color.RED); //设置提示灯颜色
        channel.enableVibration(true); //设置震动
        getManager(context).createNotificationChannel(channel);
    }

    private static NotificationManager getManager(Context context) {
        if (null == manager) {
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public static void showNotification(Context context, String title, String content, Intent intent) {
        NotificationCompat.Builder builder = getBuilder(context, title, content);
        builder.setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE);
        Notification notification = builder.build();

        // 判断当前情景模式是哪一种
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getRingerMode();
        // Ringer mode chooses the extras: vibrate mode adds a pattern of off 0ms, on 100ms, off
        // 200ms, on 300ms; normal mode adds the default sound; silent mode adds neither.
        if (mode == AudioManager.RINGER_MODE_VIBRATE) // 震动
        {
            // 添加震动效果
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.vibrate = new long[]{0, 100, 200, 300};
        }

        if (mode == AudioManager.RINGER_MODE_NORMAL) // 普通响铃
        {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        // Request code -1 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent gets
        // this intent's extras rather than a new one being made.
        PendingIntent pIntent = PendingIntent.getActivity(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentIntent = pIntent;
        getManager(context).notify(1, notification);
    }

    /**
     * 兼容android 8.0 通知栏
     *
     * @param context
     * @param title
     * @param content
     */
    public static void showChannelNotification(Context context,
                                               String title, String content, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O 以上创建Notification Channel
            createChannel(context);

            // A null or empty title skips posting entirely, on either branch.
            if (!TextUtils.isEmpty(title)) {
                PendingIntent pIntent = PendingIntent.getActivity(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification n = new Notification.Builder(context, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.logo)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(pIntent)
                        .build();
                getManager(context).notify(1, n);
            }
        } else {
            // 低于Android O版本
            if (!TextUtils.isEmpty(title)) {
                showLegacyNotification(context, title, content, intent);
            }
        }
    }

    /**
     * Same content as the O branch, built with NotificationCompat and red lights blinking 1000ms
     * on, 1000ms off.
     */
    private static void showLegacyNotification(Context context,
                                               String title, String content, Intent intent) {
        PendingIntent pIntent = PendingIntent.getActivity(context, -1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setLights(Color.RED, 1000, 1000)
                .setContentIntent(pIntent);

        Notification n = builder.build();
        getManager(context).notify(1, n);
    }
}
