package lib.tan8.view;

/**
 * Holder of the tab-strip contract that pager adapters implement to give each tab an icon; no
 * tab strip view of this name is used by the app.
 */
public class PagerSlidingTabStrip {

    /**
     * Implemented by a pager adapter whose tabs show icons instead of titles.
     */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }
}
