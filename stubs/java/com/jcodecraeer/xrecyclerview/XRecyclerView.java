/*
 * Stand-in for the outside XRecyclerView library (package com.jcodecraeer.xrecyclerview), which no
 * package registry serves. Own code written from this project's callers: a support RecyclerView
 * whose adapter is wrapped with a refresh header (always at position 0, so the callers' adapters add
 * 1 to their own positions when they notify) and a load-more footer. Pull-to-refresh runs when the
 * list is dragged down at its top, or through refresh(); load more runs when the last item shows
 * after a scroll or a layout; a load more that nothing completes within LOAD_MORE_TIMEOUT_MS ends and
 * is reported through LoadingListener.onTimeout(); item clicks report the wrapped adapter's position;
 * an empty view replaces the list while the wrapped adapter holds no items.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();

        void onTimeout();
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    /** The base of the callers' view holders. */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    static final long LOAD_MORE_TIMEOUT_MS = 15000;
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private Adapter mAdapter;
    private final WrapAdapter mWrap = new WrapAdapter();
    private LoadingListener mLoadingListener;
    private OnItemClickListener mItemClickListener;
    private View mEmptyView;
    private Bar mHeader;
    private Bar mFooter;
    private int mArrowRes;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private boolean mTimedOut;
    private String mLoadingText = "正在加载...";
    private String mNoMoreText = "没有更多了";
    private float mPull;
    private float mLastY = -1;
    private final int mBarHeight;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (mLoadingMore) {
                timeout();
                if (mLoadingListener != null) mLoadingListener.onTimeout();
            }
        }
    };

    private final Runnable mLoadMore = new Runnable() {
        @Override
        public void run() {
            if (mLoadingMore && mLoadingListener != null) mLoadingListener.onLoadMore();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(mObserver);
        super.setAdapter(mWrap);
        mWrap.notifyDataSetChanged();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        mWrap.notifyDataSetChanged();
    }

    /** Shown instead of this list while the adapter holds no items; null stops that. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        checkEmpty();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (enabled) showFooter();
        else endLoadMore(false);
    }

    /** One spinner look stands for every style the library offered. */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * The style argument is ignored here too, while the library's method changes the spinner style
     * of the load-more footer.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mArrowRes = resId;
        showHeader();
    }

    /** The footer's texts while loading more and once there is no more. */
    public void setFootViewText(String loading, String noMore) {
        mLoadingText = loading;
        mNoMoreText = noMore;
        showFooter();
    }

    /** Starts a refresh as a pull released far enough does. */
    public void refresh() {
        if (!mPullRefreshEnabled || mLoadingListener == null || mRefreshing) return;
        mRefreshing = true;
        mNoMore = false;
        mTimedOut = false;
        showHeader();
        showFooter();
        scrollToPosition(0);
        mLoadingListener.onRefresh();
    }

    public void refreshComplete() {
        mRefreshing = false;
        mPull = 0;
        showHeader();
    }

    public void loadMoreComplete() {
        endLoadMore(false);
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        endLoadMore(false);
    }

    /** Ends a load more that got no answer; the footer says so until the next load. */
    public void timeout() {
        endLoadMore(true);
    }

    private void endLoadMore(boolean timedOut) {
        removeCallbacks(mTimeout);
        mLoadingMore = false;
        mTimedOut = timedOut;
        showFooter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mPullRefreshEnabled && mLoadingListener != null && !mRefreshing) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                float dy = mLastY < 0 ? 0 : e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (atTop() && (dy > 0 || mPull > 0)) {
                    mPull = Math.max(0, mPull + dy / 2);
                    showHeader();
                    if (mPull > 0) return true;
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                mLastY = e.getRawY();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mLastY = -1;
                if (mPull >= mBarHeight && action == MotionEvent.ACTION_UP) {
                    refresh();
                } else if (mPull > 0) {
                    mPull = 0;
                    showHeader();
                }
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        checkLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) checkLoadMore();
    }

    /** The header is the first row shown and starts at the top; a 0-high header doesn't count as shown for canScrollVertically. */
    private boolean atTop() {
        View first = getChildAt(0);
        return first == null || getChildAdapterPosition(first) == 0 && first.getTop() >= getPaddingTop();
    }

    /** Loads more when the last item shows and the list is longer than what shows. */
    private void checkLoadMore() {
        LayoutManager lm = getLayoutManager();
        if (mLoadingListener == null || !mLoadingMoreEnabled || mLoadingMore || mNoMore || mRefreshing
                || mAdapter == null || mAdapter.getItemCount() == 0 || lm == null) return;
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        if (last >= mAdapter.getItemCount() && lm.getItemCount() > lm.getChildCount()) {
            mLoadingMore = true;
            showFooter();
            postDelayed(mTimeout, LOAD_MORE_TIMEOUT_MS);
            post(mLoadMore);
        }
    }

    private void checkEmpty() {
        if (mEmptyView == null) return;
        boolean empty = mAdapter == null || mAdapter.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    private void showHeader() {
        if (mHeader == null) return;
        mHeader.setHeight(mRefreshing ? mBarHeight : (int) mPull);
        mHeader.arrow.setVisibility(mRefreshing || mArrowRes == 0 ? GONE : VISIBLE);
        if (mArrowRes != 0) mHeader.arrow.setImageResource(mArrowRes);
        mHeader.arrow.setRotation(mPull >= mBarHeight ? 180 : 0);
        mHeader.progress.setVisibility(mRefreshing ? VISIBLE : GONE);
        mHeader.text.setText(mRefreshing ? "正在刷新..." : mPull >= mBarHeight ? "松开刷新" : "下拉刷新");
    }

    private void showFooter() {
        if (mFooter == null) return;
        String text = mLoadingMore ? mLoadingText : mNoMore ? mNoMoreText : mTimedOut ? "加载超时" : "";
        boolean show = mLoadingMoreEnabled && mAdapter != null && mAdapter.getItemCount() > 0
                && (mLoadingMore || text.length() > 0);
        mFooter.setHeight(show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
        mFooter.progress.setVisibility(mLoadingMore ? VISIBLE : GONE);
        mFooter.text.setText(text);
    }

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mWrap.notifyDataSetChanged();
            changed();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            mWrap.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrap.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrap.notifyItemRangeInserted(positionStart, itemCount);
            changed();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrap.notifyItemRangeRemoved(positionStart, itemCount);
            changed();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrap.notifyItemMoved(fromPosition, toPosition);
        }

        private void changed() {
            checkEmpty();
            showFooter();
        }
    };

    /** A header or footer row: arrow, spinner and text in one line. */
    private static class Bar extends LinearLayout {
        final ImageView arrow;
        final ProgressBar progress;
        final TextView text;

        Bar(Context context, int height) {
            super(context);
            setGravity(Gravity.CENTER);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            setPadding(0, pad, 0, pad);
            arrow = new ImageView(context);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            text = new TextView(context);
            text.setPadding(pad, 0, pad, 0);
            addView(arrow);
            addView(progress);
            addView(text);
        }

        /** 0 hides the row. */
        void setHeight(int height) {
            setVisibility(height == 0 ? GONE : VISIBLE);
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }
    }

    /**
     * Puts the header before and the footer after the callers' adapter. Notifications of that
     * adapter are forwarded with their positions unchanged, as the callers expect.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return (mAdapter == null ? 0 : mAdapter.getItemCount()) + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_HEADER;
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return mAdapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                Bar bar = new Bar(parent.getContext(), 0);
                ViewHolder holder = new ViewHolder(bar) {
                };
                holder.setIsRecyclable(false);
                return holder;
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final ViewHolder holder, int position, List<Object> payloads) {
            int type = holder.getItemViewType();
            if (type == TYPE_HEADER) {
                mHeader = (Bar) holder.itemView;
                showHeader();
            } else if (type == TYPE_FOOTER) {
                mFooter = (Bar) holder.itemView;
                showFooter();
            } else {
                mAdapter.onBindViewHolder(holder, position - 1, payloads);
                if (mItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int p = holder.getAdapterPosition();
                            if (p != NO_POSITION && mItemClickListener != null) mItemClickListener.OnItemClick(v, p - 1);
                        }
                    });
                }
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!isEnd(holder)) mAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!isEnd(holder)) mAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (!isEnd(holder)) mAdapter.onViewRecycled(holder);
        }

        private boolean isEnd(ViewHolder holder) {
            return mAdapter == null || holder.getItemViewType() == TYPE_HEADER || holder.getItemViewType() == TYPE_FOOTER;
        }
    }
}
