/*
 * Builds the "locationServiceStatusDidChange" command, whose only parameter tells whether location
 * services are enabled. The parameters are set in the constructor.
 */
package com.telbero.android.lib.model.commands.server;

import core.app.platform.modules.commands.VersionPatterns;

import com.telbero.android.lib.model.commands.SGServerCommand;

/**
 * This class represents a tellApp-command to inform the webapp whether the locationing service is enabled.
 *
 */
public class SGlocationServiceStatusDidChange extends SGServerCommand implements VersionPatterns{
	
	/*
	 * attributes
	 */
	public boolean isLocationingEnabled;
	
	public SGlocationServiceStatusDidChange(boolean pIsLocationingEnabled){
		isLocationingEnabled = pIsLocationingEnabled;
		
		createAndSetParameters();
	}
	
	private void createAndSetParameters(){
		// The flag is sent under the key "enabled", for example
		// {"c":"locationServiceStatusDidChange","p":{"enabled":true}}.
		super.setParametersForCompleteJson("locationServiceStatusDidChange", new tempObject(isLocationingEnabled));
	}
	
	public class tempObject{
		public boolean enabled;
		
		public tempObject(boolean pIsLocationingEnabled){
			this.enabled = pIsLocationingEnabled;
		}
	}
}
