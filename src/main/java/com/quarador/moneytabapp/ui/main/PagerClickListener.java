package com.quarador.moneytabapp.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.data.model.AdPost;

import com.quarador.widget.ClickableViewPager;

/**
 * Opens the current banner's external URL with ACTION_VIEW.
 */
final class PagerClickListener implements ClickableViewPager.OnPageClickListener {

	PagerClickListener(ClickableViewPager pager) {
		this.pager = pager;
	}

	final ClickableViewPager pager;

	@Override
	public final void onPageClicked(ViewPager viewPager) {
		PagerAdapter adapter = viewPager.getAdapter();
		BannerPagerAdapter pagerAdapter = (BannerPagerAdapter) (adapter instanceof BannerPagerAdapter ?
				adapter : null);
		if (pagerAdapter != null) {
			AdPost banner = pagerAdapter.getCurrentBanner();
			String url = banner != null ? banner.getExternalUrl() : null;
			// Nothing happens if the pager's adapter is not a BannerPagerAdapter, there is no
			// current banner, the URL is null or empty, or no installed app opens it.
			if (url != null && !TextUtils.isEmpty(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					this.pager.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
