/*
 * Shows an article detail screen as one RecyclerView list. Five fixed rows come from a
 * ContentBean: a header with the publisher and subscribe button, the HTML body in a WebView, up to
 * four tag buttons, a horizontal product strip and a comment header. One row per comment follows
 * them. getItemViewType maps each position to a row type, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder fills it from mImageTextBean and mCommentDatas. addItemData,
 * setUpdateDatas, addCommentItemData, addMoreItem and addCommentLocalData each store data and then
 * call notifyDataSetChanged. A bind that carries a payload refreshes only the subscribe button.
 */
package com.prirora.v.imagetext.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.comment.action.CommentCreator;
import com.prirora.v.comment.model.Comment;
import com.prirora.v.core.R;
import com.prirora.v.flux.dispatcher.ViewListener;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.imagetext.utils.AndroidUtils;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.TagBean;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.tag.view.TagActivity;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.UtilsActionCreator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ImageTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewListener {

    /**
     * Row type codes. Their numeric order differs from the row order, which getItemViewType fixes
     * as header, web body, tags, products, comment header, then comments.
     */
    private static final int NORMAL_TYPE = 0;
    private static final int WEBVIEW_TYPE = 2;
    private static final int SHARE_TYPE = 4;
    private static final int PRODUCT_TYPE = 3;
    private static final int SEND_COMMENT_TYPE = 5;
    private static final int COMMENT_TYPE = 1;

    private final Context mContext;
    /**
     * The article shown. While it is null, getItemCount returns 0, so no row binds against it.
     */
    private ContentBean mImageTextBean;
    /**
     * Becomes 1 after the first web body bind, so the HTML is loaded into a WebView only once for
     * this adapter.
     */
    private int count;
    /**
     * Taken from the header row's layout when its holder is built, and returned by getRootView.
     */
    private LinearLayout mSubscribeRoot;
    /**
     * Comments shown from position 5 on. This may be the caller's own list: addCommentItemData and
     * addMoreItem store the reference they are given, so later appends and clears change that list
     * too.
     */
    private List<Comment.ListBean> mCommentDatas;
    /**
     * Holds only the most recently created comment holder.
     */
    private CommentHolder mCommentHolder;

    private final CommentCreator mCommentCreator;
    /**
     * Comment total passed to addCommentItemData. The comment header shows it plus the locally
     * added count.
     */
    private int mCount;
    /**
     * Comments added through addCommentLocalData. It is created on the first non-empty batch and
     * only raises the header count.
     */
    private List<Comment.ListBean> mAddCommentList;

    View.OnClickListener toTagPageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's id is the tag's index, set in the tag bind. Only the first four
            // tags get buttons, so the index falls inside getTags().
            int id = v.getId();
            Intent intent = new Intent(mContext, TagActivity.class);
            intent.putExtra("tagId", mImageTextBean.getTags().get(id).getId() + "");
            mContext.startActivity(intent);
        }
    };
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    public ImageTextAdapter(Context mContext, CommentCreator mCommentCreator) {
        this.mContext = mContext;
        this.mCommentCreator = mCommentCreator;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type outside the six codes, but getItemViewType returns only those
        // codes.
        RecyclerView.ViewHolder holder = null;
        if (viewType == NORMAL_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagetext_layout_item, parent, false);
            ImageTextHolder imageTextHolder = new ImageTextHolder(view);
            holder = imageTextHolder;
        } else if (viewType == WEBVIEW_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagetext_content_webview_item, parent, false);
            WebViewHolder wedViewHolder = new WebViewHolder(view);
            holder = wedViewHolder;
        } else if (viewType == SHARE_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagetext_share_tag_item, parent, false);
            ShareTagsHolder shareTagsHolder = new ShareTagsHolder(view);
            holder = shareTagsHolder;
        } else if (viewType == PRODUCT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagetext_product_share_item, parent, false);
            ProductHolder productHolder = new ProductHolder(view);
            holder = productHolder;
        } else if (viewType == SEND_COMMENT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagetext_send_comment_item, parent, false);
            CommentHeaderHolder commentHeaderHolder = new CommentHeaderHolder(view);
            holder = commentHeaderHolder;
        } else if (viewType == COMMENT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_layout_item, parent, false);
            // Each new comment holder replaces the one stored in mCommentHolder.
            mCommentHolder = new CommentHolder(view);
            holder = mCommentHolder;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Any payload is treated as a subscribe-state
        // refresh and touches only the header row's button.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof ImageTextHolder) {
                // Unlike the full bind, this also sets the button's clickability. Values other
                // than 0 or 1 leave the button as it was.
                if (mImageTextBean.getIs_subscribe() == 1) {
                    ((ImageTextHolder) holder).mSubscribeText.setText(mContext.getResources().getString(R.string.sub_has_text));
                    ((ImageTextHolder) holder).mSubscribeText.setTextColor(0xffffffff);
                    ((ImageTextHolder) holder).mSubscribe.setBackgroundResource(R.drawable.sub_btn_gray_round_bg);
                    ((ImageTextHolder) holder).mPlusIcon.setVisibility(View.GONE);
                    ((ImageTextHolder) holder).mSubscribe.setClickable(false);
                } else if (mImageTextBean.getIs_subscribe() == 0) {
                    ((ImageTextHolder) holder).mSubscribeText.setText(mContext.getResources().getString(R.string.subscribe));
                    ((ImageTextHolder) holder).mSubscribeText.setTextColor(0xffffffff);
                    ((ImageTextHolder) holder).mSubscribe.setBackgroundResource(R.drawable.sub_btn_red_round_bg);
                    ((ImageTextHolder) holder).mPlusIcon.setVisibility(View.VISIBLE);
                    ((ImageTextHolder) holder).mSubscribe.setClickable(true);
                }
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageTextHolder) {
            ((ImageTextHolder) holder).mTvTitle.setText(mImageTextBean.getTitle());
            // update_time must be a numeric string. It goes straight into Long.parseLong, which
            // throws NumberFormatException otherwise, before AndroidUtils.formateTime formats it.
            String update_time = mImageTextBean.getUpdate_time();
            Log.d("ImageTextAdapter", update_time);
            String mArticalTime = AndroidUtils.formateTime(Long.parseLong(update_time));
            ((ImageTextHolder) holder).mArticleTime.setText(mArticalTime);
            ((ImageTextHolder) holder).mSubscribeHeader.setImageURI(Uri.parse(mImageTextBean.getPublisher().getIcon()));
            ((ImageTextHolder) holder).mAuthor.setText(mImageTextBean.getPublisher().getName());
            ((ImageTextHolder) holder).mSubSummary.setText(mImageTextBean.getPublisher().getSummary().toString());
            // Any value other than 1 shows the red subscribe state with the plus icon.
            if (mImageTextBean.getIs_subscribe() == 1) {
                ((ImageTextHolder) holder).mSubscribeText.setText(mContext.getResources().getString(R.string.sub_has_text));
                ((ImageTextHolder) holder).mSubscribeText.setTextColor(0xffffffff);
                ((ImageTextHolder) holder).mSubscribe.setBackgroundResource(R.drawable.sub_btn_gray_round_bg);
                ((ImageTextHolder) holder).mPlusIcon.setVisibility(View.GONE);
            } else {
                ((ImageTextHolder) holder).mSubscribeText.setText(mContext.getResources().getString(R.string.subscribe));
                ((ImageTextHolder) holder).mSubscribeText.setTextColor(0xffffffff);
                ((ImageTextHolder) holder).mSubscribe.setBackgroundResource(R.drawable.sub_btn_red_round_bg);
                ((ImageTextHolder) holder).mPlusIcon.setVisibility(View.VISIBLE);
            }

            ((ImageTextHolder) holder).mTvTitle.setText(mImageTextBean.getTitle());
            Uri parse = Uri.parse(mImageTextBean.getPublisher().getIcon());
            if (parse != null) {
                ((ImageTextHolder) holder).mSubscribeHeader.setImageURI(parse);
            }
        } else if (holder instanceof WebViewHolder) {
            // Only the first WebViewHolder bind loads the body. Later binds keep the page the
            // WebView already shows, so a changed description is not reloaded.
            if (count == 0) {
                ((WebViewHolder) holder).mWBContent.loadDataWithBaseURL(null, getNewContent(mImageTextBean.getDescription()), "text/html", "utf-8", null);
                count++;
            }
        } else if (holder instanceof ShareTagsHolder) {
            Log.d("ImageTextAdapter", "tags");
            // An empty container marks a holder with no tag buttons yet. Without this check, every
            // rebind would append another set of buttons.
            if (((ShareTagsHolder) holder).mTagContainer.getChildCount() == 0) {
                int size = mImageTextBean.getTags().size();
                List<TagBean> tagsBeen;
                // At most four tags become buttons. With six tags, subList(0, 4) keeps indexes 0
                // to 3 as a view of the bean's list.
                if (size > 4) {
                    tagsBeen = mImageTextBean.getTags().subList(0, 4);
                } else {
                    tagsBeen = mImageTextBean.getTags();
                }
                for (int i = 0; i < tagsBeen.size(); i++) {

                    // The button is inflated without a parent, so the layout's own params are not
                    // applied. WRAP_CONTENT params with margins of 10 px left and 14 px right are
                    // set here instead.
                    TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.imagetext_subscrib_btn, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.setMargins(10, 0, 14, 0);
                    textView.setLayoutParams(layoutParams);
                    // The index becomes the view id so that toTagPageListener can look the tag up.
                    textView.setId(i);
                    String tagName = tagsBeen.get(i).getName();
                    // Names longer than four characters are cut to their first three. A
                    // five-letter name shows three letters, while a four-letter name stays whole.
                    if (tagName.length() > 4) {
                        tagName = tagName.substring(0, 3);
                    }
                    textView.setText(tagName);
                    ((ShareTagsHolder) holder).mTagContainer.addView(textView);
                    textView.setOnClickListener(toTagPageListener);

                }
            }
        } else if (holder instanceof ProductHolder) {
            // The product strip is hidden when products are null or empty. Otherwise each bind
            // attaches a new horizontal LinearLayoutManager and ProductAdapter.
            if (mImageTextBean.getProducts() != null && mImageTextBean.getProducts().size() > 0) {
                ((ProductHolder) holder).mRecyclerview.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                ((ProductHolder) holder).mRecyclerview.setLayoutManager(layoutManager);
                ProductAdapter productAdapter = new ProductAdapter(mContext, mImageTextBean.getProducts());
                ((ProductHolder) holder).mRecyclerview.setAdapter(productAdapter);

            } else {
                ((ProductHolder) holder).mRecyclerview.setVisibility(View.GONE);
            }
        } else if (holder instanceof CommentHeaderHolder) {
            Log.d("ImageTextAdapter", "sendcomments");
            int size = 0;
            if (mAddCommentList != null && mAddCommentList.size() > 0) {
                size = mAddCommentList.size();
            }
            // The header count adds the server total to the comments added locally. mCount 10 with
            // two local comments shows (12).
            int commentCount = mCount + size;
            ((CommentHeaderHolder) holder).mCommentCount.setText("(" + commentCount + ")");
            // A non-null but empty comment list shows the empty view, and it is checked before the
            // local list. The view is hidden when either list has entries and shown otherwise.
            if (mCommentDatas != null && mCommentDatas.size() <= 0) {
                ((CommentHeaderHolder) holder).mEmptyCommentView.setVisibility(View.VISIBLE);
            } else if (mAddCommentList != null && mAddCommentList.size() > 0 || mCommentDatas != null && mCommentDatas.size() > 0) {
                ((CommentHeaderHolder) holder).mEmptyCommentView.setVisibility(View.GONE);
            } else {
                ((CommentHeaderHolder) holder).mEmptyCommentView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof CommentHolder) {
            {
                // Comment rows start after the five fixed rows, so position 7 reads mCommentDatas
                // index 2.
                String avatar = mCommentDatas.get(position - 5).getUser().getAvatar();
                // A null avatar leaves the image view untouched.
                if (avatar != null) {
                    ((CommentHolder) holder).mCommentHeader.setImageURI(AppUtils.getAvatarUrl(avatar));
                }
                ((CommentHolder) holder).mCommentCotent.setText(mCommentDatas.get(position - 5).getContent());
                ((CommentHolder) holder).mCommentName.setText(mCommentDatas.get(position - 5).getUser().getNickname());
                String create_time = mCommentDatas.get(position - 5).getCreate_time();
                // create_time is parsed only after AndroidUtils.isNumeric accepts it. Otherwise a
                // fixed label is shown instead of a time.
                if (AndroidUtils.isNumeric(create_time)) {
                    String updateTime = AndroidUtils.formateTime(Long.parseLong(create_time));
                    ((CommentHolder) holder).mCommentTime.setText(updateTime);
                } else {
                    ((CommentHolder) holder).mCommentTime.setText("刚刚");
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 4 map to the fixed rows and anything above 4 to comments. A negative
        // position falls through to 0, NORMAL_TYPE.
        int viewType = 0;
        if (position == 0) {
            viewType = NORMAL_TYPE;
        } else if (position == 1) {
            viewType = WEBVIEW_TYPE;
        } else if (position == 2) {
            viewType = SHARE_TYPE;
        } else if (position == 3) {
            viewType = PRODUCT_TYPE;
        } else if (position == 4) {
            viewType = SEND_COMMENT_TYPE;
        } else if (position > 4) {
            viewType = COMMENT_TYPE;
        }
        return viewType;
    }

    private String formateTime(String update_time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long timeFormate = Long.parseLong(update_time);
        Date date = new Date(timeFormate * 1000);
        return simpleDateFormat.format(date);
    }

    @Override
    public int getItemCount() {
        // Five fixed rows plus one per comment: three comments give 8 rows. Nothing shows until an
        // article is set. Locally added comments count because addCommentLocalData also inserts
        // them into mCommentDatas.
        return mImageTextBean != null ? (mCommentDatas != null ? mCommentDatas.size() + 5 : 5) : 0;
    }

    public int getCommentsCount() {
        // Counts only mCommentDatas, which already includes locally inserted comments.
        return mCommentDatas == null ? 0 : mCommentDatas.size();
    }

    public class ImageTextHolder extends RecyclerView.ViewHolder {
        private final TextView mTvTitle;
        private final TextView mArticleTime;
        private final SimpleDraweeView mSubscribeHeader;
        private final TextView mAuthor;
        private final TextView mSubSummary;
        private final LinearLayout mSubscribe;
        private final LinearLayout mSubSource;
        private final ImageView mPlusIcon;
        private final TextView mSubscribeText;

        public ImageTextHolder(View itemView) {
            super(itemView);
            // Writes the adapter-level mSubscribeRoot, so getRootView returns the root of the
            // latest header holder built.
            mSubscribeRoot = (LinearLayout) itemView.findViewById(R.id.ll_subcribe_rootview);
            mTvTitle = ((TextView) itemView.findViewById(R.id.tv_imagetext_title));
            mArticleTime = ((TextView) itemView.findViewById(R.id.tv_imagetext_time));
            mSubscribeHeader = ((SimpleDraweeView) itemView.findViewById(R.id.sdv_imagetext_subheader));
            mAuthor = ((TextView) itemView.findViewById(R.id.tv_subscribe_name));
            mSubSummary = ((TextView) itemView.findViewById(R.id.tv_subscribe_summary));
            mSubscribe = ((LinearLayout) itemView.findViewById(R.id.bt_text_subscribe));
            mSubSource = ((LinearLayout) itemView.findViewById(R.id.imgtext_source_layout));
            mPlusIcon = ((ImageView) itemView.findViewById(R.id.iv_subscribe_plus));
            mSubscribeText = (TextView) itemView.findViewById(R.id.tv_subscribe_button);
            // A logged-in user who is not subscribed triggers UtilsActionCreator.subscrib with the
            // publisher id and "1". In both logged-in cases, clicks on the label are turned off. A
            // logged-out user has is_subscribe set to 1 on the bean and is sent to the login
            // screen.
            mSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isLogin()) {
                        if (mImageTextBean.getIs_subscribe() == 0) {
                            UtilsActionCreator.getInstance().subscrib(mImageTextBean.getPublisher().getId(), "1");
                            mSubscribeText.setClickable(false);
                        } else {
                            mSubscribeText.setClickable(false);
                        }
                    } else {
                        mImageTextBean.setIs_subscribe(1);
                        AppUtils.startLoginActivity(mContext);
                    }
                }
            });
            mSubSource.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the publisher's detail screen, passing its id as the publishId extra.
                    Intent intent = new Intent(mContext, SubscribeSourceDetailActivity.class);
                    intent.putExtra("publishId", mImageTextBean.getPublisher().getId());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    public class WebViewHolder extends RecyclerView.ViewHolder {

        private final WebView mWBContent;

        public WebViewHolder(View itemView) {
            super(itemView);
            mWBContent = (WebView) itemView.findViewById(R.id.wv_iamgetext_content);
            // JavaScript is enabled for the article HTML. Wide viewport with overview mode scales
            // the page to the view's width.
            WebSettings settings = mWBContent.getSettings();
            settings.setJavaScriptEnabled(true);
            mWBContent.setHorizontalScrollBarEnabled(false);
            mWBContent.setVerticalScrollBarEnabled(false);
            mWBContent.getSettings().setUseWideViewPort(true);
            mWBContent.getSettings().setLoadWithOverviewMode(true);

        }
    }

    public class ShareTagsHolder extends RecyclerView.ViewHolder {

        private final LinearLayout mTagContainer;

        public ShareTagsHolder(View itemView) {
            super(itemView);
            mTagContainer = (LinearLayout) itemView.findViewById(R.id.ll_container_tag);
        }
    }

    public class ProductHolder extends RecyclerView.ViewHolder {

        private final RecyclerView mRecyclerview;

        public ProductHolder(View itemView) {
            super(itemView);
            mRecyclerview = ((RecyclerView) itemView.findViewById(R.id.rv_product_view));

        }
    }

    public class CommentHeaderHolder extends RecyclerView.ViewHolder {
        private final TextView mCommentCount;
        private final LinearLayout mEmptyCommentView;

        public CommentHeaderHolder(View itemView) {
            super(itemView);
            mCommentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
            mEmptyCommentView = ((LinearLayout) itemView.findViewById(R.id.ll_empty_comment_view));
        }
    }

    public class CommentHolder extends RecyclerView.ViewHolder {

        private final SimpleDraweeView mCommentHeader;
        private final TextView mCommentName;
        private final TextView mCommentCotent;
        private final TextView mCommentTime;

        public CommentHolder(View itemView) {
            super(itemView);
            mCommentHeader = (SimpleDraweeView) itemView.findViewById(R.id.sdv_comment_header);
            mCommentName = (TextView) itemView.findViewById(R.id.tv_comment_name);
            mCommentCotent = (TextView) itemView.findViewById(R.id.tv_comment_cotent);
            mCommentTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
        }
    }

    /**
     * Replaces the article and redraws every row. The WebView keeps its first page because of the
     * count guard.
     */
    public void addItemData(ContentBean imageData) {
        mImageTextBean = imageData;
        notifyDataSetChanged();
    }

    /**
     * Replaces the article without notifying, so the caller must trigger a redraw for the change
     * to show.
     */
    public void setItemData(ContentBean imageData) {
        mImageTextBean = imageData;
    }

    /**
     * Stores the caller's list itself, so later addMoreItem and addCommentLocalData calls change
     * that list too. count is the server total that the comment header uses.
     */
    public void addCommentItemData(List<Comment.ListBean> commentList, int count) {
        mCount = count;
        mCommentDatas = commentList;
        notifyDataSetChanged();
    }

    @Override
    public void onStoreChanged(StoreChange change) {
        switch (change.getRxActionType()) {
            case "comment-go":
                break;
            case "comment-create":
                break;
            case "send_comment-go":
                break;
        }
    }

    public void addMoreItem(ArrayList<Comment.ListBean> commentMoreDatas) {
        // A missing or empty list is replaced by the passed list itself. Otherwise the new
        // comments are appended in order.
        if (mCommentDatas == null || mCommentDatas.isEmpty()) {
            mCommentDatas = commentMoreDatas;
        } else {
            if (mCommentDatas != null)
                mCommentDatas.addAll(commentMoreDatas);
        }
        notifyDataSetChanged();
    }

    public void clearItemDatas() {
        // Empties the list in place without notifying, so the caller must refresh the view. The
        // caller's own list is emptied too when it was the one passed in.
        if (mCommentDatas != null)
            mCommentDatas.clear();
    }

    public void addCommentLocalData(List<Comment.ListBean> mCommentList, int comment_num) {
        // Precondition: when mCommentList has entries, mCommentDatas must already be set, because
        // they are inserted at its front.
        if (mAddCommentList == null && mCommentList != null && mCommentList.size() > 0) {
            mAddCommentList = new ArrayList<>();
        }
        if (mAddCommentList != null && mCommentList != null) {
            mAddCommentList.addAll(mCommentList);
        }

        if (mCommentList != null && !mCommentList.isEmpty()) {
            // New comments go to the front, so they appear at position 5, right below the comment
            // header.
            mCommentDatas.addAll(0, mCommentList);
        }

        notifyDataSetChanged();
    }

    public void setUpdateDatas(ContentBean imageTextBean) {
        this.mImageTextBean = imageTextBean;
        notifyDataSetChanged();
    }

    public ContentBean getBeanData() {
        return mImageTextBean;
    }

    /**
     * Null until the header row's holder has been created.
     */
    public LinearLayout getRootView() {
        return this.mSubscribeRoot;
    }

    /**
     * 图文详情的html标签改变一些样式
     */
    public static String getNewContent(String htmltext) {
        // Jsoup wraps the fragment in a full html, head and body document, and toString returns
        // that whole document. Every img gets width 100% and height auto so images fit the
        // WebView's width.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }

}
