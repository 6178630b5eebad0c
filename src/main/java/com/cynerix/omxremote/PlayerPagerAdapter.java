/*
 * Supplies player fragments to a ViewPager, showing only the pages whose flag in enabledPages is
 * true. getEnabledPageIndex turns a visible position into a page index, and getItem and
 * getPageTitle both switch on it. Index 1 is no-subs, 2 basic, 3 subs-only, 4 play/pause, and 0 or
 * any unmatched index the full player. When every flag is false the adapter still reports one
 * page, the full player.
 */
package com.cynerix.omxremote;

import android.support.v4.app.Fragment;

/**
 * Pager adapter with support for hiding pages
 */
public class PlayerPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final PlayerActivity activity;
    /**
     * The array is kept by reference, while enabledCount is counted once in the constructor.
     */
    boolean[] enabledPages;
    int enabledCount;

    public PlayerPagerAdapter(PlayerActivity activity, android.support.v4.app.FragmentManager fm, boolean[] enabledPages) {
        super(fm);
        this.activity = activity;
        this.enabledPages = enabledPages;
        enabledCount = 0;
        for (boolean enabled : enabledPages) {
            if (enabled) {
                enabledCount++;
            }
        }
    }

    // Maps a visible position to the index of the enabled page shown there
    private int getEnabledPageIndex(int index) {
        // With no page enabled, every position maps to page 0, the full player.
        if (enabledCount < 1) {
            return 0;
        }

        // Example: flags {true,false,true,false,true} and position 1. Index 0 is enabled page
        // number 0 and index 2 is number 1, so 2, the basic page, is returned.
        int j = 0;
        for (int i=0; i < this.enabledPages.length; i++) {
            if (this.enabledPages[i]) {
                if (j == index) {
                    return i;
                }
                j++;
            }
        }
        // A position past the enabled pages returns the array length, which matches no case below
        // and falls to the full player.
        return this.enabledPages.length;
    }

    @Override
    public Fragment getItem(int position) {
        switch (getEnabledPageIndex(position)) {
            case 1:
                return new PlayerNoSubsFragment();

            case 2:
                return new PlayerBasicFragment();

            case 3:
                return new PlayerSubsOnlyFragment();

            case 4:
                return new PlayerPlayPauseFragment();

            default:
                return new PlayerFullFragment();
        }
    }

    @Override
    public int getCount() {
        // At least one page is always reported, even when no flag is set.
        return enabledCount >= 1 ? enabledCount : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (getEnabledPageIndex(position)) {
            case 1:
                return activity.getString(R.string.title_fragment_player_no_subs);

            case 2:
                return activity.getString(R.string.title_fragment_player_basic);

            case 3:
                return activity.getString(R.string.title_fragment_player_subs_only);

            case 4:
                return activity.getString(R.string.title_fragment_player_play_pause);

            default:
                return activity.getString(R.string.title_fragment_player_full);
        }
    }
}
