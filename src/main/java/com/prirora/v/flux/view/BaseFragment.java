/*
 * Base fragment that connects to the flux dispatcher through one Store and one creator list, both
 * static and so shared by every fragment instance. Each fragment also records the creators it
 * added, so destroying it removes only its own entries, and the shared store is unsubscribed once
 * no entries remain. A fragment takes store changes only between onResume and onPause. Every
 * change reaches onLoading, and an is_login change first updates the cached user profile.
 * onCreateView shows the host activity's action bar and tints its status bar.
 */
package com.prirora.v.flux.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyroza.ecmall.core.app.GlobalConfig;
import com.prirora.v.core.R;
import com.prirora.v.flux.action.ActionsCreator;
import com.prirora.v.flux.dispatcher.ViewListener;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.Store;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.imagetext.model.UserInfoUtils;
import com.prirora.v.imagetext.utils.SharedPrefsUtils;
import com.prirora.v.remote.Api;
import com.prirora.v.utils.AppUtils;
import com.prirora.v.utils.LoginBean;
import com.prirora.v.utils.UtilsActionCreator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements ViewListener {
  /**
   * Static, so every BaseFragment instance registers with and subscribes the same store.
   */
  private static final Store mStore = new Store();
  /**
   * Holds a creator once for each time any fragment added it, and onDestroy removes entries one at
   * a time.
   */
  private static final List<ActionsCreator> actionsCreator = new ArrayList<ActionsCreator>();
  /**
   * Entries this instance added, kept so onDestroy can remove just those from the shared list.
   */
  private final List<ActionsCreator> ownCreators = new ArrayList<ActionsCreator>();
  public boolean isFirst;
  public static final int REQUEST_CODE_LOGIN_ORDER = 1;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    isFirst = true;
  }


  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // getActivity is null while the fragment is not attached, and then the host window is left
    // unchanged.
    if((AppCompatActivity)this.getActivity() != null){
      ((AppCompatActivity)this.getActivity()).getSupportActionBar().show();
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.tab_press));
      }
    }
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  /**
   * Creators added by a fragment stay in the shared list until that fragment is destroyed, and the
   * shared store is subscribed once through each distinct creator.
   */
  public void addActionCreator(ActionsCreator... creator) {
    // Example: fragment A adds X, so X is new and gets subscribed. Fragment B then adds X, the
    // shared list becomes [X, X], and nothing new is subscribed.
    List<ActionsCreator> added = new ArrayList<ActionsCreator>();
    for (ActionsCreator aCreator : creator) {
      if (!actionsCreator.contains(aCreator)) {
        added.add(aCreator);
      }
      actionsCreator.add(aCreator);
      ownCreators.add(aCreator);
    }
    registerActionCreator(added);
  }

  private void registerActionCreator(List<ActionsCreator> actionsCreators) {
    if (actionsCreators == null || actionsCreators.isEmpty()) {
      return;
    }
    for (ActionsCreator aCreator : actionsCreators) {
      aCreator.getDispatcher().subscribeStore(mStore);
    }
  }

  private void unRegisterStore() {
    for (ActionsCreator aCreator : actionsCreator) {
      aCreator.getDispatcher().unsubscribeStore(mStore);
    }
  }

  abstract public void onLoading(StoreChange event);

  @Override public void onResume() {
    super.onResume();
    mStore.register(this);
  }

  @Override public void onPause() {
    super.onPause();
    mStore.unregister(this);
  }

  public void queryPraseOrCollect(String esid){
    UtilsActionCreator.getInstance().queryPrase(esid);
    UtilsActionCreator.getInstance().queryCollect(esid);
  }

  /**
   * Unlike the activity, is_login changes also reach onLoading after this switch. A successful
   * is_login change must carry a LoginBean, because its fields are read without a null check.
   */
  @Override public void onStoreChanged(StoreChange event) {
    switch (event.getRxActionType()) {
      case "is_login":
        AbstractModel<LoginBean> loginBean = (AbstractModel<LoginBean>)event.getData();
        if (loginBean.getCode() == Api.SUCCESS) {
          UserInfoUtils.getInstance().setAvatar(loginBean.getData().getAvatar());
          UserInfoUtils.getInstance().setNickname(loginBean.getData().getNickname());
          UserInfoUtils.getInstance().setUserid(loginBean.getData().getUser_id()+"");
          SharedPrefsUtils.setStringPreference(this.getContext(), "avatar", loginBean.getData().getAvatar());
          SharedPrefsUtils.setStringPreference(this.getContext(), "nickName", loginBean.getData().getNickname());
          SharedPrefsUtils.setStringPreference(this.getContext(), "userId", loginBean.getData().getUser_id() + "");
          UtilsActionCreator.getInstance().postLoginAction();
        }
        break;
      default:
        break;
    }
    onLoading(event);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handles only REQUEST_CODE_LOGIN_ORDER. When GlobalConfig reports a login, it does the same
    // bookkeeping as BaseActivity: it stores the URL-decoded token, which is null if decoding
    // failed.
    switch (requestCode){
      case REQUEST_CODE_LOGIN_ORDER:
        if(GlobalConfig.isLogin){
          String userId = GlobalConfig.getInstance().userId;
          String mToken = GlobalConfig.getInstance().scn;
          String mScn = null;
          try {
            mScn = URLDecoder.decode(mToken, "UTF-8");
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
          AppUtils.setToken(mScn);
          AppUtils.setUserId(userId);
          AppUtils.setLogin(true);
          SharedPrefsUtils.setStringPreference(this.getContext(),"is_login_merge","1");
          UtilsActionCreator.getInstance().isLogin();
        }
        break;
      default:
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // List.remove drops one matching entry per call. With A and B both holding X, the list goes
    // from [X, X] to [X] when A is destroyed, and to [] when B is destroyed.
    for (ActionsCreator aCreator : ownCreators) {
      actionsCreator.remove(aCreator);
    }
    // Every creator posts through the one dispatcher, so the shared store stays subscribed while
    // any fragment still holds a creator.
    if (actionsCreator.isEmpty()) {
      // Reached only by the last fragment still holding creators; in the example above, B
      // unsubscribes the store.
      for (ActionsCreator aCreator : ownCreators) {
        aCreator.getDispatcher().unsubscribeStore(mStore);
      }
    }
    // Once cleared, a repeated onDestroy on this instance no longer changes the shared list.
    ownCreators.clear();
  }
}
