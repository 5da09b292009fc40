package lib.tan8.view;

/**
 * The refresh / load-more callbacks of an XListView (set with setRefreshLoadListener); the same
 * contract as XListView.IXListViewListener.
 */
public interface RefreshLoadListener extends XListView.IXListViewListener {
}
