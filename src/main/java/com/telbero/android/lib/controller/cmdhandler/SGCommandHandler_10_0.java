package com.telbero.android.lib.controller.cmdhandler;

/**
 * Level 10.0 of the command handler; it adds no members of its own.
 */
public class SGCommandHandler_10_0 extends SGCommandHandler_9_0 {
}
