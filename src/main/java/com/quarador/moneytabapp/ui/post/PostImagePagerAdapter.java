/*
 * Feeds a ViewPager one PostImageFragment per image URL, at the same index as in the given list.
 * The page count reads the list's current size on each call.
 */
package com.quarador.moneytabapp.ui.post;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PostImagePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private final List<String> items;

    public PostImagePagerAdapter(@Nullable FragmentManager fm, @NotNull List<String> itemData) {
        // A null FragmentManager fails here with NullPointerException rather than later inside the
        // pager.
        super(Objects.requireNonNull(fm));
        this.items = itemData;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    @NotNull
    public Fragment getItem(int position) {
        // A new fragment is built for each requested position and given its URL directly through
        // the setter.
        PostImageFragment instance = new PostImageFragment();
        instance.setImageUrl(this.items.get(position));
        return instance;
    }
}
