package app.keyboard;

/**
 * Indicates a keyboard that can be shown or hidden.
 */

public interface KeyboardController {
	
}
