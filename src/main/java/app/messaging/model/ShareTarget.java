package app.messaging.model;

import c.h.a.d.l.push.PushType;

/**
 * Base model of a push message target, identified by its {@link PushType}.
 */
public abstract class ShareTarget {
  public PushType target;

  /**
   * The target type is fixed by each subclass constructor.
   */
  public ShareTarget(final PushType target) {
    this.target = target;
  }
}
