/*
 * Holds the scanner UI's container and overlay view groups and creates its pieces: a new
 * ScannerLayout, ScannerAnimations built from an activity, a layout and an event bridge, and the
 * activity's FragmentManager.
 */
package app.di.providers;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.ViewGroup;
import app.core.events.EventBridge;
import app.scanner.ui.ScannerAnimations;
import app.scanner.ui.ScannerLayout;

public class UiModule {
    /**
     * These fields are public and non-final; factories read container and overlay on each get()
     * rather than copying them.
     */
    public ViewGroup container;
    public ViewGroup overlay;

    public UiModule(ViewGroup container, ViewGroup overlay) {
        this.container = container;
        this.overlay = overlay;
    }

    public ScannerAnimations createPresenter(Activity activity, ScannerLayout panelHolder, EventBridge manager) {
        return new ScannerAnimations(activity, panelHolder, manager);
    }

    public FragmentManager provideFragmentManager(Activity activity){
        return activity.getFragmentManager();
    }

    public ScannerLayout createPanelHolder(){
        return new ScannerLayout();
    }
}
