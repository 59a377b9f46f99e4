/*
 * Shows the detail of one image-text item: a title, a publisher header with its name and summary,
 * an HTML description in a WebView, a collect button and a subscribe button. setDetailData fills
 * the views from an ImageText and needs onCreateView to have bound them first. After that,
 * mImgeText is the shared state that clicks and store changes read and update. Clicks send
 * subscribe or collect requests through UtilsActionCreator, or open the login screen, and record
 * which action was tried in mActionType. Results come back through onLoading by action type, where
 * the cached flags are toggled and the buttons restyled, and after a login the recorded action is
 * sent again.
 */
package com.prirora.v.live.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prirora.v.core.R;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseFragment;
import com.prirora.v.home.model.SubQueryResult;
import com.prirora.v.imagetext.model.ImageText;
import com.prirora.v.imagetext.utils.ToastUtils;
import com.prirora.v.model.ContentBean;
import com.prirora.v.model.ResultBean;
import com.prirora.v.remote.Api;
import com.prirora.v.subscribe.view.SubscribeSourceDetailActivity;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.UtilsActionCreator;
import com.prirora.v.utils.UtilsClick;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class DetailFragment extends BaseFragment implements View.OnClickListener {
    private TextView mDetaiTitle;
    private ImageButton mCollectButton;
    private TextView mTvDetailDesc;//订阅号描述
    private TextView mTvSubName;//订阅号名称
    private LinearLayout mSubscibeRoot;
    private SimpleDraweeView mSubHeader;
    private WebView mWebSubDescrition;
    private ImageText mImgeText;
    private TextView mTvSubText;
    private ImageView mSubPlus;
    private LinearLayout mSubscribeRoot;
    /**
     * Counts login-refresh events seen after a collect attempt. Only the first one resends the
     * collect, and the count is reset only in onDestroy.
     */
    private int count;//统计收藏或者订阅次数
    /**
     * Stays -1 until a button is clicked. It becomes 0 after a subscribe click and 1 after a
     * collect click, and onLoading uses it to choose which request to resend after login.
     */
    private int mActionType = -1;
    /**
     * Mirrors setUserVisibleHint. The query-subscribe and is_login_update_ui cases in onLoading
     * act only while it is true, so a fragment that is not shown ignores those changes.
     */
    private boolean mIsVisibleToUser;
    public static DetailFragment getInstance() {
        DetailFragment fragment = new DetailFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_fragment, container, false);
        mDetaiTitle = (TextView) view.findViewById(R.id.tv_detail_title);
        mSubscibeRoot = (LinearLayout) view.findViewById(R.id.ll_subscribe_root);
        mSubHeader = (SimpleDraweeView) view.findViewById(R.id.sdb_detail_sub_header);
        mTvSubName = (TextView) view.findViewById(R.id.tv_detail_sub_name);
        mTvDetailDesc = (TextView) view.findViewById(R.id.tv_detail_sub_des);
        mWebSubDescrition = (WebView) view.findViewById(R.id.tv_detail_des);
        mCollectButton = (ImageButton) view.findViewById(R.id.ib_detail_collect);
        mSubscribeRoot = (LinearLayout) view.findViewById(R.id.ll_detail_subscribe);//订阅
        mSubPlus = (ImageView) view.findViewById(R.id.iv_subscribe_plus);
        mTvSubText = (TextView) view.findViewById(R.id.tv_subscribe_button);
        // The publisher row and the header image both open the publisher page, while the subscribe
        // and collect buttons go to their own branches in onClick.
        mSubscibeRoot.setOnClickListener(this);
        mCollectButton.setOnClickListener(this);
        mSubscribeRoot.setOnClickListener(this);
        mSubHeader.setOnClickListener(this);
        return view;
    }

    /**
     * Every view field is used here, so onCreateView must already have run; the title must also be
     * non-null, because toDBC reads its characters.
     */
    public void setDetailData(ImageText data) {
        mImgeText = data;
        mDetaiTitle.setText(toDBC(data.getImageText().getTitle()));
        mSubHeader.setImageURI(Uri.parse(data.getImageText().getPublisher().getIcon()));
        mTvDetailDesc.setText(data.getImageText().getPublisher().getSummary());
        mTvSubName.setText(data.getImageText().getPublisher().getName());
        // An is_collect value of 1 lights the collect icon, and any other value shows it off.
        boolean isCollected = data.getImageText().getIs_collect() == 1 ? true : false;
        UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT,
                mCollectButton, isCollected);
        setWebShow();

        // Only flag values 1 and 0 restyle the subscribe button, using the same styling as
        // setSubBtnState; any other value leaves the button as it is.
        if (mImgeText.getImageText().getIs_subscribe() == 1) {
            mTvSubText.setText(getContext().getResources().getString(R.string.sub_has_text));
            mTvSubText.setTextColor(0xffffffff);
            mSubscribeRoot.setBackgroundResource(R.drawable.sub_btn_gray_round_bg);
            mSubPlus.setVisibility(View.GONE);
            // Once subscribed, the button stops taking clicks.
            mSubscribeRoot.setClickable(false);
        } else if (mImgeText.getImageText().getIs_subscribe() == 0) {
            mTvSubText.setText(getContext().getResources().getString(R.string.subscribe));
            mTvSubText.setTextColor(0xffffffff);
            mSubscribeRoot.setBackgroundResource(R.drawable.sub_btn_red_round_bg);
            mSubPlus.setVisibility(View.VISIBLE);
            mSubscribeRoot.setClickable(true);
        }
    }

    /**
     * 全角转半角
     */
    private static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space, code point 12288, becomes an ASCII space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Each char strictly between 65280 and 65375 moves down by 65248 into the ASCII range;
            // for example, full-width 'Ａ' (65313) becomes 65, 'A'. All other chars are kept.
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    private void setWebShow() {
        WebSettings webSettings = mWebSubDescrition.getSettings();
        //设置webview支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //隐藏滚动条
        mWebSubDescrition.setHorizontalScrollBarEnabled(false);
        mWebSubDescrition.setVerticalScrollBarEnabled(false);
        //图片铺满屏幕
        mWebSubDescrition.getSettings().setUseWideViewPort(true);
        mWebSubDescrition.getSettings().setLoadWithOverviewMode(true);
        // The description HTML is rewritten by getNewContent first and then loaded as UTF-8
        // text/html with no base URL.
        mWebSubDescrition.loadDataWithBaseURL(null, getNewContent(mImgeText.getImageText().getDescription()), "text/html", "utf-8", null);

    }

    public static String getNewContent(String htmltext) {
        // Parses the HTML and copies it through jsoup's Cleaner with the relaxed whitelist plus a
        // style attribute allowed on every tag, so tags and attributes outside that list are
        // dropped.
        Document source = Jsoup.parse(htmltext);
        Document doc = new Cleaner(Whitelist.relaxed().addAttributes(":all", "style")).clean(source);
        Elements elements = doc.getElementsByTag("img");
        // Each remaining image gets width 100% and height auto, so it scales to the page width
        // together with the wide-viewport settings in setWebShow.
        for (Element element : elements) {
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_detail_subscribe) {//订阅
            // Set before the login check, so that if the login screen opens, the
            // is_login_update_ui case knows to resend a subscribe.
            mActionType = 0;
            if (AppUtils.isLogin()) {
                if (mImgeText.getImageText().getIs_subscribe() == 0) {//未订阅
                    // The second argument is "1" when not yet subscribed and "0" when already
                    // subscribed. The cached flag changes only when the result arrives in
                    // onLoading.
                    UtilsActionCreator.getInstance().subscrib(mImgeText.getImageText().getPublisher().getId(), "1");
                } else {//已经订阅
                    UtilsActionCreator.getInstance().subscrib(mImgeText.getImageText().getPublisher().getId(), "0");
                }
            } else {
                mImgeText.getImageText().setIs_subscribe(1);
                AppUtils.startLoginActivity(getContext());
            }
        } else if (id == R.id.ib_detail_collect) {
            mActionType = 1;
            if (!AppUtils.isLogin()) {
                AppUtils.startLoginActivity(getContext());
            } else {
                int is_collect = mImgeText.getImageText().getIs_collect();
                // Sends the opposite of the current flag; for example, is_collect 0 sends "1". The
                // button stays disabled until the is_collect result arrives, so a second tap
                // cannot send a duplicate request.
                UtilsActionCreator.getInstance().store(mImgeText.getImageText().getId(), is_collect == 0 ? "1" : "0");//1 收藏 0 没收藏
                mCollectButton.setClickable(false);
            }
        } else if (id == R.id.sdb_detail_sub_header || id == R.id.ll_subscribe_root) {
            Intent intent = new Intent(getContext(), SubscribeSourceDetailActivity.class);
            // The publisher id reaches the detail activity under the extra key publishId.
            intent.putExtra("publishId", mImgeText.getImageText().getPublisher().getId());
            startActivity(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until setDetailData has run. Otherwise it asks for the publisher's subscribe
        // state on every resume, and the answer arrives as query-subscribe.
        if (mImgeText != null) {
            UtilsActionCreator.getInstance().querySubscribe(mImgeText.getImageText().getPublisher().getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        count = 0;
    }

    @Override
    public void onLoading(StoreChange change) {
        String type = change.getRxActionType();
        switch (type) {
            case "is_collect":
                Log.d("DetailFragment", "iscollect");
                AbstractModel<ResultBean> collectBean = (AbstractModel) change.getData();
                if (mImgeText != null) {
                    // The collect button is enabled again on any result, including a failure or
                    // null data, which undoes the disable from onClick.
                    mCollectButton.setClickable(true);
                }
                // A DATA_EXITED code is handled the same as SUCCESS.
                if (collectBean != null && (collectBean.getCode() == Api.SUCCESS || Api.DATA_EXITED == collectBean.getCode())) {
                    if (mImgeText != null) {
                        mCollectButton.setClickable(true);
                        // is_collect holds the value before the toggle, so is_collect == 0 below
                        // means the item has just been collected. For example, 0 becomes 1, the
                        // icon lights, "1" is stored locally and the toast shows; going from 1 to
                        // 0 shows no toast.
                        int is_collect = mImgeText.getImageText().getIs_collect();
                        mImgeText.getImageText().setIs_collect(is_collect == 0 ? 1 : 0);

                        UtilsClick.praiseAndCollectionSelectorLight(UtilsClick.CLICK_COLLECT,
                                                                    mCollectButton, is_collect == 0
                                                                   );
                    /*插入至数据库*/
                        UtilsActionCreator.getInstance().insertPraseOrCollect(mImgeText.getImageText().getId(),
                                                                              "" + mImgeText.getImageText().getIs_praise(),
                                                                              (is_collect == 0 ? 1 : 0) + "");
                        if (is_collect == 0) {
                            ToastUtils.with(getContext()).show("收藏成功");
                        }
                    }
                }
                break;

            case "sub_set_type":
                AbstractModel<ResultBean> subResult = (AbstractModel) change.getData();
                // SUCCESS and DATA_EXITED both end with the button in subscribed style, the cached
                // flag at 1, and the local subscribe record written with the flag and subscriber
                // count. Only the order of the toast and the restyle differs.
                if (subResult != null && Api.SUCCESS == subResult.getCode()) {
                    setSubBtnState(1);
                    mImgeText.getImageText().setIs_subscribe(1);
                    ToastUtils.with(getContext()).show(getResources().getString(R.string.sub_success));
                    UtilsActionCreator.getInstance().insertSubscribe(mImgeText.getImageText().getPublisher().getId(),
                                                                     String.valueOf(mImgeText.getImageText().getIs_subscribe()),
                                                                     String.valueOf(mImgeText.getImageText().getSubscribe_num()));
                } else if (subResult != null && Api.DATA_EXITED == subResult.getCode()) {
                    ToastUtils.with(getContext()).show(getResources().getString(R.string.sub_success));
                    setSubBtnState(1);
                    mImgeText.getImageText().setIs_subscribe(1);
                    UtilsActionCreator.getInstance().insertSubscribe(mImgeText.getImageText().getPublisher().getId(),
                                                                     String.valueOf(mImgeText.getImageText().getIs_subscribe()),
                                                                     String.valueOf(mImgeText.getImageText().getSubscribe_num()));
                }
                break;

            case "query-subscribe":
                // The server value arrives as a string. It is parsed and applied only when it is
                // non-empty and differs from the cached flag; for example, cached 0 with "1"
                // restyles the button as subscribed.
                if (mIsVisibleToUser) {
                    SubQueryResult result = (SubQueryResult) change.getData();
                    ContentBean imageTextBean = mImgeText.getImageText();

                    if (result != null && !TextUtils.isEmpty(result.getIsSubscribe())) {
                        if (imageTextBean.getIs_subscribe() != Integer.parseInt(result.getIsSubscribe())) {
                            imageTextBean.setIs_subscribe(Integer.parseInt(result.getIsSubscribe()));

                            setSubBtnState(Integer.parseInt(result.getIsSubscribe()));

                        }
                    }
                }
                break;
            case "is_login_update_ui":
                if(mIsVisibleToUser) {
                    // Resends the action tried before login. A subscribe is sent as "1" whatever
                    // the cached flag is. A collect is sent as "1" with the flag forced to 0, so
                    // the later is_collect result toggles it to 1.
                    if (mActionType == 0) {
                        UtilsActionCreator.getInstance().subscrib(mImgeText.getImageText().getPublisher().getId(), "1");
                    } else if (mActionType == 1) {
                        // With count, the collect is resent only on the first login refresh in
                        // this fragment's lifetime.
                        count++;
                        if (count == 1) {
                            mImgeText.getImageText().setIs_collect(0);
                            UtilsActionCreator.getInstance().store(mImgeText.getImageText().getId(), "1");
                        }
                    }
                }
                break;
        }

    }

    /**
     * A value of 1 shows the gray subscribed style and disables the button. Any other value shows
     * the red subscribe style with the plus icon and enables it.
     */
    private void setSubBtnState(int is_subscribe) {
        if (is_subscribe == 1) {
            mTvSubText.setText(getResources().getString(R.string.sub_has_text));
            mTvSubText.setTextColor(0xffffffff);
            mSubscribeRoot.setBackgroundResource(R.drawable.sub_btn_gray_round_bg);
            mSubPlus.setVisibility(View.GONE);
            mSubscribeRoot.setClickable(false);
        } else {
            mTvSubText.setText(getResources().getString(R.string.subscribe));
            mTvSubText.setTextColor(0xffffffff);
            mSubscribeRoot.setBackgroundResource(R.drawable.sub_btn_red_round_bg);
            mSubscribeRoot.setClickable(true);
            mSubPlus.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
    }
}
