/*
 * Tests the image picker under Robolectric, using a ContentProvider registered for the MediaStore
 * authority that answers every query with a cursor set by the test. TagLoader only tags each
 * ImageView with its path, so nothing is actually decoded. Each test opens the picker from a plain
 * Activity through ImageSelector.open(), and builds ImageSelectorActivity from the captured
 * intent. It then taps grid cells or the camera tile and reads the paths returned in the
 * select_result extra.
 */
package com.prirora.v.imageselect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.prirora.v.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageSelectorActivityTest {

    /** The device's pictures, as MediaStore lists them. */
    public static class Pictures extends ContentProvider {
        /**
         * Static so that each test can set the rows before the provider is queried; it is returned
         * for every query, whatever the projection, selection or order.
         */
        static MatrixCursor cursor;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return cursor; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Every insert reports the same URI, the given URI with "1" appended, and nothing is
         * stored.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    static class TagLoader implements ImageLoader {
        /**
         * Tags the view with the path instead of loading an image, so the tests need no image
         * files to be readable.
         */
        @Override public void displayImage(Context context, String path, ImageView imageView) { imageView.setTag(path); }
    }

    /** HelpActivity's picker: of four pictures the fourth tap is refused at the cap of 3; submit returns the three. */
    @Test
    public void picksUpToTheMaxAndReturnsThemUnderSelectResult() throws Exception {
        // Only the DATA column is provided, and each row holds a file path.
        Pictures.cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        String[] paths = new String[4];
        for (int i = 0; i < 4; i++) {
            // Real temp files are used, so each path exists on disk.
            paths[i] = File.createTempFile("pic" + i, ".jpg").getPath();
            Pictures.cursor.addRow(new Object[]{paths[i]});
        }
        // Registers Pictures under the MediaStore authority, so the picker's media queries reach
        // this provider.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        Activity help = Robolectric.buildActivity(Activity.class).setup().get();
        // The cap is 3, nothing is preselected, the camera tile is shown and the request code is
        // 1000.
        ImageSelector.open(help, new ImageConfig.Builder(new TagLoader()).mutiSelectMaxSize(3)
                .pathList(new ArrayList<String>()).showCamera().requestCode(1000).build());

        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class,
                shadowOf(help).getNextStartedActivityForResult().intent).setup().get();
        // Idling runs the posted load, so the grid holds its cells before they are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.imageselect_grid);
        for (int cell = 1; cell <= 4; cell++) { // cell 0 is the camera tile
            // Cells 1 to 4 are the four pictures; the fourth tap is the one the cap of 3 must
            // refuse.
            grid.getChildAt(cell).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        picker.findViewById(R.id.imageselect_submit).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result keeps the tap order and leaves out the refused fourth path.
        assertEquals(Arrays.asList(paths[0], paths[1], paths[2]),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    /** The picker is made anew (the device turned) while the camera is open: the photo taken is returned. */
    @Test
    public void returnsThePhotoTakenAfterTheScreenWasMadeAnew() throws Exception {
        Pictures.cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // The camera permission and a resolvable capture activity are both provided, so tapping
        // the camera tile starts a capture instead of being refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Shoot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity help = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelector.open(help, new ImageConfig.Builder(new TagLoader())
                .pathList(new ArrayList<String>()).showCamera().requestCode(1000).build());

        ActivityController<ImageSelectorActivity> picker = Robolectric.buildActivity(ImageSelectorActivity.class,
                shadowOf(help).getNextStartedActivityForResult().intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) picker.get().findViewById(R.id.imageselect_grid)).getChildAt(0).performClick();
        // The capture intent is kept, so that its result can be delivered to the recreated picker.
        Intent shoot = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // Recreated while the capture is pending, so the result must reach the new instance.
        picker.recreate();
        String photo = File.createTempFile("shot", ".jpg").getPath();
        // The provider now lists only the new photo, as it would after the capture.
        Pictures.cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        Pictures.cursor.addRow(new Object[]{photo});
        // No data intent is returned, as with a capture written straight to its file.
        shadowOf(picker.get()).receiveResult(shoot, Activity.RESULT_OK, null);

        assertEquals(Arrays.asList(photo),
                shadowOf(picker.get()).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
