// Stand-in for dagger-android-support's HasSupportFragmentInjector, naming AndroidX's Fragment
// (the served artifact names the old support-library Fragment).
package dagger.android.support;

import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjector;

public interface HasSupportFragmentInjector {
    AndroidInjector<Fragment> supportFragmentInjector();
}
