/*
 * Holds the context for one registration run: the trigger reason and class that started it, a
 * display name, a random UUID, a TextBuffer for log text, a creation date and an int lock counter
 * that starts at 1. All fields except the two trigger ones are public and mutable.
 */
package app.beacon.model;

import java.util.Date;
import java.util.UUID;

/**
 * The context for the Registration of an Notification.
 *
 */
public final class ExecutionContext {
    public final Class<?> triggerClass;
    public final TriggerReason triggerType;
    public String name;
    public UUID uuid;
    public TextBuffer logContext;
    public Date creationDate;
    public int lock;

    public ExecutionContext(
            final TriggerReason triggerType,
            final String name,
            final Class<?> triggerClass,
            final Date creationDate) {
        this.triggerType = triggerType;
        this.name = name;
        this.triggerClass = triggerClass;
        // Each construction draws a new random UUID, so two contexts built from equal arguments
        // still differ.
        uuid = UUID.randomUUID();
        logContext = new TextBuffer();
        this.creationDate = creationDate;
        lock = 1;
    }

    @Override
    public String toString() {
        return "PlotContext{" +
                "logContext=" + logContext +
                ", triggerClass=" + triggerClass +
                ", triggerType=" + triggerType +
                ", uuid=" + uuid +
                ", creationDate=" + creationDate +
                ", lock=" + lock +
                '}';
    }
}
