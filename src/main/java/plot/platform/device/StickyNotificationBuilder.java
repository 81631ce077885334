/*
 * Builds the low-priority ongoing notification on a dedicated channel, which is created once per
 * instance on API 26 and later. getAppLabel supplies a title from the app's label resource, with a
 * fixed default as fallback. buildStickyNotification combines that title with an optional click
 * intent, the text and an optional icon.
 */
package plot.platform.device;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.util.Absent;
import app.util.Present;
import app.util.Result;

import com.google.android.gms.tagmanager.zzgn;

public final class StickyNotificationBuilder implements StickyNotifier {

  public final Context context;
  public final NotificationManager nm;
  public final PendingIntentFactory pendingIntentFactory;
  public boolean channelCreated = false;

  public StickyNotificationBuilder(Context context,
                                   PendingIntentFactory pendingIntentFactory,
                                   NotificationManager nm) {
    this.context = context;
    this.pendingIntentFactory = pendingIntentFactory;
    this.nm = nm;
  }

  public Result<String> getAppLabel() {
    String appName = "Plot Projects";
    try {
      // A labelRes of 0 or a missing string makes getString throw, which keeps the default, so the
      // result is always Present.
      appName = context.getString(context.getApplicationInfo().labelRes);
    } catch (Exception e) {
      zzgn.logSdk(context,  Absent.instance,"STICKY_NOTIFICATION",
          "App name resource not found, setting Plot default");
    }
    return new Present<>(appName);
  }

  public Notification buildStickyNotification(Result<String> appName,
                                              Result<PendingIntent> clickIntent,
                                              String titleStr,
                                              Result<Integer> smallIcon
  ) {

    // Unlike the regular notification channel, this one is low importance, hidden on the
    // lockscreen and shows no badge or lights.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelCreated) {
      channelCreated = true;
      final NotificationManager notman = this.nm;

      NotificationChannel chan = new NotificationChannel("Plot-sticky-channel", "Background updates", NotificationManager.IMPORTANCE_LOW);
      chan.setShowBadge(false);
      chan.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
      chan.enableLights(false);
      notman.createNotificationChannel(chan);
    }

    int defaultIcon;
    // orElse(0) treats an Absent icon like 0, which falls back to the app icon and then to a
    // built-in star.
    if (smallIcon.orElse(0) != 0) {
      defaultIcon = smallIcon.get();
    } else{
      defaultIcon = context.getApplicationInfo().icon;
      if (defaultIcon == 0) {
        defaultIcon = android.R.drawable.star_on;
      }
    }

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Plot-sticky-channel")
            .setSmallIcon(defaultIcon)
            .setAutoCancel(false)
            .setGroup("plot-sticky")
            .setContentText(titleStr)
           .setPriority(NotificationCompat.PRIORITY_LOW)
           .setVisibility(NotificationCompat.VISIBILITY_SECRET)
           .setCategory("service")
           .setLocalOnly(true)
           .setShowWhen(false);

    // An Absent click intent leaves the notification with no tap action, and an Absent name leaves
    // it with no title.
    if (clickIntent.isPresent()) {
      builder.setContentIntent(clickIntent.get());
    }
    if (appName.isPresent()) {
      builder.setContentTitle(appName.get());
    }
    Notification sticky = builder.build();
    // These flags are added after build, making the notification ongoing and exempt from
    // clear-all, so the user cannot swipe or clear it away.
    sticky.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
    return sticky;
  }

}
