package core.commands;

/**
 * A group of commands that runs once when executed.
 */
public interface CommandGroup {
    void execute();
}
