package com.evtania.dynamicmode.viewmodle;

import android.content.Context;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evtania.util.Constants;

/**
 * 列表类模板的基类：分页加载、下拉刷新、滚动位置记录。
 * A list template is the last module of a page. The views of the modules before it are handed to
 * attachHeader and shown as list headers. Paging uses Constants.pagingFormat with requestKey.
 */
public abstract class DTListModle<T> extends DTFactory<T> {

    /**
     * Page size used by the first-page and load-more requests of this base class.
     */
    public static final int DEFAULT_PAGE_SIZE = 30;

    /**
     * Created by the subclass in createContentView. Message codes: 1 jump to the top and start a
     * refresh, 2 a page request finished, 3 a refresh started.
     */
    protected Handler uiHandler;

    /**
     * Row adapter of the list. The subclass creates it; rows come from createItemView.
     */
    protected CommonAdapter adapter;

    /**
     * Kept across rebuilds of the content view, so the saved position survives a rebuild.
     */
    protected MyOnScrollListener scrollListener;

    /**
     * Request address without paging parameters. The paging parameters are appended to it.
     */
    protected String requestKey;

    /**
     * Pixels scrolled from the top of the list, header included. Updated by MyOnScrollListener.
     */
    protected int scrollOffset;

    /**
     * Visible height of the list in pixels. Updated by MyOnScrollListener.
     */
    protected int availableHeight;

    public DTListModle(String url, Class<T> entityClass, Context context, DTConfig config) {
        super(url, entityClass, context, config);
    }

    /**
     * 创建列表单行的视图，由 ViewHolder.obtainByModle 调用
     */
    public abstract View createItemView();

    /**
     * 把前面模块的视图作为列表头加入列表
     *
     * @param contentView 本模块 createContentView 返回的视图
     * @param header      前面所有模块的视图
     * @return contentView
     */
    public abstract View attachHeader(View contentView, View header);

    /**
     * 通知列表回到顶部并刷新
     */
    public abstract void reloadFromStart();

    /**
     * Number of rows the list holds. 0 before the adapter exists.
     */
    public int getItemCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    public int getPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    /**
     * Sets the address the pages are requested from. The next loadData() or reloadFirstPage()
     * requests its first page.
     */
    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    /**
     * Sets the request address and points url at its first page, with the current page size.
     */
    public void setDataUrl(String dataUrl) {
        setRequestKey(dataUrl);
        this.url = firstPageUrl();
    }

    /**
     * 下次加载从第一页开始，如 "key&limit=30&start=0"
     */
    public void reloadFirstPage() {
        // Without a request key the url from the constructor stays in use.
        if (requestKey != null) {
            this.url = firstPageUrl();
        }
        if (scrollListener != null) {
            scrollListener.reset();
        }
    }

    /**
     * 重新加载第一页，完成后通过 commonOpt 通知页面重建视图
     */
    public void loadData() {
        reloadFirstPage();
        loadData(commonOpt);
    }

    /**
     * Sets the shared scroll listener on the list and restores its saved position.
     */
    protected void bindScrollListener(ListView listView) {
        if (scrollListener == null) {
            scrollListener = new MyOnScrollListener();
        }
        listView.setOnScrollListener(scrollListener);
        listView.setSelection(scrollListener.getSavedPosition());
    }

    private String firstPageUrl() {
        return Constants.addVersionParam(String.format(Constants.pagingFormat, requestKey, getPageSize(), 0));
    }

    /**
     * 记录列表滚动：第一个可见项位置、滚动距离与可见高度
     */
    public class MyOnScrollListener implements AbsListView.OnScrollListener {

        private int savedPosition;
        /**
         * Measured heights by list position, header rows included.
         */
        private SparseIntArray itemHeights = new SparseIntArray();

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                savedPosition = view.getFirstVisiblePosition();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            availableHeight = view.getHeight();
            View first = view.getChildAt(0);
            if (first == null) {
                return;
            }
            savedPosition = firstVisibleItem;
            for (int i = 0; i < view.getChildCount(); i++) {
                itemHeights.put(firstVisibleItem + i, view.getChildAt(i).getHeight());
            }
            // Rows above the first visible one count with their last measured height; rows never
            // measured count with the height of the first visible row.
            int offset = -first.getTop();
            for (int i = 0; i < firstVisibleItem; i++) {
                offset += itemHeights.get(i, first.getHeight());
            }
            scrollOffset = offset;
        }

        public int getSavedPosition() {
            return savedPosition;
        }

        /**
         * Forgets the position and the measured rows, e.g. when the list gets other content.
         */
        public void reset() {
            savedPosition = 0;
            itemHeights.clear();
            scrollOffset = 0;
        }
    }
}
