package app.messaging.model;

import android.os.Bundle;

import c.h.a.d.l.push.PushType;

/**
 * Push message target of type {@link PushType#STANDARD}, read from the received extras.
 */
public class StandardTarget extends ShareTarget {
  public String shopValue;
  public String messageText;
  public String link;

  /**
   * Any of the three keys may be missing, in which case the matching field stays null; a null
   * bundle throws.
   */
  public StandardTarget(final Bundle extras) {
    super(PushType.STANDARD);
    this.shopValue = extras.getString("telbero");
    this.messageText = extras.getString("text");
    this.link = extras.getString("link");
  }
}
