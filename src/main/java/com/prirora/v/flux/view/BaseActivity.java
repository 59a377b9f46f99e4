/*
 * Base screen that keeps a fixed shell layout with a title bar and a body container, swaps
 * subclass layouts into the body, and connects the screen to the flux dispatcher. onCreate
 * inflates the shell, finds its views, creates a per-activity Store and subscribes it through
 * UtilsActionCreator and any creators subclasses add later. The activity takes store changes only
 * between onResume and onPause, and drops its store subscriptions in onDestroy. An "is_login"
 * change updates the cached user profile here, and every other change goes to the subclass through
 * onLoading.
 */
package com.prirora.v.flux.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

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

public abstract class BaseActivity extends AppCompatActivity implements ViewListener {
  /**
   * Every subscription made through addActionCreator uses this one store, so unRegisterStore can
   * remove exactly those subscriptions.
   */
  private Store mStore;
  /**
   * Only grows; onDestroy walks it to unsubscribe mStore.
   */
  private List<ActionsCreator> actionsCreator = new ArrayList<ActionsCreator>();
  protected ViewGroup titleView;
  protected ViewGroup bodyView;
  protected ImageButton mBack;
  protected TextView mTitle;
  protected TextView mTvTitleLeft;
  protected TextView mTvTitleRight;
  public View abstractView;
  public boolean isFirst;
  private static final int REQUEST_CODE_LOGIN_ORDER = 1;

  @CallSuper
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come first: the overridden setContentView hands this shell layout to the framework,
    // initActivityViews then finds the title and body views inside it, and a subclass's later
    // setContentView needs bodyView to be set.
    setContentView(R.layout.activity_view_main);
    initActivityViews();
    // The store has to exist before addActionCreator, which subscribes mStore through each
    // creator's dispatcher.
    mStore = new Store();
    isFirst = true;
    // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
    // color.
    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
    getWindow().setStatusBarColor(getResources().getColor(R.color.tab_press));
    }
    addActionCreator(UtilsActionCreator.getInstance());
  }

  private void initActivityViews(){
    titleView = (ViewGroup)findViewById(R.id.toolbar_title_view);
    bodyView = (ViewGroup)findViewById(R.id.activity_main_view);
    mTitle = (TextView) findViewById(R.id.tv_title);
    mBack = (ImageButton) findViewById(R.id.ib_back);
    mTvTitleLeft = (TextView) findViewById(R.id.tv_title_left);
    mTvTitleRight = (TextView) findViewById(R.id.tv_title_right);
  }


  abstract public void initViews();

  abstract public void initDatas();

  abstract public void registEvent();

  protected void setTitleVisible(boolean flag){
    if(flag){
      titleView.setVisibility(View.VISIBLE);
    }else{
      titleView.setVisibility(View.GONE);
    }
  }

  protected void setTvLeftVisible(boolean flag){
    if(flag){
      mTvTitleLeft.setVisibility(View.VISIBLE);
    }else{
      mTvTitleLeft.setVisibility(View.GONE);
    }
  }

  protected void setTvRightVisible(boolean flag){
    if(flag){
      mTvTitleRight.setVisibility(View.VISIBLE);
    }else{
      mTvTitleRight.setVisibility(View.GONE);
    }
  }

  protected void setImgBtnLeftVisible(boolean flag){
    if(flag){
      mBack.setVisibility(View.VISIBLE);
    }else{
      mBack.setVisibility(View.GONE);
    }
  }

  protected void setImgBtnRightVisible(boolean flag){
    if(flag){
      mTvTitleRight.setVisibility(View.VISIBLE);
    }else{
      mTvTitleRight.setVisibility(View.GONE);
    }
  }

  /**
   * The shell layout id is inflated and given to the framework as the real content. Any other id
   * replaces the contents of bodyView at MATCH_PARENT size (-1, -1), then initViews, initDatas and
   * registEvent run in that order. A subclass therefore calls setContentView(layoutId) after
   * super.onCreate and can find its views inside initViews.
   */
  @Override public void setContentView(int return_id){
    if(return_id==R.layout.activity_view_main){
      abstractView = LayoutInflater.from(this).inflate(return_id,null);
    super.setContentView(abstractView);
    }else {
      bodyView.removeAllViews();
      View popView = getLayoutInflater().inflate(return_id, null);
      popView.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
      bodyView.addView(popView);
      initViews();
      initDatas();
      registEvent();
    }
  }

  /**
   * Unlike the layout-id version, a ready-made view only replaces the body, and initViews,
   * initDatas and registEvent are not called.
   */
  @Override public void setContentView(View contentView){
    bodyView.removeAllViews();
    bodyView.addView(contentView);
  }

  @Override public void setContentView(View contentView, ViewGroup.LayoutParams params){
    bodyView.removeAllViews();
    bodyView.addView(contentView, params);
  }

  protected void setTitleContent(String titleFonts){
    mTitle.setText(titleFonts);
  }

  /**
   * A null listener leaves any listener set earlier in place rather than clearing it.
   */
  protected void setLeftTv(String tvText,View.OnClickListener listener){
    mTvTitleLeft.setText(tvText);
    if(listener != null){
      mTvTitleLeft.setOnClickListener(listener);
    }
  }

  protected void setRightTv(String tvText,View.OnClickListener listener){
    mTvTitleRight.setText(tvText);
    if(listener!=null){
      mTvTitleRight.setOnClickListener(listener);
    }
  }

  /**
   * The back button is shown in both cases; with a null listener, a click just finishes this
   * activity.
   */
  protected void setBackEvent(View.OnClickListener listener){
    mBack.setVisibility(View.VISIBLE);
    if(listener != null){
      mBack.setOnClickListener(listener);
    }else{
      mBack.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          finish();
        }
      });
    }
  }

  /**
   * Each call appends the new creators and then passes the whole list to registerActionCreator, so
   * creators from earlier calls subscribe mStore again. UtilsActionCreator, added in onCreate, is
   * part of every later call.
   */
  public void addActionCreator(ActionsCreator... creator) {
    for (ActionsCreator aCreator : creator) {
      actionsCreator.add(aCreator);
    }
    registerActionCreator(actionsCreator);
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

  @CallSuper
  @Override
  protected void onResume() {
    super.onResume();
    // Registered only while in the foreground, and undone in onPause.
    mStore.register(this);
  }

  @CallSuper
  @Override
  protected void onPause() {
    super.onPause();
    mStore.unregister(this);
  }

  @CallSuper
  @Override
  protected void onDestroy() {
    unRegisterStore();
    super.onDestroy();
  }

  abstract public void onLoading(StoreChange event);

  public void queryPraseOrCollect(String esid){
    UtilsActionCreator.getInstance().queryPrase(esid);
    UtilsActionCreator.getInstance().queryCollect(esid);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode,resultCode,data);
    switch (requestCode){
      case REQUEST_CODE_LOGIN_ORDER:
        // Only a completed login is handled, and any other result is ignored.
        if(GlobalConfig.isLogin){
          String mUserId = GlobalConfig.getInstance().userId;
          String mToken = GlobalConfig.getInstance().scn;
          String mScn = null;
          try {
            // The stored token is URL-encoded and is decoded before use. UTF-8 is always
            // supported, but if decoding threw, mScn would stay null and null would be stored as
            // the token.
            mScn = URLDecoder.decode(mToken, "UTF-8");
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
          AppUtils.setToken(mScn);
          AppUtils.setUserId(mUserId);
          AppUtils.setLogin(true);
          SharedPrefsUtils.setStringPreference(this,"is_login_merge","1");
          UtilsActionCreator.getInstance().isLogin();
        }
        break;
      default:
    }
  }

  /**
   * "is_login" changes are handled here and never reach onLoading; every other type is forwarded
   * to the subclass as is.
   */
  @Override public void onStoreChanged(StoreChange event) {
    switch (event.getRxActionType()) {
      case "is_login":
        // Unchecked cast: the payload of an is_login change must be an AbstractModel, or this
        // throws ClassCastException.
        AbstractModel<LoginBean> loginBean = (AbstractModel<LoginBean>)event.getData();
        // The profile is copied only when the code equals Api.SUCCESS and a LoginBean is present.
        // The user id becomes a string through concatenation, so 42 is stored as "42".
        if (loginBean.getCode() == Api.SUCCESS) {
          if (loginBean.getData() != null) {
            UserInfoUtils.getInstance().setAvatar(loginBean.getData().getAvatar());
            UserInfoUtils.getInstance().setNickname(loginBean.getData().getNickname());
            UserInfoUtils.getInstance().setUserid(loginBean.getData().getUser_id()+"");
            SharedPrefsUtils.setStringPreference(this, "avatar", loginBean.getData().getAvatar());
            SharedPrefsUtils.setStringPreference(this, "nickName", loginBean.getData().getNickname());
            SharedPrefsUtils.setStringPreference(this, "userId", loginBean.getData().getUser_id() + "");
            UtilsActionCreator.getInstance().postLoginAction();
          }
        }
        break;
      default:
        onLoading(event);
        break;
    }
  }
}
