/*
 * Shows a title, a delete link and a flowing row of past query strings, and reports user actions
 * through two listener interfaces. Every constructor inflates query_history_view into this frame
 * through initView, which connects the TagFlowLayout to the shared anonymous TagAdapter and to
 * this view as tag-click listener. setQueryHistory stores the list and passes it to the adapter's
 * init. Tapping a tag's text reports that string and its position to the item listener. Tapping
 * the delete link opens a confirm dialog, and its confirm button reaches the delete listener
 * through deleteQuery.
 */
package com.prirora.v.wiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirora.v.core.R;
import com.prirora.v.utils.DialogUtil;
import com.prirora.v.wiget.flow.FlowLayout;
import com.prirora.v.wiget.flow.TagAdapter;
import com.prirora.v.wiget.flow.TagFlowLayout;

import java.util.List;

public class QueryHistoryView extends FrameLayout implements View.OnClickListener, TagFlowLayout.OnTagClickListener{
    /**
     * Holds the most recent confirm dialog; it is replaced on every tap of the delete link.
     */
    DialogUtil utils;
    private Context mContext;
    private TextView mHistiryTitle;
    private TextView mDeleteView;
    private TagFlowLayout mTagView;

    private OnItemClickListener mItemListener;
    private OnDeleteQueryHistoryListener mDeleteListener;

    /**
     * The list last given to setQueryHistory, also handed to the adapter; onTagClick indexes it by
     * position, and it stays null until set.
     */
    private List<String> mQueryHistorys;

    private TagAdapter<String> mTagAdapter = new TagAdapter<String>() {

        @Override
        public View getView(FlowLayout parent, final int position, final String s) {
            // attachToRoot is false, so the tag view comes back unattached for the flow layout to
            // add.
            View view = LayoutInflater.from(mContext).inflate(R.layout.query_history_tag, parent, false);
            final QueryHistoryViewHolder holder = new QueryHistoryViewHolder(view);
            holder.mQueryText.setText(s);

            // s and position are captured as finals, so the tap reports the values bound when this
            // tag was built.
            holder.mQueryText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemListener.onItemClick(s, position);
                }
            });

            return view;
        }

        class QueryHistoryViewHolder {
            private TextView mQueryText;

            public QueryHistoryViewHolder(View itemView) {
                mQueryText = (TextView) itemView.findViewById(R.id.text_name);
            }
        }
    };

    public QueryHistoryView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public QueryHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public QueryHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(21)
    public QueryHistoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        initView();
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Clicks that arrive before any history is set, or with an empty list, are ignored;
        // otherwise position indexes the list, so position 2 on [a, b, c] reports c.
        if (mQueryHistorys != null && !mQueryHistorys.isEmpty()) {
            mItemListener.onItemClick(mQueryHistorys.get(position), position);
        }
        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(String query, int position);
    }

    public interface OnDeleteQueryHistoryListener {
        void onDelete();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemListener = listener;
    }

    public void setOnDeleteQueryHistoryListener(OnDeleteQueryHistoryListener listener) {
        this.mDeleteListener = listener;
    }

    private void initView() {
        // attachToRoot is true, so the layout lands inside this frame and the findViewById calls
        // below can find its views; they must run after this line.
        LayoutInflater.from(mContext).inflate(R.layout.query_history_view, this, true);

        mHistiryTitle = (TextView) findViewById(R.id.query_history_title);
        mHistiryTitle.setText(mContext.getString(R.string.query_history_tips));

        mDeleteView = (TextView) findViewById(R.id.history_delete_view);
        mDeleteView.setText(getContext().getString(R.string.query_history_delete_tips));
        mDeleteView.setOnClickListener(this);

        mTagView = (TagFlowLayout) findViewById(R.id.tag_view);
        mTagView.setAdapter(mTagAdapter);
        mTagView.setOnTagClickListener(this);
    }

    public void setHistoryTitle(CharSequence charSequence) {
        // Null text is ignored and the current label stays.
        if (mHistiryTitle != null && charSequence != null) {
            mHistiryTitle.setText(charSequence);
        }
    }

    public void setHistoryDelete(CharSequence charSequence) {
        if (mDeleteView != null && charSequence != null) {
            mDeleteView.setText(charSequence);
        }
    }

    public void setQueryHistory(List<String> queryHistorys) {
        mQueryHistorys = queryHistorys;
        // The same reference is kept for onTagClick and getQueryHistorys.
        mTagAdapter.init(mQueryHistorys);
    }

    public List<String> getQueryHistorys() {
        return mQueryHistorys;
    }

    /**
     * Does nothing when no delete listener is set; this view never clears mQueryHistorys itself.
     */
    public void deleteQuery() {
        if (mDeleteListener != null)
            mDeleteListener.onDelete();
    }

    @Override
    public void onClick(View v) {
        // The id check limits the dialog to the delete link, the only view given this listener in
        // initView.
        if (v.getId() == R.id.history_delete_view) {
            // A new dialog is built on each tap; confirm goes to deleteQuery, and cancel does
            // nothing.
            utils = new DialogUtil(getContext(), DialogUtil.DialogWithMsg)
            .setTitle(getContext().getString(R.string.tip_tips))
            .setMessage(getContext().getString(R.string.quer_delete_tips))
            .setPositiveBtn(getContext().getString(R.string.submit))
            .setNegativeBtn(getContext().getString(R.string.cancel));
            utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {

                @Override
                public void confirm() {
                    deleteQuery();
                }

                @Override
                public void cancel() {
                }
            });
            utils.showDialog();
        }
    }
}
