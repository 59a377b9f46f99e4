/*
 * Shows the push switch and keeps it in step with the stored setting. initViews must run before
 * initDatas and registEvent, because both use mPushSwitch. A change writes the preference first
 * and then tells the push server, so readers of the preference already see the new state.
 */
package com.prirora.v.home.view;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.push.PushService;
import com.cyroza.ecmall.push.PushUtils;
import com.prirora.v.core.R;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;

/**
 * Settings, opened from the "mine" tab: the push switch. Its state is kept under
 * "notification_set" ("N" off, anything else on), which PushUtils and PushBroadCastReceiver read
 * before they start the push service, and each change is reported to the push server.
 */
public class SettingsActivity extends BaseActivity {
    private static final String NOTIFICATION_SET = "notification_set";
    private Switch mPushSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }

    @Override
    public void initViews() {
        setTitleContent(getString(R.string.start_settings));
        setBackEvent(null);
        mPushSwitch = (Switch) findViewById(R.id.sw_push_notification);
    }

    @Override
    public void initDatas() {
        String notificationSet = PreferenceUtils.getSharePreferfence(this).getString(NOTIFICATION_SET, "");
        // A missing or empty value counts as on, so a fresh install shows the switch checked; only
        // the exact string "N" shows it off.
        mPushSwitch.setChecked(!"N".equals(notificationSet));
    }

    @Override
    public void registEvent() {
        // Attached after initDatas sets the switch, as long as registEvent runs later, so the
        // initial setChecked saves nothing and calls no push code.
        mPushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String openOrClose = isChecked ? "Y" : "N";
                // apply() writes to disk in the background but updates the in-memory value at
                // once, so the readers that follow see it.
                PreferenceUtils.getSharePreferfence(SettingsActivity.this).edit()
                        .putString(NOTIFICATION_SET, openOrClose).apply();
                PushUtils.AsynOpenOrCloseSettingMessage(SettingsActivity.this, openOrClose);
                // On registers again using the application context, which outlives this screen;
                // off stops PushService at once.
                if (isChecked) {
                    PushUtils.registerPushAndGetHeartTime(getApplicationContext());
                } else {
                    PushService.actionStop(SettingsActivity.this);
                }
            }
        });
    }

    @Override
    public void onLoading(StoreChange change) {
    }
}
