package app.messaging.model;

import android.os.Bundle;

import c.h.a.d.l.push.PushType;

/**
 * Push message target of type {@link PushType#FACEBOOK}, keeping the received extras.
 */
public class FacebookTarget extends ShareTarget {

  public Bundle extras;

  /**
   * The bundle is kept as passed, so later changes to it are visible through this field.
   */
  public FacebookTarget(final Bundle extras) {
    super(PushType.FACEBOOK);
    this.extras = extras;
  }
}
