/*
 * StringBuilder whose reads are synchronized on lock.
 */
package app.beacon.model;

public final class TextBuffer {
    public final Object lock = new Object();
    /**
     * The field is public, so writers must also synchronize on lock for hasContent and getContent
     * to see consistent text.
     */
    public StringBuilder buffer;

    public TextBuffer() {
        this.buffer = new StringBuilder();
    }

    public final boolean hasContent() {
        synchronized (this.lock) {
            return this.buffer.length() > 0;
        }
    }

    public final String getContent() {
        synchronized (this.lock) {
            return this.buffer.toString();
        }
    }
}
