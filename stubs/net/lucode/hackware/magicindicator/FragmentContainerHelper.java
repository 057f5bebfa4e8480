// Stand-in for MagicIndicator's FragmentContainerHelper (not served): passes the selected page on
// to the indicators attached to it.
package net.lucode.hackware.magicindicator;

import java.util.ArrayList;
import java.util.List;

public class FragmentContainerHelper {
    private final List<MagicIndicator> indicators = new ArrayList<>();

    public void attachMagicIndicator(MagicIndicator indicator) {
        indicators.add(indicator);
    }

    public void handlePageSelected(int position) {
        // Only onPageSelected is passed on, with no onPageScrolled animation as in MagicIndicator.
        for (MagicIndicator indicator : indicators) indicator.onPageSelected(position);
    }
}
