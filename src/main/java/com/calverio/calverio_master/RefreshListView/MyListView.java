package com.calverio.calverio_master.RefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh. A text header sits above the rows, hidden by a negative top
 * padding; pulling down from the top shows it, and letting go once it is fully shown calls
 * onRefresh. The header stays shown until onRefreshComplete.
 */
public class MyListView extends ListView {

    private static final int PULL_TO_REFRESH = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;

    /** The finger moves twice as far as the header opens. */
    private static final int RATIO = 2;

    private TextView headerView;
    private int headerHeight;
    private int headerPadding;
    private int state = PULL_TO_REFRESH;
    private boolean tracking;
    private float startY;
    private OnRefreshListener refreshListener;

    public MyListView(Context context) {
        super(context);
        init(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // 15 dp above and below the text.
        headerPadding = (int) (15 * density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setTextSize(15);
        headerView.setTextColor(0xFF888888);
        headerView.setText("下拉刷新");
        headerView.setPadding(0, headerPadding, 0, headerPadding);
        // Measured before layout so headerHeight is known at once; it includes both paddings.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        // Hidden before it is added, so the list first shows without it.
        setHeaderShown(0);
        addHeaderView(headerView);
    }

    /**
     * Shows that many pixels of the header (0 hides it, headerHeight shows it whole).
     */
    private void setHeaderShown(int shown) {
        // The height comes out equal to shown. Example: headerHeight 80, headerPadding 30: shown 0
        // gives top padding -50 and height 0; shown 80 gives padding 30 and the whole header.
        headerView.setPadding(0, shown - headerHeight + headerPadding, 0, headerPadding);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Hides the header again and returns it to 下拉刷新.
     */
    public void onRefreshComplete() {
        state = PULL_TO_REFRESH;
        headerView.setText("下拉刷新");
        setHeaderShown(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only if the first row is visible when the finger goes down.
                tracking = getFirstVisiblePosition() == 0;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // While refreshing, moves leave the header as it is.
                if (state == REFRESHING) {
                    break;
                }
                if (!tracking && getFirstVisiblePosition() == 0) {
                    // The list reached the top during this gesture: the pull starts here.
                    tracking = true;
                    startY = ev.getY();
                }
                if (tracking) {
                    // Half the finger distance: a 160 px drag shows 80 px of header.
                    int shown = (int) ((ev.getY() - startY) / RATIO);
                    if (shown > 0) {
                        setHeaderShown(shown);
                        // Keeps the list at its top while the header grows.
                        setSelection(0);
                        // Letting go refreshes only once the whole header is shown.
                        state = shown >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                        headerView.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
                    } else {
                        onRefreshComplete();
                        // Scrolling the rows up ends this pull; coming back to the top starts anew.
                        tracking = getFirstVisiblePosition() == 0;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                // A cancel, or letting go before the header is whole, hides it again; a refresh
                // under way keeps it shown.
                if (state == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
                    state = REFRESHING;
                    headerView.setText("正在刷新");
                    setHeaderShown(headerHeight);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (state != REFRESHING) {
                    onRefreshComplete();
                }
                break;
        }
        // Always passed on, so the list still scrolls and takes clicks.
        return super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
