/*
 * Profile tab showing the user header, a horizontal strip of recent history, and entry rows for
 * help, settings, collection, subscriptions and full history. Logged out, it reads local history:
 * queryHistory yields a HistoryRef in "query_history", the videos are fetched by
 * getUnLoginHistory, and "unlogin_history" merges saved playback positions into them. Logged in,
 * it loads server history through getHistoryResult into "history-list". A shared-preference flag
 * equal to "1" asks whether to sync local history. Confirming stores "2" and runs the patch, and a
 * successful "login_history" refetches server history and deletes the local copy; cancelling
 * stores "0". Both onResume and setUserVisibleHint run this load-and-prompt logic.
 */
package com.prirora.v.home.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyroza.ecmall.business.login.LoginActivity;
import com.prirora.v.collection.view.MyCollectionActivity;
import com.prirora.v.core.R;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseFragment;
import com.prirora.v.history.action.HistoryActionCreator;
import com.prirora.v.history.action.UserInfoActionCreator;
import com.prirora.v.history.model.History;
import com.prirora.v.history.model.HistoryRef;
import com.prirora.v.history.model.UserInfo;
import com.prirora.v.history.view.HistoryActivity;
import com.prirora.v.home.adapter.HostHistoryAdapter;
import com.prirora.v.home.adapter.UnLoginHistoryAdapter;
import com.prirora.v.imagetext.model.UserInfoUtils;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.model.ContentBean;
import com.prirora.v.remote.Api;
import com.prirora.v.subscribe.view.MySubscribeActivity;
import com.prirora.v.tag.SpaceItemDecoration;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.DialogUtil;
import com.prirora.v.utils.UtilsActionCreator;

import java.util.List;

public class HostFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView mHistoryListview;
    private HistoryActionCreator mHistoryActionCreator;
    private UserInfoActionCreator mUserInfoActionCreator;
    private SimpleDraweeView mUserIcon;//用户头像
    private TextView mUserName;//用户名
    private HostHistoryAdapter mHostHistoryAdapter;
    private UnLoginHistoryAdapter mUnloginAdapter;
    private RelativeLayout mHelp;
    private RelativeLayout mSettings;
    private RelativeLayout mSubscribe;//订阅
    private RelativeLayout mCollection;
    /**
     * Latest local history reference; it is needed to attach playback positions when the
     * "unlogin_history" contents arrive.
     */
    private HistoryRef ref;

    public static HostFragment getInstance() {
        return new HostFragment();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Calling this with false before the views exist posts VISIBLE to the shared utils action
        // and skips loading, because mHistoryActionCreator is still null at this point.
        setUserVisibleHint(false);
        View view = inflater.inflate(R.layout.fragment_host, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        RelativeLayout toHistory = (RelativeLayout) view.findViewById(R.id.bt_host_history);
        //用户头像
        mUserIcon = (SimpleDraweeView) view.findViewById(R.id.sdv_login_user_header);
        //用户名
        mUserName = (TextView) view.findViewById(R.id.tv_user_name);

        mHistoryListview = (RecyclerView) view.findViewById(R.id.xrv_host_history);
        mHelp = (RelativeLayout) view.findViewById(R.id.bt_host_help);
        mSettings = (RelativeLayout) view.findViewById(R.id.bt_host_settings);
        mCollection = (RelativeLayout) view.findViewById(R.id.bt_host_store);
        mSubscribe = (RelativeLayout) view.findViewById(R.id.bt_host_subscribe);
        mHelp.setOnClickListener(this);
        mSettings.setOnClickListener(this);

        mUserName.setOnClickListener(this);

        mHostHistoryAdapter = new HostHistoryAdapter(this);
        mUnloginAdapter = new UnLoginHistoryAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHistoryListview.setLayoutManager(layoutManager);
        mHistoryListview.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.space_10dp)));

        // The creators are registered here, so history and user-info results arrive in onLoading.
        mHistoryActionCreator = new HistoryActionCreator();
        mUserInfoActionCreator = new UserInfoActionCreator();
        addActionCreator(mHistoryActionCreator);
        addActionCreator(mUserInfoActionCreator);

        mUserIcon.setOnClickListener(this);

        toHistory.setOnClickListener(this);

        mCollection.setOnClickListener(this);
        mSubscribe.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("HostFragment", "test");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged out: the header is reset to the login prompt and local history is queried.
        if (AppUtils.isLogin() == false) {
            mHistoryActionCreator.queryHistory();
            mUserName.setText("登录");
            mUserIcon.setImageURI("");
        } else {
            String isMerge = SharedPrefsUtils.getStringPreference(getContext(), "is_login_merge");
            // The sync prompt appears here only when the fragment is marked visible and this is
            // not the first resume, since isFirst is cleared at the end of this method.
            if (isMerge != null && isMerge.equals("1") && getUserVisibleHint() && isFirst == false) {
                Log.d("HostFragment", "merge");
                doSyncHistory();
            } else {
                Log.d("HostFragment", "merge");
                // Empties the strip before the server refetch fills it again.
                mHostHistoryAdapter.refreshItem(null);
                mHistoryActionCreator.getHistoryResult();
            }
            setUserHeader();
        }
        isFirst = false;
    }

    /**
     * Non-null only while a sync dialog is pending, so calls from both onResume and
     * setUserVisibleHint cannot open a second dialog; both buttons set it back to null.
     */
    public DialogUtil utils;

    public void doSyncHistory() {
        if (utils == null) {
            utils = new DialogUtil(getContext(), DialogUtil.DialogWithMsg).setTitle(getContext().getString(R.string.tip_tips)).setMessage(getContext().getString(R.string.history_sync_text)).setPositiveBtn(getContext().getString(R.string.submit)).setNegativeBtn(getContext().getString(R.string.cancel));
            utils.setClickCallBack(new DialogUtil.BtnClickCallBack() {
                @Override
                public void cancel() {
                    utils = null;
                    // "0" records a refusal; only "1" triggers the prompt, so it will not be asked
                    // again.
                    SharedPrefsUtils.setStringPreference(getContext(), SharedPrefsUtils.IS_LOGIN_MERGE, "0");
                    mHistoryActionCreator.getHistoryResult();
                }

                @Override
                public void confirm() {
                    utils = null;
                    // "2" records acceptance; local history is then read in patch form and handled
                    // in "query_patch_history".
                    SharedPrefsUtils.setStringPreference(getContext(), SharedPrefsUtils.IS_LOGIN_MERGE, "2");
                    mHistoryActionCreator.queryPathchHistory();
                }
            });
            utils.showDialog();
        }
    }

    @Override
    public void onLoading(StoreChange change) {
        switch (change.getRxActionType()) {
            case "history-list":
                // On failure, the logged-in adapter is still attached, so the strip switches away
                // from the local-history adapter.
                if (AbstractModel.isFailure(change.getData())) {
                    mHistoryListview.setAdapter(mHostHistoryAdapter);
                    break;
                }
                AbstractModel<History> historyList = (AbstractModel<History>) change.getData();
                if (historyList.getData() != null) {
                    List<History.ListBean> historyBeen = historyList.getData().getList();
                    mHistoryListview.setAdapter(mHostHistoryAdapter);
                    mHostHistoryAdapter.refreshItem(historyBeen);
                }
                break;
            case "is_login_update_ui":
                Log.d("HostFragment", "IS_LOGIN_UPDATE_UI");
                if (AppUtils.isLogin()) {
                    UserInfoUtils infoUtils = UserInfoUtils.getInstance();
                    mUserName.setText(infoUtils.getNickname());//用户名
                    mUserIcon.setImageURI(infoUtils.getAvatar());//用户头像
                } else {
                    mUserName.setText("登录");
                    mUserIcon.setImageURI("");
                }
                break;
            case "creator_userinifo":
                if (AppUtils.isLogin()) {
                    Log.d("HostFragment", "CREATOR_USERINIFO");
                    if (AbstractModel.isFailure(change.getData())) {
                        break;
                    }
                    AbstractModel<UserInfo> userInfo = (AbstractModel<UserInfo>) change.getData();
                    if (userInfo.getData() == null) {
                        break;
                    }
                    mUserName.setText(userInfo.getData().getNickname());//用户名
                    if (userInfo.getData().getAvatar() != null) {
                        mUserIcon.setImageURI(Uri.parse(userInfo.getData().getAvatar()));//用户头像
                    }
                }
                break;
            case "unlogin_history":
                if (AbstractModel.isFailure(change.getData())) {
                    // swapAdapter with true also removes and recycles the views of the previous
                    // adapter.
                    mHistoryListview.swapAdapter(mUnloginAdapter, true);
                    break;
                }
                AbstractModel<List<ContentBean>> unloginHistory = (AbstractModel<List<ContentBean>>) change.getData();
                // Without a HistoryRef there are no positions to merge, so the fetched contents
                // are dropped.
                if (ref == null) {
                    break;
                }
                List<ContentBean> mUnloginDatas = copyCurrentPosition(unloginHistory.getData(), ref.getHistorys());

                mHistoryListview.setAdapter(mUnloginAdapter);
                mUnloginAdapter.refreshItem(mUnloginDatas);

                break;
            case "login_history":
                AbstractModel history = (AbstractModel) change.getData();
                // Only a success code refreshes server history and removes the local copy, so the
                // same records are not patched again.
                if (history.getCode() == Api.SUCCESS) {
                    Toast.makeText(getActivity(), "同步本地历史记录完成", Toast.LENGTH_SHORT).show();
                    mHistoryActionCreator.getHistoryResult();
                    mHistoryActionCreator.deleteLocalHistory();
                }
                break;
            case "query_history":
                // Data that is not a HistoryRef leaves the previous ref in place for the check
                // below.
                if (change.getData() instanceof HistoryRef) {
                    ref = (HistoryRef) change.getData();
                }

                // When local entries exist, the strip is filled only after their contents arrive;
                // otherwise the local adapter is shown empty.
                if (ref != null && ref.getHistorys() != null && !ref.getHistorys().isEmpty()) {
                    mUnloginAdapter.refreshItem(null);
                    mHistoryActionCreator.getUnLoginHistory(ref.getVideos());
                } else {
                    mHistoryListview.setAdapter(mUnloginAdapter);
                    mUnloginAdapter.refreshItem(null);
                }

                break;
            case "query_patch_history":
                if (change.getData() instanceof HistoryRef) {
                    ref = (HistoryRef) change.getData();
                }

                if (ref != null && ref.getHistorys() != null && !ref.getHistorys().isEmpty()) {
                    // The local entries are serialised to JSON and sent to the server; the reply
                    // arrives as "login_history".
                    mHistoryActionCreator.patchHistory(HistoryRef.HistoryBean.toJson(ref.getHistorys()));
                }
                break;
        }
    }

    /**
     * Returns null unless the content list and the ref's history list both exist and have the same
     * size. For each content item, it scans every history entry and copies the playback position
     * where the content id matches the item id, changing the beans in place. For example, contents
     * [A, B] with histories [B@30, A@10] give A 10 and B 30. The size check reads ref, while
     * matching reads the parameter; the only caller passes ref's own list.
     */
    private List<ContentBean> copyCurrentPosition(List<ContentBean> mUnloginDatas, List<HistoryRef.HistoryBean> historyBean) {
        if (mUnloginDatas == null || ref.getHistorys() == null || mUnloginDatas.size() != ref.getHistorys().size()) {
            mUnloginDatas = null;
        } else {
            int size = mUnloginDatas.size();

            for (int i = 0; i < size; i++) {

                for (int j = 0; j < size; j++) {
                    if (historyBean.get(j).getContent_id().equals(mUnloginDatas.get(i).getId())) {
                        ContentBean bean = mUnloginDatas.get(i);
                        bean.setCurrentPosition(historyBean.get(j).getCurrentPosition());
                        mUnloginDatas.set(i, bean);
                    }
                }
            }
        }

        return mUnloginDatas;
    }

    /**
     * The header is changed only when both avatar and nickname are stored; otherwise the current
     * text and image stay.
     */
    private void setUserHeader() {
        String avatar = SharedPrefsUtils.getStringPreference(getContext(), "avatar");
        String nickName = SharedPrefsUtils.getStringPreference(getContext(), "nickName");
        if (avatar != null && nickName != null) {
            mUserName.setText(nickName);
            mUserIcon.setImageURI(Uri.parse(avatar));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_host_help) {
            startActivity(new Intent(getContext(), HelpActivity.class));
        } else if (id == R.id.bt_host_settings) {
            startActivity(new Intent(getContext(), SettingsActivity.class));
        } else if (id == R.id.sdv_login_user_header) {
            // Login opens for a result with code 1; onActivityResult only logs, and the header is
            // refreshed by the next onResume.
            if (!AppUtils.isLogin()) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        } else if (id == R.id.bt_host_history) {
            // Clearing ref means a late "unlogin_history" result arriving before the next
            // "query_history" is dropped.
            ref = null;
            startActivity(new Intent(getContext(), HistoryActivity.class));
        } else if (id == R.id.bt_host_store) {
            if (AppUtils.isLogin()) {
                startActivity(new Intent(getContext(), MyCollectionActivity.class));
            } else {
                AppUtils.startLoginActivity(getContext());
            }
        } else if (id == R.id.bt_host_subscribe) {
            if (AppUtils.isLogin()) {
                startActivity(new Intent(getContext(), MySubscribeActivity.class));
            } else {
                AppUtils.startLoginActivity(getContext());
            }
        } else if (id == R.id.tv_user_name) {
            if (!AppUtils.isLogin()) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Every visibility change posts GONE to the shared utils action when shown and VISIBLE when
     * hidden. Loading runs only when shown, after initView has created the creators, and while
     * attached. Unlike onResume, a merge flag of "1" prompts here without the isFirst check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        UtilsActionCreator.getInstance().postVisiableAction(isVisibleToUser ? View.GONE : View.VISIBLE);
        if (isVisibleToUser && mHistoryActionCreator != null && getContext() != null) {
            if (!AppUtils.isLogin()) {
                mHistoryActionCreator.queryHistory();
            } else {
                String isMerge = SharedPrefsUtils.getStringPreference(getContext(), SharedPrefsUtils.IS_LOGIN_MERGE);
                if (isMerge != null && isMerge.equals("1")) {
                    doSyncHistory();
                } else {
                    mHistoryActionCreator.getHistoryResult();
                }
                setUserHeader();
            }
        }
    }
}
