package com.telbero.android.lib.controller.cmdhandler;

/**
 * Level 24.0 of the command handler; it adds no members of its own.
 */
public class SGCommandHandler_24_0 extends SGCommandHandler_23_0 {
}
