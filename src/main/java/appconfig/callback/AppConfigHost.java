/*
 * Empty host type; ManualAppConfigFragment casts its host to AppConfigDialogFragment before
 * calling it.
 */
package appconfig.callback;

public interface AppConfigHost {
}
