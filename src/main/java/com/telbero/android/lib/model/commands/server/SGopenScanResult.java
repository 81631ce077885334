/*
 * Builds the "openScanResult" command from a scan result's type and content, setting the
 * parameters in the constructor.
 */
package com.telbero.android.lib.model.commands.server;

import core.app.platform.modules.commands.VersionPatterns;

import com.telbero.android.lib.model.commands.SGServerCommand;

/**
 * This command passes a scan result (type and content) to the webapp.
 *
 */
public class SGopenScanResult extends SGServerCommand implements VersionPatterns{
	public String mType;
	public String mContent;
	
	public SGopenScanResult(String pType, String pContent){
		mType = pType;
		mContent = pContent;
		
		createAndSetParameters();
	}
	
	private void createAndSetParameters(){
		// The parameters carry the keys "type" and "content", filled from mType and mContent.
		super.setParametersForCompleteJson("openScanResult", new tempObject(mType, mContent));
	}
	
	public class tempObject{
		public String type;
		public String content;
		public tempObject(String pType, String pContent){
			this.type = pType;
			this.content = pContent;
		}
	}
}
