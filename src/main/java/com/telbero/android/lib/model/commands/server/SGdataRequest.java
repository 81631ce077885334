/*
 * Builds the "dataRequest" command from a serial, a page id, a request body and the body's content
 * type. The constructor stores the four values and sets them as the command parameters at once, so
 * toJsonObject can serialize the command right after construction.
 */
package com.telbero.android.lib.model.commands.server;

import core.app.platform.modules.commands.VersionPatterns;

import com.telbero.android.lib.model.commands.SGServerCommand;

public class SGdataRequest extends SGServerCommand implements VersionPatterns{
	public String mSerial;
	public String mPageId;
	public String mBody;
	public String mBodyContentType;
	
	public SGdataRequest(String pSerial, String pPageId, String pBody, String pBodyContentType){
		mSerial = pSerial;
		mPageId = pPageId;
		mBody = pBody;
		mBodyContentType = pBodyContentType;
		
		createAndSetParameters();
	}
	
	private void createAndSetParameters(){
		// The dataRequest field names serial, pageId, body and bodyContentType become the JSON
		// keys of the parameters.
		super.setParametersForCompleteJson("dataRequest", new dataRequest(mSerial, mPageId, mBody, mBodyContentType));
	}
	
	public class dataRequest{
		public String serial;
		public String pageId;
		public String body;
		public String bodyContentType;
		public dataRequest(String pSerial, String pPageId, String pBody, String pBodyContentType){
			this.serial = pSerial;
			this.pageId = pPageId;
			this.body = pBody;
			this.bodyContentType = pBodyContentType;
		}
	}
}
