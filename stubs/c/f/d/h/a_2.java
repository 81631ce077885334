// Stand-in for Firebase Instance ID's InstanceIdResult (obfuscated name a_2).
package c.f.d.h;

public interface a_2 {
}
