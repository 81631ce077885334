/*
 * Fragment pager adapter for the app configuration screens, backed by a list of titled fragments.
 * The list starts with a single ManualAppConfigFragment, so getCount is 1. getItem and
 * getPageTitle both index that same list.
 */
package com.telbero.android.lib.controller.appconfig.model;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import appconfig.callback.AppConfigHost;
import appconfig.dialog.TitledFragment;
import appconfig.ui.ManualAppConfigFragment;

import java.util.ArrayList;
import java.util.List;

public class SGAppConfigPagerAdapter extends FragmentPagerAdapter {

    /**
     * List of all fragments which are shown by this adapter.
     */
    public List<TitledFragment> sgAppConfigFragmentList;

    /**
     * Listener which is assigned to all contained fragments.
     */
    public AppConfigHost appConfigDialogFragmentResultListener;

    public SGAppConfigPagerAdapter(final FragmentManager fm,
                                   final AppConfigHost appConfigDialogFragmentResultListener) {
        super(fm);
        this.appConfigDialogFragmentResultListener = appConfigDialogFragmentResultListener;
        // The list is filled once, here in the constructor, so the pages are fixed when the
        // adapter is created.
        this.sgAppConfigFragmentList = new ArrayList<>();

        final ManualAppConfigFragment manualAppConfigFragment = new ManualAppConfigFragment();
        // The manual config fragment gets the same host object that the adapter keeps, so its
        // results go to the caller's AppConfigHost.
        manualAppConfigFragment.host = this.appConfigDialogFragmentResultListener;

        this.sgAppConfigFragmentList.add(manualAppConfigFragment);
    }

    @Override
    public int getCount() {
        return sgAppConfigFragmentList.size();
    }

    @Override
    public Fragment getItem(final int position) {
        // Positions come straight from the list; any position outside 0 to getCount()-1 throws
        // IndexOutOfBoundsException.
        return sgAppConfigFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return sgAppConfigFragmentList.get(position).getTitle();
    }

}
