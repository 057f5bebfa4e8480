// Stand-in for MagicIndicator's CommonNavigator (not served): a scrolling row of the adapter's
// title views, the selected one marked.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView {
    private final LinearLayout row;
    private CommonNavigatorAdapter adapter;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Nothing is built until build() runs; CommonNavigator rebuilds itself when an adapter is
        // set or reports a change.
        this.adapter = adapter;
    }

    /** Makes the title views anew from the adapter. */
    public void build() {
        row.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            title.setPadding(24, 0, 24, 0);
            row.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        onPageSelected(0);
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < row.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) row.getChildAt(i);
            if (i == position) {
                title.onSelected(i, row.getChildCount());
                View view = row.getChildAt(i);
                smoothScrollTo(Math.max(0, view.getLeft() - (getWidth() - view.getWidth()) / 2), 0);
            } else {
                title.onDeselected(i, row.getChildCount());
            }
        }
    }
}
