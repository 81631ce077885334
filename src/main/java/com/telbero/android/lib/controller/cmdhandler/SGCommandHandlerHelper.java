package com.telbero.android.lib.controller.cmdhandler;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tagmanager.zzgn;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.lib.view.custom.SGWebView;

import dagger.MembersInjector;

import java.util.List;
import java.util.Map;

/**
 * Builds the top level of the command handler (SGCommandHandler_25_0, injected by the injector of
 * the level below it) and runs the commands of the pages and of the server's answers on the UI
 * thread. JSON numbers are parsed as Double.
 */
public class SGCommandHandlerHelper {

    public String tag = SGCommandHandlerHelper.class.getSimpleName();
    public final MembersInjector<SGCommandHandler_24_0> injector;
    /**
     * Bound to the main looper, so posting to it from any thread runs the work on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SGCommandHandlerHelper(MembersInjector<SGCommandHandler_24_0> injector) {
        this.injector = injector;
    }

    public SGCommandHandler_25_0 commandHandler;

    /**
     * Builds and injects the top level on first use (its members come from the activity graph, which
     * also holds this helper), and makes it the instance of SGCommandHandler.getInstance().
     */
    public synchronized SGCommandHandler getCommandHandler() {
        // Synchronized so two threads cannot each build a top level. Without an injector the
        // members stay null.
        if (commandHandler == null) {
            commandHandler = new SGCommandHandler_25_0();
            if (injector != null) {
                injector.injectMembers(commandHandler);
            }
        }
        // Set on every call, so after any call the static instance points at this helper's top
        // level.
        SGCommandHandler.instance = commandHandler;
        return commandHandler;
    }

    /**
     * Runs a list of commands sent by the page's JavaScript bridge: [{"c": name, "p": {...}}, ...].
     */
    public void performCommandsFromCommandList(final SGWebView webView, String version, String commandList) {
        final List<Map<String, Object>> commands;
        try {
            // Parsed on the calling thread; a null string gives null, which performCommands
            // ignores.
            commands = new Gson().fromJson(commandList, new TypeToken<List<Map<String, Object>>>() {}.getType());
        } catch (JsonParseException e) {
            zzgn.logVerbose(tag, "cannot parse commands of JS bridge " + version + ": " + commandList);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCommandHandler().performCommands(commands, webView);
            }
        });
    }

    /**
     * Runs a command collection given as a JSON string, e.g. the answer of the app server.
     */
    public void executeCommandCollectionFromString(final SGWebView webView, String commandCollection) {
        final Map<String, Object> collection;
        try {
            collection = new Gson().fromJson(commandCollection, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (JsonParseException e) {
            zzgn.logVerbose(tag, "cannot parse command collection: " + commandCollection);
            return;
        }
        // A null result, as from a null string, ends here without touching the UI thread.
        if (collection == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCommandHandler().performCommandsFromCommandCollection(collection, webView);
            }
        });
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread it runs at once, ahead of anything already posted; otherwise it is
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
