package app.json;

/**
 * Indicates ability to convert a java object to json.
 */

public interface Serializer {
}
