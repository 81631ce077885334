// Stand-in for the first crash-report kit's custom event (obfuscated name n): a name and its
// attributes (b).
package c.d.a.c;

public class n {

    public final String name;
    public final c_2 b = new c_2();

    public n(String name) {
        this.name = name;
    }

    public n a(String key, long value) {
        b.values.put(key, value);
        return this;
    }
}
