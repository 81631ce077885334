/*
 * Name-value pair whose constructor turns a null name into an empty string.
 */
package app.cache.model;

public class NamedValue {
	public String name;
	public String value;

	public NamedValue(String name, String value) {
		super();
		this.name = name == null ? "" : name;
		this.value = value;
	}
}
