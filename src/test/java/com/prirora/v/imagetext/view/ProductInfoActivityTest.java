/*
 * Opens ProductInfoActivity through Robolectric with a product URL and title in the intent. It
 * then checks that the page's WebView loaded that URL with the app's user agent and that the title
 * shows. Last, it checks that a login URL handed to the WebView client starts LoginActivity
 * instead.
 */
package com.prirora.v.imagetext.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.prirora.v.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A product page as the product strip opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoActivityTest {

    @Test
    public void productPageLoadsWithTheAppsUserAgent() {
        String url = "https://item.m.shop.example/product/31.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class)
                .putExtra("product_url", url).putExtra("product_title", "Cast iron pan");
        ProductInfoActivity activity = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
        // preview_web is looked up only after setup() has taken the activity through create, start
        // and resume.
        WebView web = (WebView) activity.findViewById(R.id.preview_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString(), web.getSettings().getUserAgentString().contains("/gome-mm/1.1.3/"));
        assertEquals("Cast iron pan", ((TextView) activity.findViewById(R.id.tv_product_title)).getText().toString());
        // Calls the client directly, as the WebView would on a navigation, and the shadow records
        // the activity this starts.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.shop.example/login.html");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
