package com.dm.apps.textreader.save;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pages of SavedActivity, in the order of its tabs: Text, then Audio.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new SavedTextFragment();
        }
        return new SavedAudioFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

}
