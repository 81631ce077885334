/*
 * Lets the presenter reach a scanner fragment's Fragment, set its animation and forward scan
 * events.
 */
package app.scanner.ui;

import android.app.Fragment;

public interface ScannerFragment {

    Fragment getFragment();
    void logEvent(String code, String codeType);
    void setAnimation(String animation);
    void logEventWithValue(String key, String value, String type);
}
