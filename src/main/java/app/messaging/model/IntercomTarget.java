package app.messaging.model;

import android.os.Bundle;

import c.h.a.d.l.push.PushType;

/**
 * Push message target of type {@link PushType#INTERCOM}.
 */
public class IntercomTarget extends ShareTarget {

  /**
   * The extras are accepted but never read or stored here.
   */
  public IntercomTarget(final Bundle extras) {
    super(PushType.INTERCOM);
  }
}
