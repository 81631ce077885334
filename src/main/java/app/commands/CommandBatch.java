package app.commands;

import core.commands.CommandGroup;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * This class represents a group of commands to be forwarded to the command handler.
 * If after a specified timeout no one calls the execute() method, it will be called automatically.
 *
 */
public class CommandBatch implements CommandGroup {

    public String logTag = CommandBatch.class.getSimpleName();
    public SGWebView webView;
    public List<Map<String, Object>> commands;
    public boolean executed;

    /**
     * @param timeoutMs Timeout in milliseconds of when to execute the commands automatically.
     */
    public CommandBatch(SGWebView webView, List<Map<String, Object>> commands, double timeoutMs) {
        // Scheduling happens after the fields are set, so a timer that fires early still sees the
        // commands and web view.
        this.webView = webView;
        this.commands = commands;
        this.executed = false;

        // A zero or negative timeout schedules nothing, so the batch runs only if execute() is
        // called; the cast to long drops any fraction, for example 250.9 becomes 250 ms.
        if (timeoutMs > 0) {
            if (timeoutMs > 0) {
                TimeoutTask timeoutTask = new TimeoutTask(this);
                new Timer().schedule(timeoutTask, (long) timeoutMs);
            } else {
                zzgn.logWarning(logTag, "Cannot evaluate timeout");
            }
        }
    }

    /**
     * Starts execution of the commands bundled with this object. It can be called either by the
     * timeout or externally. Only the first attempt is executed, subsequent calls are ignored.
     */
    public final void execute() {
        // The flag is checked and set under the lock, so the timer thread and an external caller
        // cannot both run the commands.
        synchronized (this) {
            if (executed) {
                return;
            }
            executed = true;
        }

        // The commands are handed over outside the lock, so a slow handler does not block other
        // callers, who return at once.
        SGCommandHandler.getInstance().performCommands(commands, webView);
    }
}
