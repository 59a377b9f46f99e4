package cn.com.prirora.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.prirora.player.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PriroraPlayerTest {
    private Activity activity;
    private FrameLayout container;
    private PriroraPlayer player;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        player = new PriroraPlayer(activity, null);
        container.addView(player, new FrameLayout.LayoutParams(640, 360));
        player.setGPVideoViewContainer(container);
    }

    @After
    public void tearDown() {
        player.release(false);
    }

    /** A video without id shows the error tip of the control layer, without a retry button. */
    @Test
    public void playWithoutIdShowsTheErrorTip() {
        player.play("", PriroraPlayer.PlayMethod.VIDEO);
        View tip = player.findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(activity.getString(R.string.video_no_id), ((TextView) tip.findViewById(R.id.tipMessage)).getText().toString());
        assertEquals(View.GONE, tip.findViewById(R.id.btnCloseTip).getVisibility());
    }

    /** Full screen moves the player into the window's content; BACK leaves it and asks for portrait. */
    @Test
    public void fullScreenAndBack() {
        player.play("", PriroraPlayer.PlayMethod.VIDEO);
        player.setIsFullScreen(true);
        ViewGroup fullScreenContainer = (ViewGroup) player.getParent();
        assertSame(activity.findViewById(android.R.id.content), fullScreenContainer.getParent());
        assertEquals(View.VISIBLE, player.findViewById(R.id.bt_switch_clarity).getVisibility());

        assertTrue(player.onVDKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        player.setIsFullScreen(false);
        assertSame(container, player.getParent());
        assertEquals(View.GONE, player.findViewById(R.id.bt_switch_clarity).getVisibility());
    }
}
