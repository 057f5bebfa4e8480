/*
 * Opens the link of the banner that is showing when a banner pager is tapped. It acts only when
 * the pager's adapter is a BannerPagerAdapter whose current banner has a non-empty external URL,
 * and it sends an ACTION_VIEW intent through the context of the ClickableViewPager given to the
 * constructor, not the pager passed to the callback.
 */
package com.quarador.moneytabapp.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.data.model.AdPost;

import com.quarador.widget.ClickableViewPager;

final class BannerClickListener implements ClickableViewPager.OnPageClickListener {
    
    BannerClickListener(ClickableViewPager clickableViewPager) {
        this.clickableViewPager = clickableViewPager;
    }
    
    final ClickableViewPager clickableViewPager;
    
    @Override
    public final void onPageClicked(ViewPager viewPager) {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        BannerPagerAdapter bannerAdapter = pagerAdapter instanceof BannerPagerAdapter ? (BannerPagerAdapter)pagerAdapter : null;
        if (bannerAdapter != null) {
            AdPost banner = bannerAdapter.getCurrentBanner();
            String url = null;
            if (banner != null) {
                url = banner.getExternalUrl();
            }
            // A null banner leaves url null, so a tap on a banner without a link does nothing, and
            // so does a tap on a pager holding any other adapter type.
            if (url != null && !TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                this.clickableViewPager.getContext().startActivity(intent);
            }
        }
    }
}
