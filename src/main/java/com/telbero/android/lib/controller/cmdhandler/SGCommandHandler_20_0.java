package com.telbero.android.lib.controller.cmdhandler;

/**
 * Level 20.0 of the command handler; it adds no members of its own.
 */
public class SGCommandHandler_20_0 extends SGCommandHandler_19_0 {
}
