// Stand-in for the Facebook SDK's CallbackManager interface (obfuscated name f_2).
package c.e;

public interface f_2 {
}
