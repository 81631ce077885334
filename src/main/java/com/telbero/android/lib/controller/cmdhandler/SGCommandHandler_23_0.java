package com.telbero.android.lib.controller.cmdhandler;

/**
 * Level 23.0 of the command handler; it adds no members of its own.
 */
public class SGCommandHandler_23_0 extends SGCommandHandler_22_0 {
}
