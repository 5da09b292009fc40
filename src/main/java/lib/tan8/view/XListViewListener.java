package lib.tan8.view;

/**
 * The refresh / load-more callbacks of an XListView; the same contract as
 * XListView.IXListViewListener.
 */
public interface XListViewListener extends XListView.IXListViewListener {
}
