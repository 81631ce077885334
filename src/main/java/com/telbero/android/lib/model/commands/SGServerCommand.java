package com.telbero.android.lib.model.commands;

import app.json.GsonSerializer;

import com.google.gson.Gson;

import com.google.android.gms.tagmanager.zzgn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is generic an only handles the creation of the server specific json commands.
 * 
 * It's responsible for holding the command name ("c") and the command parameters ("p") so future commands can be handled constantly.
 *
 */
public class SGServerCommand {
	public jsonFormatForRequest jsonForRequest;
	
	// logging
	public String TAG = getClass().getSimpleName();
	
	public void setParametersForCompleteJson(String pName, Object pParameters){
		jsonForRequest = new jsonFormatForRequest(pName, pParameters);
	}
	
	/**
	 * Serializes the command as {"c": name, "p": parameters}. Without parameters, or when
	 * serialization fails, an empty JSONObject is returned instead of null, so callers never need
	 * a null check.
	 */
	public JSONObject toJsonObject(){
		// create response-object for the web app
		JSONObject jsonData = new JSONObject();
		
		if(jsonForRequest != null){
			try{
				GsonSerializer serializer = new GsonSerializer(new Gson());
				jsonData = new JSONObject(serializer.toJson(jsonForRequest));
				
			}catch(JSONException je){
				// On failure the empty object from above is kept; only the command name is logged,
				// not its parameters.
				zzgn.logVerbose(TAG, "Cannot convert command to json " + jsonForRequest.c);
			}
		}
		
		return jsonData;
	}
	
	// the field names are the json keys of the serialized command
	@SuppressWarnings("unused")
	public class jsonFormatForRequest{
		public String c;
		public Object p;
		
		/**
		 * Only these two fields are serialized, so renaming c or p changes the keys the web app
		 * receives.
		 */
		public jsonFormatForRequest(String pName, Object pParameters){
			this.c = pName;
			this.p = pParameters;
		}
	}
}
