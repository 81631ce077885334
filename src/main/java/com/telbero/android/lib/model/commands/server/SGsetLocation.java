/*
 * Builds the "setLocation" command. A valid location is sent as a location object holding
 * longtitude, latitude and accuracy. When the caller marks the instance invalid, an empty location
 * object is sent instead, so the parameters always contain a "location" key.
 */
package com.telbero.android.lib.model.commands.server;

import core.app.platform.modules.commands.VersionPatterns;

import com.telbero.android.lib.model.commands.SGServerCommand;

/**
 * This command represents a tellApp-command which sends the new location to the webapp.
 *
 */
public class SGsetLocation extends SGServerCommand implements VersionPatterns{
	/*
	 * attributes
	 */
	public double longtitude;
	public double latitude;
	public float accuracy;
	public boolean isValidLocationInstance;
	
	public SGsetLocation(boolean pIsValidLocationInstance, double pLongtitude, double pLatitude, float pAccuracy){
		longtitude = pLongtitude;
		latitude = pLatitude;
		accuracy = pAccuracy;
		isValidLocationInstance = pIsValidLocationInstance;
		
		createAndSetParameters();
	}
	
	
	
	private void createAndSetParameters(){
		// When the flag is false, the coordinates are ignored, whatever values were passed.
		if(isValidLocationInstance){
			location mLocation = new location(longtitude, latitude, accuracy);
			super.setParametersForCompleteJson("setLocation", new tempObject(mLocation));
		}else{
			// define an empty object to send
			super.setParametersForCompleteJson("setLocation", new emptyObject());
		}
	}
	
	/**
	 * Its inner location class has no fields, so the parameters come out as {"location":{}}.
	 */
	public class emptyObject{
		public location location = new location();

		public class location{
			private location(){}
		}
	}
	
	public class tempObject{
		public location location;
		public tempObject(location pLocation){
			this.location = pLocation;
		}
	}
	
	public class location{
		/**
		 * The key is spelled "longtitude", because the field name is sent exactly as it stands.
		 */
		public double longtitude;
		public double latitude;
		public float accuracy;
		public location(double pLongtitude, double pLatitude, float pAccuracy){
			this.longtitude = pLongtitude;
			this.latitude = pLatitude;
			this.accuracy = pAccuracy;
		}
	}
}
