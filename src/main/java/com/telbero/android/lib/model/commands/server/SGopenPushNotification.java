package com.telbero.android.lib.model.commands.server;

import core.app.platform.modules.commands.VersionPatterns;

import com.telbero.android.lib.model.commands.SGServerCommand;

/**
 * This class represents a tellApp command that passes an opened push notification's id and link to the webapp
 *
 */
public class SGopenPushNotification extends SGServerCommand implements VersionPatterns{
	
	/*
	 * attributes
	 */
	public String notificationId;
	public String link;
	
	/**
	 * The parameters are captured once in the constructor. Changing the fields later does not
	 * change the JSON.
	 */
	public SGopenPushNotification(String pNotificationId, String pLink){
		notificationId = pNotificationId;
		link = pLink;
		
		createAndSetParameters();
	}
	
	private void createAndSetParameters(){
		super.setParametersForCompleteJson("openPushNotification", new tempObject(notificationId, link));
	}
	
	/**
	 * The field names notificationId and link become the keys of p.
	 */
	public class tempObject{
		public String notificationId;
		public String link;
		public tempObject(String pNotificationId, String pLink){
			this.notificationId = pNotificationId;
			this.link = pLink;
		}
	}
}
