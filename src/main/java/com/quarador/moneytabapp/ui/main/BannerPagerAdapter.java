/*
 * Shows one full-width ImageView per ad banner in a ViewPager and can advance the pager on a
 * timer. setPager and setIndicator store the pager and its page indicator as weak references, and
 * setPager also installs a slower page scroller. startAutoScroll runs a background Timer that
 * posts a move to the next page onto the pager's UI thread, wrapping back to the first page after
 * the last. notifyDataSetChanged shows the indicator only when there is more than one banner.
 * Auto-scroll and getCurrentBanner act only after setPager has supplied a pager.
 */
package com.quarador.moneytabapp.ui.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quarador.widget.DurationScroller;
import com.rd.PageIndicatorView;

import app.data.image.ImageBinder;
import app.data.model.AdPost;
import app.data.model.Image;
import app.common.util.log.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class BannerPagerAdapter extends PagerAdapter {

    /**
     * The caller's list is kept as is, not copied, and may be null; getCount then reports 0.
     */
    final List<AdPost> banners;
    private Timer autoScrollTimer;
    /**
     * Weak references let the pager and indicator be collected while the adapter lives on; the
     * getters then return null and callers skip their work.
     */
    private WeakReference<PageIndicatorView> indicatorRef;
    private WeakReference<ViewPager> pagerRef;

    BannerPagerAdapter(List<AdPost> banners) {
        this.banners = banners;
    }

    // Swaps the pager's internal scroller for one with a slower page transition
    private void configureScroller(ViewPager pager) {
        try {
            // Looks up the pager's scroller by its private field name. If the field is absent or
            // cannot be set, the error is logged and the pager keeps its own scroller and speed.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            DurationScroller scroller = new DurationScroller(pager.getContext());
            // Each animated page change then takes 1000 ms.
            scroller.setDuration(1000);
            scrollerField.set(pager, scroller);
        } catch (NoSuchFieldException e) {
            Logger.error("No such field exception when looking for mScroller");
        } catch (IllegalArgumentException e) {
            Logger.error("Illegal argument exception when looking for mScroller");
        } catch (IllegalAccessException e) {
            Logger.error("Illegal access exception when looking for mScroller");
        }
    }

    private PageIndicatorView getIndicator() {
        return (indicatorRef != null) ? indicatorRef.get() : null;
    }

    private ViewPager getPager() {
        return (pagerRef != null) ? pagerRef.get() : null;
    }

    void startAutoScroll() {
        // Cancelling first means repeated calls never leave two timers firing.
        stopAutoScroll();
        // With no banners no timer is created.
        if (getCount() > 0) {
            autoScrollTimer = new Timer();
            autoScrollTimer.schedule(new TimerTask() {

                private void scrollToNext(ViewPager pager) {
                    int nextIndex = pager.getCurrentItem() + 1;
                    // With 3 banners, a tick on index 2 computes 3, which wraps to 0.
                    if (nextIndex >= getCount()) {
                        nextIndex = 0;
                    }
                    pager.setCurrentItem(nextIndex, true);
                }

                @Override
                public void run() {
                    // run executes on the Timer's own thread, so the page change is posted to the
                    // pager's UI thread. A collected pager makes each tick do nothing while the
                    // timer keeps running.
                    final ViewPager pager = getPager();
                    if (pager != null) {
                        pager.post(() -> scrollToNext(pager));
                    }
                }
            }, 5000, 5000);
        }
    }

    void stopAutoScroll() {
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned as this page's key.
        container.removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        return (banners != null) ? banners.size() : 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Cancels the timer when the adapter is garbage-collected, in case stopAutoScroll was
        // never called.
        stopAutoScroll();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        AdPost banner = banners.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is chosen for the container's current width; when none matches, the page still
        // gets an empty ImageView.
        Image image = banner.getImageForWidth(container.getWidth());
        if (image != null) {
            ImageBinder.loadImage(imageView, image.getUrl());
        }
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem uses the view itself as the page key.
        return (view == object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        final View indicator = getIndicator();
        if (indicator != null) {
            // With 1 banner the indicator is GONE; with 2 or more it is VISIBLE.
            indicator.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    AdPost getCurrentBanner() {
        final ViewPager pager = getPager();
        // -1 when there is no pager, so the range check fails and null is returned.
        final int index = (pager == null) ? -1 : pager.getCurrentItem();
        return ((index >= 0) && (index < banners.size())) ? banners.get(index) : null;
    }

    void setIndicator(PageIndicatorView indicator) {
        indicatorRef = new WeakReference<>(indicator);
    }

    void setPager(ViewPager pager) {
        pagerRef = new WeakReference<>(pager);
        if (pager != null) {
            configureScroller(pager);
        }
    }
}
