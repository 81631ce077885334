/*
 * Posts user-facing notifications, either by reusing an Android notification supplied with a
 * FilterableNotification or by building a new one. In both cases createClickIntent routes the tap
 * through a broadcast to PlotBroadcastHandler. That broadcast carries the notification as returned
 * by withoutAndroidNotification, the landing-page and app-link flags, and the original content
 * intent when there is one. The default channel is created lazily, at most once per instance, as
 * tracked by channelCreated.
 */
package plot.platform.device;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.logging.LogEvent;
import app.util.Result;
import app.util.Token;

import com.calravik.retail.android.FilterableNotification;
import com.calravik.retail.android.FilterableNotificationFactory;
import com.calravik.retail.android.PlotBroadcastHandler;

import java.util.Random;

public final class NotificationManagerHolder  implements LogEvent {

  public final Context context;
  public final Random random = new Random();
  public final NotificationManager notificationManager;
  public final PendingIntentFactory pendingIntentFactory;
  /**
   * createClickIntent casts this to FilterableNotificationFactory, so it must be one, or every
   * click-intent build throws ClassCastException.
   */
  public final Token settings;
  /**
   * Set on the first build that needs the default channel, so later calls skip creating it.
   */
  public boolean channelCreated = false;


  public NotificationManagerHolder(Context context,
                                                  NotificationManager notificationManager,
                                                  PendingIntentFactory pendingIntentFactory,
                                                  Token settings) {
    this.context = context;
    this.notificationManager = notificationManager;
    this.pendingIntentFactory = pendingIntentFactory;
    this.settings = settings;
  }

  public PendingIntent createClickIntent(FilterableNotification notification,
                                            PendingIntent originalNotificationIntent,
                                            boolean isLandingPage,
                                            boolean isAppLink) {
    Intent clickIntent = new Intent("com.calravik.internal.clicked", null, context, PlotBroadcastHandler.class);
    clickIntent.putExtra("notification", ((FilterableNotificationFactory) settings).withoutAndroidNotification(notification));
    clickIntent.putExtra("isLandingPage", isLandingPage);
    clickIntent.putExtra("isAppLink", isAppLink);

    int flag;
    // When an original intent is wrapped the flag is 0; otherwise the PendingIntent is one-shot
    // and can be sent only once.
    if (originalNotificationIntent != null) {
      clickIntent.putExtra("pendingIntent", originalNotificationIntent);
      flag = 0;
    } else {
      flag = PendingIntent.FLAG_ONE_SHOT;
    }

    // Android matches PendingIntents by request code and intent, so a random non-negative code
    // makes it unlikely that two clicks share one and overwrite each other's extras.
    int requestCode = random.nextInt(Integer.MAX_VALUE);
    return pendingIntentFactory.createBroadcast(requestCode, clickIntent, flag);
  }

  public void showNotification(FilterableNotification notification,
                               boolean isLandingPage,
                               boolean isAppLink,
                               Result<String> channel) {

    Notification androidNotification;

    // Landing-page notifications are always rebuilt, even when an Android notification was
    // supplied.
    boolean showOriginalNotification = (notification.getNotification() != null) && !isLandingPage;
      if (showOriginalNotification) {
          androidNotification = notification.getNotification();
          PendingIntent originalNotificationIntent = androidNotification.contentIntent;
          // With no original content intent, the reused notification is posted untouched.
          if (originalNotificationIntent != null) {
              androidNotification.contentIntent = createClickIntent(notification,
                      originalNotificationIntent,
                      false,
                      false);
          }
    } else {
          // "Plot-channel" is the appwide default
          String channelId = channel.orElse("Plot-channel");

          // Needed only on API 26 and later and only for the default id; a caller-supplied channel
          // is used as given and is not created here.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel.isEmpty() && !channelCreated) {
              channelCreated = true;
              Context context = this.context;
              final NotificationManager notman = this.notificationManager;

              NotificationChannel chan = new NotificationChannel("Plot-channel", "Location relevant notification", NotificationManager.IMPORTANCE_HIGH);
              chan.enableLights(true);
              // Vibration is enabled only with the VIBRATE permission, matching the defaults flags
              // chosen below.
              if (context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
                  chan.enableVibration(true);
              }
              chan.setShowBadge(true);
              chan.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
              notman.createNotificationChannel(chan);
          }

          final PendingIntent clickIntent = createClickIntent(notification, null,
                  isLandingPage, isAppLink);


      int smallIcon;
      if (notification.getNotificationSmallIcon() != 0) {
          smallIcon = notification.getNotificationSmallIcon();
      } else {
          smallIcon = context.getApplicationInfo().icon;
          // Falls back from the notification's icon to the app icon, then to a built-in star when
          // both are 0.
          if (smallIcon == 0) {
              smallIcon = android.R.drawable.star_on;
          }
      }

      final int accentColor = notification.getNotificationAccentColor();

      // The title is always the app's label, while the message serves as the content text, the
      // ticker and the expanded big text.
      final CharSequence title = context.getApplicationInfo().loadLabel(context.getPackageManager());

      final int defaultsFlags;
      if (context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
          defaultsFlags = NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE;
      } else {
          defaultsFlags = NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS;
      }

      final String bigText = notification.getMessage();

      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
              .setAutoCancel(true)
              .setContentIntent(clickIntent)
              .setContentTitle(title)
              .setContentText(bigText)
              .setDefaults(defaultsFlags)
              .setSmallIcon(smallIcon)
              .setTicker(bigText)
              .setColor(accentColor)
              .setPriority(NotificationCompat.PRIORITY_HIGH)
              .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
              .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText).setSummaryText(null));

      androidNotification = builder.build();

      }

      // Use a random ID for each notification
    final int id = random.nextInt();

      // Any int, negative ones included, can be the id, so each call posts a separate notification
      // instead of replacing an earlier one, barring collisions.
      notificationManager.notify(id, androidNotification);
  }
}
