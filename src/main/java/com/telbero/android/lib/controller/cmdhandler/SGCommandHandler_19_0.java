package com.telbero.android.lib.controller.cmdhandler;

/**
 * Level 19.0 of the command handler; it adds no members of its own.
 */
public class SGCommandHandler_19_0 extends SGCommandHandler_18_0 {
}
