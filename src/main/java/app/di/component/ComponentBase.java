/*
 * Empty marker interfaces implemented by AppComponent2 and its ComponentBuilder.
 */
package app.di.component;

public interface ComponentBase {


    interface ComponentBuilder {
    }
}
