// Stand-in for PageIndicatorView (com.rd; not served): one dot per page of the ViewPager that its
// layout names in app:piv_viewPager, the current one filled.
package com.rd;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quarador.moneytabapp.R;

public class PageIndicatorView extends View {
    private final int viewPagerId;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 4 * getResources().getDisplayMetrics().density;
    private ViewPager viewPager;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.PageIndicatorView);
        // Only piv_viewPager is read: piv_radius, piv_selectedColor and the real view's other
        // attributes are ignored, so dots stay 4dp and grey.
        viewPagerId = values.getResourceId(R.styleable.PageIndicatorView_piv_viewPager, View.NO_ID);
        values.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View found = getRootView().findViewById(viewPagerId);
        if (found instanceof ViewPager && viewPager == null) {
            viewPager = (ViewPager) found;
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    invalidate();
                }
            });
            viewPager.addOnAdapterChangeListener((pager, oldAdapter, newAdapter) -> {
                if (newAdapter != null) newAdapter.registerDataSetObserver(observer);
                observer.onChanged();
            });
            if (viewPager.getAdapter() != null) viewPager.getAdapter().registerDataSetObserver(observer);
        }
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getCount() * radius * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float left = (getWidth() - count * radius * 4) / 2 + radius * 2;
        for (int i = 0; i < count; i++) {
            boolean current = i == viewPager.getCurrentItem();
            paint.setStyle(current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(current ? Color.DKGRAY : Color.GRAY);
            canvas.drawCircle(left + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
