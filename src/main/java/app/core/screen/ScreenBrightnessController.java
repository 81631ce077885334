package app.core.screen;

/**
 * The screen settings of the activity that the command handler levels hold (SGCommandHandler_17_0).
 */
public interface ScreenBrightnessController {
}
