/*
 * Named int constants; being static final, each value is inlined at compile time into the code
 * that reads it.
 */
package com.client.core.base;

public final class ResourceIds {

	public static final int abc_action_bar_embed_tabs = 2131034112;
	public static final int abc_allow_stacked_button_bar = 2131034113;
	public static final int abc_config_actionMenuItemAllCaps = 2131034114;
	public static final int debug = 2131034115;

	public static final int isTabletApp = 2131034122;
}
