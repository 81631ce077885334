package app.beacon.model;

/**
 * A notification together with the reason from its evaluation.
 *
 */
public final class NotificationEvaluation
{
    /**
     * Both fields are public and mutable. Nothing here checks either for null.
     */
    public PlotMatch notification;
    public NotificationReason status;

    public NotificationEvaluation(final PlotMatch notification, final NotificationReason status)
    {
        this.notification = notification;
        this.status = status;
    }
}
