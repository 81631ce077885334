/*
 * Mutable holder of key, value and source strings; the empty constructor leaves all three null.
 */
package entry;

public class TagEntry {

    public String key;
    public String value;
    public String source;

    public TagEntry() { }

    public TagEntry(String key, String value, String source) {
        this.key = key;
        this.value = value;
        this.source = source;
    }
}
