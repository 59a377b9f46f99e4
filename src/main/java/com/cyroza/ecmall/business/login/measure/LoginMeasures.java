package com.cyroza.ecmall.business.login.measure;

import android.content.Context;

import com.cyroza.ecmall.core.measure.GomeMeasure;

/**
 * Page measures of the sign-in screens, kept in GomeMeasure's data under the page name.
 */
public class LoginMeasures {

    public static void mygomeStoreLogin(Context context, String pageName, String prePageName) {
        GomeMeasure.getMeasure(context).getMeasureData().put(pageName, prePageName);
    }

    public static void mygomeStoreLoginSuccess(Context context, String pageName, String result) {
        GomeMeasure.getMeasure(context).getMeasureData().put(pageName, result);
    }
}
