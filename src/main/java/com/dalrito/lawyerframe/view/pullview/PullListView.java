/*
 * Extends ListView with a pull-down refresh header, a load-more footer and swipe-to-reveal delete
 * buttons. The header is hidden by a negative top padding equal to its height, and dragging down
 * at the top shrinks that padding. The footer grows a bottom padding when pulled up at the bottom
 * in PULL_TO_LOAD mode, or loads by itself in AUTO_LOAD mode when it scrolls into view.
 * onTouchEvent passes each event first to handleSwipe, then to the pull logic, then to ListView.
 * Callers end each refresh, load and delete with refreshCompleted, loadMoreCompleted and
 * deleteItem.
 */
package com.dalrito.lawyerframe.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.lawyerframe.R;
import com.dalrito.lawyerframe.view.pullview.deleteListener.OnDeleteListioner;

/**
 * 可下拉刷新、上拉（或滚到底自动）加载更多、左滑删除的列表。
 * 刷新头是列表的第 0 行（addHeaderView），所以点击的 position 比数据下标大 1。
 * 左滑一行时显示该行中 id 为 delete_action 的删除按钮，右滑、点别的行或滚动时收起。
 */
public class PullListView extends ListView implements IPullView {

    private View header;
    private ImageView headerArrow;
    private View headerProgress;
    private TextView headerLabel;
    private TextView headerTime;
    private int headerHeight;
    /**
     * One of the IPullView states IDEL, PULL_TO_LOAD, RELEASE_TO_LOAD or LOADING. While LOADING,
     * the header stays fully open and new pulls down are ignored.
     */
    private int headerState = IDEL;

    private View footer;
    private View footerContent;
    private View footerProgress;
    private TextView footerLabel;
    private int footerState = IDEL;
    /**
     * Starts false, so nothing loads and the footer content stays hidden until
     * loadMoreCompleted(true) is called.
     */
    private boolean hasMore;
    private LoadMode loadMode = LoadMode.AUTO_LOAD;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnScrollListener onScrollListener;

    /** 开始下拉/上拉时手指的 y，-1 表示没有在拉 */
    private float startY = -1;
    /**
     * Set once a pull begins in this gesture, so the release is not turned into a click.
     */
    private boolean pulled;
    /**
     * Footer visibility and item count from the previous onScroll. A load starts only when the
     * footer newly appears, or when the count changes while the footer stays visible.
     */
    private boolean footerWasVisible;
    private int lastTotal;

    private boolean isCanDelete;
    private OnDeleteListioner deleteListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Adapter position under the finger at touch down; it may be INVALID_POSITION.
     */
    private int downPosition;
    private boolean swiping;
    /** 正在显示的删除按钮 */
    private View openDeleteView;

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.view_pull_list_header, this, false);
        headerArrow = (ImageView) header.findViewById(R.id.pull_header_arrow);
        headerProgress = header.findViewById(R.id.pull_header_progress);
        headerLabel = (TextView) header.findViewById(R.id.pull_header_label);
        headerTime = (TextView) header.findViewById(R.id.pull_header_time);
        measureHeader();
        // Added as a non-selectable header, so the header occupies position 0 and data rows start
        // at getHeaderViewsCount().
        addHeaderView(header, null, false);

        footer = inflater.inflate(R.layout.view_pull_list_footer, this, false);
        footerContent = footer.findViewById(R.id.pull_footer_content);
        footerProgress = footer.findViewById(R.id.pull_footer_progress);
        footerLabel = (TextView) footer.findViewById(R.id.pull_footer_label);
        addFooterView(footer, null, false);

        // The built-in listener is installed on ListView directly. The overridden
        // setOnScrollListener only stores the caller's listener, which this one forwards to, so
        // auto-loading cannot be replaced.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    // Any scroll start closes an open delete button and reports onBack.
                    closeDelete(true);
                }
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 自动加载：加载更多那一行刚露出来，或露着时行数变了，才加载（加载失败不会反复重试）
                boolean footerVisible = firstVisibleItem + visibleItemCount >= totalItemCount;
                if (loadMode == LoadMode.AUTO_LOAD && footerVisible && (!footerWasVisible || totalItemCount != lastTotal)
                        && canLoadMore() && footerState == IDEL
                        && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
                    startLoadMore();
                }
                footerWasVisible = footerVisible;
                lastTotal = totalItemCount;
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        onScrollListener = l;
    }

    public void setLoadMode(LoadMode loadMode) {
        this.loadMode = loadMode;
        updateFooter();
    }

    /**
     * 刷新头里“下拉刷新 / 松开刷新 / 正在刷新”这行字是否显示
     */
    public void setHeaderLabelVisibility(int visibility) {
        headerLabel.setVisibility(visibility);
        measureHeader();
    }

    /**
     * 刷新头里显示的最后更新时间，null 不显示
     */
    public void setLastRefreshTime(String time) {
        if (time == null) {
            headerTime.setVisibility(GONE);
        } else {
            // The string resource is formatted with the given time as its argument.
            headerTime.setText(getContext().getString(R.string.pull_list_last_time, time));
            headerTime.setVisibility(VISIBLE);
        }
        measureHeader();
    }

    /**
     * 刷新头内容变了以后重新量高度（去掉当前用来隐藏它的负的上边距）
     */
    private void measureHeader() {
        // The header is measured unbounded in both directions. The measured height includes the
        // current negative top padding, so subtracting that padding gives the content height:
        // padding -120 and a measured height of 0 give 120.
        header.measure(0, 0);
        headerHeight = header.getMeasuredHeight() - header.getPaddingTop();
        // Re-applies the padding for the new height, keeping the header fully open while
        // refreshing.
        setHeaderOffset(headerState == LOADING ? headerHeight : 0);
    }

    /**
     * 是否允许列表滚过头（边缘效果）
     */
    public void setEnableOverScroll(boolean enable) {
        setOverScrollMode(enable ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        updateFooter();
    }

    /**
     * 刷新结束，收起刷新头
     */
    public void refreshCompleted() {
        headerState = IDEL;
        setHeaderOffset(0);
    }

    /**
     * 加载结束；hasMore 为 false 时不再加载更多，为 true 时可以再次加载
     */
    public void loadMoreCompleted(boolean hasMore) {
        this.hasMore = hasMore;
        footerState = IDEL;
        // Clears any pull padding left on the footer before its content is shown or hidden.
        footer.setPadding(0, 0, 0, 0);
        updateFooter();
    }

    public void setIsCanDelete(boolean isCanDelete) {
        this.isCanDelete = isCanDelete;
    }

    public void setDeleteListioner(OnDeleteListioner deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * 删除已完成：收起删除按钮
     */
    public void deleteItem() {
        closeDelete(false);
    }

    private boolean canLoadMore() {
        return hasMore && onLoadMoreListener != null;
    }

    private void startLoadMore() {
        // LOADING is set before the listener runs, so neither the onScroll check (footerState ==
        // IDEL) nor the pull checks can start a second load.
        footerState = LOADING;
        footer.setPadding(0, 0, 0, 0);
        updateFooter();
        onLoadMoreListener.onLoadMore();
    }

    private void updateFooter() {
        // The footer content shows only while more can be loaded; the footer row itself stays in
        // the list.
        footerContent.setVisibility(canLoadMore() ? VISIBLE : GONE);
        footerProgress.setVisibility(footerState == LOADING ? VISIBLE : GONE);
        footerLabel.setText(footerState == LOADING ? R.string.pull_list_loading
                : footerState == RELEASE_TO_LOAD ? R.string.pull_list_release_to_load : R.string.pull_list_pull_to_load);
    }

    /**
     * 按下拉距离摆放刷新头，并更新状态（拉过头部高度为松开刷新）
     */
    private void setHeaderOffset(int offset) {
        // Example with headerHeight 120: offset 0 gives padding -120 (hidden, IDEL), 60 gives -60
        // (half shown, PULL_TO_LOAD), and 130 gives 10 (RELEASE_TO_LOAD).
        header.setPadding(0, offset - headerHeight, 0, 0);
        // While LOADING, the state is left alone, so only refreshCompleted ends a refresh.
        if (headerState != LOADING) {
            int state = offset == 0 ? IDEL : offset >= headerHeight ? RELEASE_TO_LOAD : PULL_TO_LOAD;
            if (state != headerState) {
                // The arrow turns only when the state changes, pointing the other way once a
                // release would refresh.
                headerArrow.animate().rotation(state == RELEASE_TO_LOAD ? 180 : 0).setDuration(ROTATE_ANIMATION_DURATION);
            }
            headerState = state;
        }
        headerArrow.setVisibility(headerState == LOADING ? GONE : VISIBLE);
        headerProgress.setVisibility(headerState == LOADING ? VISIBLE : GONE);
        headerLabel.setText(headerState == LOADING ? R.string.pull_list_refreshing
                : headerState == RELEASE_TO_LOAD ? R.string.pull_list_release_to_refresh : R.string.pull_list_pull_to_refresh);
    }

    private void setFooterOffset(int offset) {
        footer.setPadding(0, 0, 0, offset);
        // Reaching the footer content's height means a release will load; any smaller positive
        // offset is PULL_TO_LOAD.
        footerState = offset >= footerContent.getHeight() ? RELEASE_TO_LOAD : offset > 0 ? PULL_TO_LOAD : IDEL;
        updateFooter();
    }

    private boolean isAtTop() {
        // An empty list counts as being at the top; otherwise the first row must not be scrolled
        // above the top padding.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean isAtBottom() {
        return getLastVisiblePosition() == getCount() - 1
                && (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (handleSwipe(ev)) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = -1;
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // In the middle of the list, any earlier pull start is dropped, so the pull
                // distance is measured from where the edge is reached.
                if (!isAtTop() && !isAtBottom()) {
                    startY = -1;
                    break;
                }
                if (startY < 0) {
                    startY = ev.getY();
                }
                // The pull distance is the finger's travel since startY divided by OFFSET_RATIO; a
                // positive value means downward.
                int offset = (int) ((ev.getY() - startY) / OFFSET_RATIO);
                if (offset > 0 && isAtTop() && onRefreshListener != null && headerState != LOADING) {
                    startPull(ev);
                    setHeaderOffset(offset);
                    // Keeps the list pinned to its first row while the header grows.
                    setSelection(0);
                    return true;
                }
                if (offset < 0 && isAtBottom() && loadMode == LoadMode.PULL_TO_LOAD && canLoadMore()
                        && footerState != LOADING) {
                    startPull(ev);
                    setFooterOffset(-offset);
                    // Puts the footer row's top at the list bottom, minus its content height and
                    // the pull distance, so the enlarged footer ends flush with the bottom.
                    setSelectionFromTop(getCount() - 1, getHeight() - getPaddingBottom() - footerContent.getHeight() + offset);
                    return true;
                }
                // Reached when the finger has moved back past where the pull began, or when no
                // pull applies, so an unreleased header or footer collapses.
                if (headerState == PULL_TO_LOAD || headerState == RELEASE_TO_LOAD) {
                    setHeaderOffset(0);
                }
                if (footerState == PULL_TO_LOAD || footerState == RELEASE_TO_LOAD) {
                    setFooterOffset(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (headerState == RELEASE_TO_LOAD) {
                    // The state is set to LOADING before the offset, so setHeaderOffset keeps that
                    // state and holds the header fully open at headerHeight.
                    headerState = LOADING;
                    setHeaderOffset(headerHeight);
                    onRefreshListener.onRefresh();
                } else if (headerState == PULL_TO_LOAD) {
                    setHeaderOffset(0);
                }
                if (footerState == RELEASE_TO_LOAD) {
                    startLoadMore();
                } else if (footerState == PULL_TO_LOAD) {
                    setFooterOffset(0);
                }
                // 拉过之后抬手不算点击
                if (pulled) {
                    pulled = false;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 开始拉动时让列表取消这次按下（按下效果、点击、长按）
     */
    private void startPull(MotionEvent ev) {
        if (!pulled) {
            pulled = true;
            cancelTouch(ev);
        }
    }

    private void cancelTouch(MotionEvent ev) {
        // A copy of the event with its action changed to CANCEL makes ListView drop the pressed
        // state and any pending click or long press; the copy is recycled afterwards.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * 左滑删除：左滑显示删除按钮，右滑或点别处收起；滑动中的事件不再交给列表
     */
    private boolean handleSwipe(MotionEvent ev) {
        if (!isCanDelete || deleteListener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                View row = getChildAt(downPosition - getFirstVisiblePosition());
                // Touching any row other than the one whose delete button is open closes that
                // button and reports onBack; the DOWN event still goes on to the list.
                if (openDeleteView != null && (row == null || row.findViewById(R.id.delete_action) != openDeleteView)) {
                    closeDelete(true);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe needs horizontal travel beyond the touch slop and more than twice the
                // vertical travel. For example, dx 40 with dy 15 qualifies if the slop is below
                // 40, but dx 40 with dy 25 does not.
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > 2 * Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // Once swiping starts, the list gets a cancel and no further events from this
                    // gesture, so it neither scrolls nor clicks.
                    cancelTouch(ev);
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) {
                    return false;
                }
                swiping = false;
                // Direction is judged only by where the finger lifts relative to where it went
                // down.
                if (ev.getX() < downX) {
                    openDelete(downPosition);
                } else {
                    closeDelete(true);
                }
                return true;
        }
        return false;
    }

    private void openDelete(int position) {
        // Converts the adapter position to a data index; for example, position 3 with one header
        // is index 2. The header, the footer, positions that are off screen and rows the listener
        // refuses are all ignored.
        int index = position - getHeaderViewsCount();
        View row = getChildAt(position - getFirstVisiblePosition());
        if (position == INVALID_POSITION || row == null || index < 0 || index >= getCount() - getHeaderViewsCount() - getFooterViewsCount()
                || !deleteListener.isCandelete(index)) {
            return;
        }
        View deleteView = row.findViewById(R.id.delete_action);
        if (deleteView != null) {
            deleteView.setVisibility(VISIBLE);
            openDeleteView = deleteView;
        }
    }

    /**
     * 收起删除按钮；byUser 为 true 表示没有删除就收起，通知 onBack
     */
    private void closeDelete(boolean byUser) {
        if (openDeleteView == null) {
            return;
        }
        openDeleteView.setVisibility(GONE);
        openDeleteView = null;
        if (byUser && deleteListener != null) {
            deleteListener.onBack();
        }
    }
}
