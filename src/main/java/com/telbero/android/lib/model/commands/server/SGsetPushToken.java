/*
 * Builds the "setPushToken" command, which sends the given push token to the webapp under the key
 * "pushToken". The parameters are set in the constructor.
 */
package com.telbero.android.lib.model.commands.server;

import core.app.platform.modules.commands.VersionPatterns;

import com.telbero.android.lib.model.commands.SGServerCommand;

/**
 * This class reflects a SGCommand to set the push token.
 *
 */
public class SGsetPushToken extends SGServerCommand implements VersionPatterns{

	/*
	 * attributes
	 */
	public String pushToken;

	public SGsetPushToken(String pPushToken){
		pushToken = pPushToken;
		
		createAndSetParameters();
	}
	
	private void createAndSetParameters(){
		super.setParametersForCompleteJson("setPushToken", new tempObject(pushToken));
	}
	
	public class tempObject{
		public String pushToken;
		public tempObject(String pPushToken){
			this.pushToken = pPushToken;
		}
	}

}
