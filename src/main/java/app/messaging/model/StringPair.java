/*
 * Mutable holder for two strings, both set by the constructor.
 */
package app.messaging.model;

public class StringPair {


    public String first;
    public String second;

    public StringPair(String first, String second){
        this.first = first;
        this.second = second;
    }

}
