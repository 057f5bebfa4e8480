/*
 * Hands out the feed's lists as ArrayLists, which callers can change in place;
 * notifyDataSetChanged is the one call for showing the lists again after a change.
 */
package com.quarador.moneytabapp.ui.main;

import app.data.model.AdPost;
import app.data.model.Post;
import app.data.model.Taxonomy;

import java.util.ArrayList;

/**
 * The lists HomeFragment fills: HomeAdapter's news feed and HomeAdapter2's tutorial feed.
 */
public interface HomeFeed {
    ArrayList<Taxonomy> getCategories();

    ArrayList<Taxonomy> getProgrammes();

    ArrayList<AdPost> getPromotions();

    ArrayList<Post> getRecentAnalyses();

    ArrayList<Taxonomy> getRecommends();

    ArrayList<Taxonomy> getSelectedProgrammes();

    void notifyDataSetChanged();
}
