// Stand-in for the Facebook SDK's FacebookCallback (obfuscated name i_2): L() is onCancel,
// a(Object) onSuccess and a(l_2) onError.
package c.e;

public interface i_2 {
    void L();

    void a(Object result);

    void a(l_2 error);
}
