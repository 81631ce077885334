package com.telbero.android.lib.controller.cmdhandler;

/**
 * Level 22.0 of the command handler; it adds no members of its own.
 */
public class SGCommandHandler_22_0 extends SGCommandHandler_21_0 {
}
