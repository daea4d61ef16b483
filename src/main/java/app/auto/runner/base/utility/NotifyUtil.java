/*
 * Posts one system notification that opens the given Intent when tapped. On Android O and later it
 * first registers a default-importance channel and builds against it. After building, it sets
 * vibration, LED, alarm sound and defaults directly on the Notification. It posts under an id from
 * VerifyCode.
 */
package app.auto.runner.base.utility;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.aliang.auto.R;

public class NotifyUtil {
    @SuppressLint("NewApi")
    public static void notify(Context context, String info, String title, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager manager_channel = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String id=null;
        // Channels exist only from O. Below it, id stays null and the builder gets no channel id.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
            id="1";
            // 参数分别为channelId,channelName,important
            NotificationChannel channel = new NotificationChannel(id, "Channel1", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);//是否开启指示灯
            channel.setLightColor(Color.RED); //指示灯颜色
            channel.setShowBadge(true); //是否在久按桌面图标时显示此渠道的通知
            manager_channel.createNotificationChannel(channel);//注意一定要判断Build
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, id);//注意要传入channelid
        builder.setContentInfo("补充内容");
        builder.setContentText(info);
        builder.setContentTitle(title);
        builder.setSmallIcon(R.mipmap.setup);
        builder.setTicker("新消息");
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        // Request code 0 is shared by every call. FLAG_CANCEL_CURRENT cancels any earlier pending
        // intent with the same code and intent before creating the new one, so older notifications
        // stop launching their old intent. FLAG_IMMUTABLE keeps the intent from being altered by
        // the receiver.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Notification notification = builder.build();
        // The pattern is delay, on, off, on in milliseconds: wait 0, vibrate 1000, pause 1000,
        // vibrate 1000.
        notification.vibrate = new long[]{0, 1000, 1000, 1000};
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        notification.defaults = Notification.DEFAULT_ALL;
        // The notification id decides replacement. A repeated id updates the existing
        // notification, and a new id adds a separate one.
        manager.notify(VerifyCode.getVerifycode(), notification);
    }
}
