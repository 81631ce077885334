package com.telbero.android.lib.controller.cmdhandler;

import com.google.android.gms.tagmanager.zzgn;
import com.telbero.android.lib.view.custom.SGWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Root of the command handler levels. A command {"c": NAME, "p": {...}} runs the public method
 * NAME(String, Map, SGWebView) of the top level, after its parameters passed NAME_spec(String):
 * the spec maps each parameter to its type (a Class or a sample value); a key with a leading "+"
 * is optional. Numbers arrive as Double.
 */
public class SGCommandHandler implements SGCommandHandlerInterface {

    /** The top level, set by SGCommandHandlerHelper when it builds it. */
    public static SGCommandHandler instance;

    public String logTag = "SGCommandHandler";

    public static SGCommandHandler getInstance() {
        return instance;
    }

    @Override
    public void performCommandsFromCommandCollection(Map<String, Object> commandCollection, SGWebView originWebView) {
        // A null collection, or one whose "cmds" is missing or not a list, is only logged.
        Object commands = commandCollection != null ? commandCollection.get("cmds") : null;
        if (commands instanceof List) {
            //noinspection unchecked
            performCommands((List<Map<String, Object>>) commands, originWebView);
        } else {
            zzgn.logVerbose(logTag, "command collection without cmds: " + commandCollection);
        }
    }

    public void performCommands(List<Map<String, Object>> commands, SGWebView originWebView) {
        if (commands == null) {
            return;
        }
        // One failing command does not stop the rest.
        for (Map<String, Object> command : commands) {
            performCommand(command, originWebView);
        }
    }

    /**
     * @return true when the command was found, its parameters matched its spec and it ran.
     */
    public boolean performCommand(Map<String, Object> command, SGWebView originWebView) {
        Object name = command.get("c");
        if (!(name instanceof String)) {
            zzgn.logVerbose(logTag, "command without name: " + command);
            return false;
        }
        String commandName = (String) name;
        Object params = command.get("p");
        //noinspection unchecked
        Map<String, Object> parameters = params instanceof Map ? (Map<String, Object>) params : new HashMap<String, Object>();
        Method handler;
        Method spec;
        try {
            // getMethod finds public methods only, inherited ones too, so the top level reaches
            // every level's commands; both NAME and NAME_spec must exist.
            handler = getClass().getMethod(commandName, String.class, Map.class, SGWebView.class);
            spec = getClass().getMethod(commandName + "_spec", String.class);
        } catch (NoSuchMethodException e) {
            zzgn.logVerbose(logTag, "unknown command: " + commandName);
            return false;
        }
        try {
            Object expected = spec.invoke(this, commandName);
            //noinspection unchecked
            if (expected instanceof Map && !matchesSpec((Map<String, Object>) expected, parameters)) {
                zzgn.logVerbose(logTag, "The command '" + commandName + "' is not valid: " + parameters);
                return false;
            }
            handler.invoke(this, commandName, parameters, originWebView);
            return true;
        } catch (IllegalAccessException | InvocationTargetException e) {
            // An exception thrown by the handler arrives wrapped; its cause is logged instead.
            zzgn.logError(logTag, "command " + commandName + " failed", e.getCause() != null ? e.getCause() : e);
            return false;
        }
    }

    public static boolean matchesSpec(Map<String, Object> spec, Map<String, Object> parameters) {
        for (Map.Entry<String, Object> entry : spec.entrySet()) {
            boolean optional = entry.getKey().startsWith("+");
            String key = optional ? entry.getKey().substring(1) : entry.getKey();
            Object value = parameters.get(key);
            // A null value counts as missing; parameters absent from the spec are not checked.
            if (value == null) {
                if (optional) {
                    continue;
                }
                return false;
            }
            Object type = entry.getValue();
            // "abc" in a spec means String and 1 means Number; a null type accepts any value.
            Class<?> expected = type instanceof Class ? (Class<?>) type
                    : type instanceof Map ? Map.class
                    : type instanceof List ? List.class
                    : type instanceof Number ? Number.class
                    : type != null ? type.getClass() : Object.class;
            // Gson reads every JSON number as Double, so a spec of Integer or 1 still expects a
            // Double.
            if (Number.class.isAssignableFrom(expected)) {
                expected = Double.class;
            }
            if (!expected.isInstance(value)) {
                return false;
            }
        }
        return true;
    }
}
