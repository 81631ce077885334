/*
 * Builds the "getPage" command. The constructor sets the parameters at once, so no further call is
 * needed before serializing.
 */
package com.telbero.android.lib.model.commands.server;

import core.app.platform.modules.commands.VersionPatterns;

import com.telbero.android.lib.model.commands.SGServerCommand;

public class SGgetPage extends SGServerCommand implements VersionPatterns{
	public String src;
	public boolean ignoreCache;
	
	public SGgetPage(String pSrc, boolean pIgnoreCache){
		src = pSrc;
		ignoreCache = pIgnoreCache;
		
		createAndSetParameters();
	}
	
	private void createAndSetParameters(){
		// src is sent under the key "pageId", next to the ignoreCache flag.
		super.setParametersForCompleteJson("getPage", new SGGetPageParameters(src, ignoreCache));
	}
	
	public class SGGetPageParameters{
		public String pageId;
		public boolean ignoreCache;
				
		public SGGetPageParameters(String pPageId, boolean pIgnoreCache){
			pageId = pPageId;
			ignoreCache = pIgnoreCache;
		}
	}
}
