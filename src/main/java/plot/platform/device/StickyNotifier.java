/*
 * Empty interface that StickyNotificationBuilder implements.
 */
package plot.platform.device;

public interface StickyNotifier {

}
