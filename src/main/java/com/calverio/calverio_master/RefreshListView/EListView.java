/*
 * A ListView that watches its own scrolling and, when the user stops scrolling, highlights and
 * scrolls to the matching category row in a separate parent list. onScroll records the current
 * visible window, and onScrollStateChanged uses it on the idle event to pick one ChildInfoBean
 * from listData. That bean's tid is passed to the parent's MiddleSortInfoAdapter and used as the
 * parent's scroll position. Until both setData and setNotificationListView have been called, idle
 * events do nothing.
 */
package com.calverio.calverio_master.RefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calverio.calverio_master.Adaptor.MiddleSortInfoAdapter;
import com.calverio.calverio_master.Model.ChildInfoBean;

import java.util.List;

public class EListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Derived as first + visible - 1: with first 3 and 5 rows visible, this is 7, and with 8 rows
     * in total 7 + 1 == 8 selects the last-row case.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    private int firstVisibleItem;

    private List<ChildInfoBean> listData;

    private ListView parentListView;

    public EListView(Context context) {
        super(context);
        init();
    }

    /**
     * The view is its own scroll listener, so calling setOnScrollListener elsewhere would stop the
     * window tracking and the parent sync.
     */
    private void init() {
        setOnScrollListener(this);
    }

    public EListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // 滚动停止后同步选中父列表中的类别
        if (scrollState == SCROLL_STATE_IDLE && listData != null && parentListView != null) {

            // 如果滚动到最后一条，定位到当前项目的中类别
            ChildInfoBean middleSortInfoBean = (lastVisibleItem + 1 == totalItemCount) ? listData.get(lastVisibleItem) : listData.get(firstVisibleItem);

            // The cast throws ClassCastException if the parent list has any other adapter type.
            MiddleSortInfoAdapter mAdapter = (MiddleSortInfoAdapter) parentListView.getAdapter();
            mAdapter.setSelectitem(middleSortInfoBean.tid);
            // 通知adapter
            mAdapter.notifyDataSetInvalidated();
            // tid serves both as the adapter's selected key and as a row position in the parent
            // list.
            parentListView.setSelection(middleSortInfoBean.tid);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // listData is indexed with these list positions, so it must hold rows in the same order as
        // this list's adapter.
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        this.totalItemCount = totalItemCount;
    }

    public void setData(List<ChildInfoBean> listData) {
        this.listData = listData;
    }

    public void setNotificationListView(ListView parentListView) {
        this.parentListView = parentListView;
    }
}
