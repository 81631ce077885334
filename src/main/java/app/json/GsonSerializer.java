/*
 * Converts objects to JSON strings by delegating to the injected Gson instance.
 */
package app.json;

import com.google.gson.Gson;

public class GsonSerializer implements Serializer {
	
	public Gson gson;
	
	public GsonSerializer(Gson gson) {
		this.gson = gson;
	}
	
	public String toJson(Object object) {
		return gson.toJson(object);
	}
	
	
}
