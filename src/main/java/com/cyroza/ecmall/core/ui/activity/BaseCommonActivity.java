/*
 * Base FragmentActivity offering title bar setters, a no-network placeholder, intent extra
 * getters, debug logging and toasts. The title bar and the no-network ViewStub are looked up
 * lazily with findViewById on first use, so the content view must be set before these methods are
 * called. Clicking the inflated no-network layout opens system Settings.
 */
package com.cyroza.ecmall.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.util.BDebug;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.core.widget.titleBar.TitleBar;
import com.cyroza.ecmall.frame.common.NetUtility;

import java.io.Serializable;

public class BaseCommonActivity extends FragmentActivity{

    /**
     * Null until the first show or hide call; it stays null if the layout has no no_network_view,
     * and then show and hide do nothing.
     */
    protected ViewStub mNoNetworkView;
    /**
     * Title methods dereference this without a null check, so the layout must contain
     * title_bar_vw.
     */
    protected TitleBar mTitleBar;

    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar_vw);
    }

    private void initNoNetWorkView() {
        mNoNetworkView = (ViewStub) findViewById(R.id.no_network_view);
        if (mNoNetworkView != null) {
            // A ViewStub inflates on its first setVisibility(VISIBLE); the listener is attached
            // before that, so the inflated root gets the click handler.
            mNoNetworkView.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    inflated.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BDebug.d("", "无网络布局点击事件");
                            // Opens system Settings with request code 0.
                            startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
                        }
                    });
                }
            });
        }
    }

    public void addTitleLeft(View view) {
        checkTitleBar();
        mTitleBar.setLeft(view);
    }

    public void addTitleLeft(View view, int marginLeft) {
        checkTitleBar();
        mTitleBar.setLeft(view, marginLeft);
    }

    public void addTitleMiddle(View view) {
        checkTitleBar();
        mTitleBar.setMiddle(view);
    }

    public void addTitleRight(View view) {
        checkTitleBar();
        mTitleBar.setRight(view);
    }

    public void addTitleRight(View view, int marginRight) {
        checkTitleBar();
        mTitleBar.setRight(view, marginRight);
    }

    public void addTitleCustom(View view) {
        checkTitleBar();
        mTitleBar.setCustom(view);
    }

    public void addTitleCustom(View view, int marginLeft) {
        checkTitleBar();
        mTitleBar.setCustom(view, marginLeft);
    }

    public void setHideLine(boolean isHide) {
        checkTitleBar();
        mTitleBar.setHideLine(isHide);
    }

    private void checkTitleBar() {
        if (mTitleBar == null) {
            initTitleBar();
        }
    }

    private void checkNoNetworkView() {
        if (mNoNetworkView == null) {
            initNoNetWorkView();
        }
    }

    protected void showNoNetWorkView() {
        checkNoNetworkView();
        if (mNoNetworkView != null) {
            mNoNetworkView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNoNetworkView() {
        checkNoNetworkView();
        if (mNoNetworkView != null) {
            mNoNetworkView.setVisibility(View.GONE);
        }
    }

    /**
     * Unchecked cast: a stored value of another type fails with ClassCastException where the
     * result is assigned.
     */
    public <V extends Serializable> V getSerializableExtra(String name) {
        return (V) getIntent().getSerializableExtra(name);
    }

    /**
     * Returns -1 when the extra is absent, which cannot be told apart from a stored -1;
     * getDoubleExtra uses -1.0 the same way.
     */
    public int getIntExtra(String name) {
        return getIntent().getIntExtra(name, -1);
    }

    public double getDoubleExtra(String name) {
        return getIntent().getDoubleExtra(name, -1.0);
    }

    public String getStringExtra(String name) {
        return getIntent().getStringExtra(name);
    }

    public String[] getStringArrayExtra(String name) {
        return getIntent().getStringArrayExtra(name);
    }

    public void debug(String tag, String info) {
        BDebug.d(tag, info);
    }

    public boolean isNetworkAvailable() {
        return NetUtility.isNetworkAvailable(this);
    }

    public void showMiddleToast(String msg)
    {
        ToastUtils.showMiddleToast(this, "", msg);
    }

    public void showToast(Activity activity, final String message)
    {
        if (activity==null) {
            return;
        }
        // Null activities and null or empty messages are ignored.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // The toast uses the application context; runOnUiThread lets background threads call this.
        final Context context = activity.getApplication();
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns null when the id is not found; the cast to T is unchecked.
     */
    protected <T extends View> T findViewByIdHelper(int id) {
        View targetView = findViewById(id);
        if (targetView == null) {
            targetView = null;
        }
        return (T) targetView;
    }

}
