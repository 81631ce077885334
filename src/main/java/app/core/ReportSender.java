package app.core;

import app.core.events.EventBridge;

import event.EventBus;

/**
 * Joins the pages' event bridge and the app's event bus.
 */
public class ReportSender {

    public final EventBridge bridge;
    public final EventBus bus;

    /**
     * Only keeps the bridge and the bus; the constructor sends nothing.
     */
    public ReportSender(EventBridge bridge, EventBus bus) {
        this.bridge = bridge;
        this.bus = bus;
    }
}
