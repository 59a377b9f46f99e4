/*
 * Lets the user pick pictures from the device's MediaStore images in a grid, or take one with the
 * camera. onCreate reads the ImageConfig extra, copies its preselected paths into mSelected, fills
 * mImages once and attaches the adapter. The adapter and toggle share mSelected, and updateSubmit
 * keeps the count label in step with it. The camera path runs openCamera, then possibly a
 * permission request that calls openCamera again on grant, then the capture, then
 * onActivityResult, which returns the result or deletes the placeholder row.
 */
package com.prirora.v.imageselect;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirora.v.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture picker: lists the device's pictures from MediaStore, newest first, behind an optional
 * camera tile; a tap picks or drops a picture, up to the configured number; the submit button, or a
 * picture taken with the camera, returns the picked paths under ImageSelector.EXTRA_RESULT.
 */
public class ImageSelectorActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Sets both the grid span and the cell height, which is screen width divided by this value.
     */
    private static final int COLUMNS = 3;
    /**
     * Used both as the permission request code and as the activity request code of the capture.
     */
    private static final int REQUEST_CAMERA = 1;

    private ImageConfig mConfig;
    private final List<String> mImages = new ArrayList<>();
    /**
     * A copy of the config's pathList, so toggling never changes the caller's list; it is returned
     * in pick order.
     */
    private ArrayList<String> mSelected;
    private TextView mSubmit;
    /**
     * The MediaStore row waiting for a capture; it is non-null only between openCamera's insert
     * and onActivityResult, and it is saved across recreation.
     */
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageselect_activity);
        mConfig = (ImageConfig) getIntent().getSerializableExtra(ImageSelector.EXTRA_CONFIG);
        mSelected = new ArrayList<>(mConfig.pathList);
        // The "camera_uri" key must match the one written in onSaveInstanceState, or a capture
        // finished after recreation is ignored.
        if (savedInstanceState != null) mCameraUri = savedInstanceState.getParcelable("camera_uri");
        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) getWindow().setStatusBarColor(mConfig.steepToolBarColor);
        findViewById(R.id.imageselect_title_bar).setBackgroundColor(mConfig.titleBgColor);
        TextView back = (TextView) findViewById(R.id.imageselect_back);
        back.setTextColor(mConfig.titleTextColor);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.imageselect_title)).setTextColor(mConfig.titleTextColor);
        mSubmit = (TextView) findViewById(R.id.imageselect_submit);
        mSubmit.setTextColor(mConfig.titleSubmitTextColor);
        mSubmit.setOnClickListener(this);
        // Must run after mSubmit and mSelected are set; with 2 preselected and a max of 9 the
        // label is formatted with 2 and 9.
        updateSubmit();
        // Runs synchronously before the adapter is set, so the first getItemCount already sees
        // every path.
        loadImages();
        RecyclerView grid = (RecyclerView) findViewById(R.id.imageselect_grid);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        grid.setAdapter(new ImageAdapter());
    }

    private void loadImages() {
        // Only the DATA column is requested, so column 0 is the file path; rows come newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor the grid shows at most the camera tile.
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows whose path is null or no longer names a file.
                if (path != null && new File(path).isFile()) mImages.add(path);
            }
        } finally {
            cursor.close();
        }
    }

    private void updateSubmit() {
        mSubmit.setText(getString(R.string.imageselect_submit, mSelected.size(), mConfig.mutiSelectMaxSize));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageselect_submit) {
            // An empty selection still returns RESULT_OK with an empty list.
            finishWith(mSelected);
        } else if (v.getId() == R.id.imageselect_back) {
            // No setResult here, so the caller gets RESULT_CANCELED.
            finish();
        }
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, paths));
        finish();
    }

    private void toggle(String path) {
        // Dropping always works, even at the limit: with a max of 9 and 9 picked, tapping a picked
        // cell leaves 8, while tapping an unpicked one only shows the toast.
        if (mSelected.remove(path)) {
            updateSubmit();
        } else if (mSelected.size() >= mConfig.mutiSelectMaxSize) {
            Toast.makeText(this, getString(R.string.imageselect_max, mConfig.mutiSelectMaxSize), Toast.LENGTH_SHORT).show();
        } else {
            mSelected.add(path);
            updateSubmit();
        }
    }

    private void openCamera() {
        // The photo counts as one pick, so the camera is blocked once the limit is reached.
        if (mSelected.size() >= mConfig.mutiSelectMaxSize) {
            Toast.makeText(this, getString(R.string.imageselect_max, mConfig.mutiSelectMaxSize), Toast.LENGTH_SHORT).show();
            return;
        }
        // Without the permission it asks and returns; onRequestPermissionsResult reruns this
        // method if the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Below API 29 the absolute path goes in DATA under external storage plus filePath; from
        // 29 on, RELATIVE_PATH is the Pictures folder joined directly with filePath.
        if (Build.VERSION.SDK_INT < 29) {
            File dir = new File(Environment.getExternalStorageDirectory(), mConfig.filePath);
            dir.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(dir, name).getPath());
        } else {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + mConfig.filePath);
        }
        // Creates an empty image row; the camera app writes the photo into it through
        // EXTRA_OUTPUT.
        mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        // Needs both a row and an app that can take the intent; otherwise the row is deleted so no
        // empty entry remains.
        if (mCameraUri != null && intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            if (mCameraUri != null) getContentResolver().delete(mCameraUri, null, null);
            mCameraUri = null;
            Toast.makeText(this, R.string.imageselect_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because one permission was asked for; a denial does
        // nothing.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", mCameraUri);
    }

    /** A picture taken with the camera is added to the picked ones and returned at once. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and results with no pending row.
        if (requestCode != REQUEST_CAMERA || mCameraUri == null) return;
        String path = null;
        // Reads the row's file path back through DATA so the result holds paths like the grid's.
        Cursor cursor = getContentResolver().query(mCameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) path = cursor.getString(0);
            cursor.close();
        }
        // On success the path is appended and returned at once, without the submit button; the
        // limit was already checked in openCamera.
        if (resultCode == RESULT_OK && path != null) {
            mSelected.add(path);
            finishWith(mSelected);
        } else {
            // A cancelled or failed capture removes the placeholder row.
            getContentResolver().delete(mCameraUri, null, null);
        }
        // Cleared in both branches so a later result cannot reuse the row.
        mCameraUri = null;
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        private int camera() {
            // The offset of the camera tile: 1 puts it at position 0 and shifts every picture by
            // one.
            return mConfig.showCamera ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return mImages.size() + camera();
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imageselect_item, parent, false);
            // Makes cells square: on a 1080-pixel-wide screen each cell is 360 pixels tall.
            view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(final ImageHolder holder, int position) {
            // With the camera shown, position 0 is the tile and position 5 maps to mImages index
            // 4.
            final boolean isCamera = position < camera();
            final String path = isCamera ? null : mImages.get(position - camera());
            holder.camera.setVisibility(isCamera ? View.VISIBLE : View.GONE);
            holder.image.setVisibility(isCamera ? View.GONE : View.VISIBLE);
            // A picked cell shows its check and is dimmed to 0.6 alpha.
            boolean picked = !isCamera && mSelected.contains(path);
            holder.check.setVisibility(picked ? View.VISIBLE : View.GONE);
            holder.image.setAlpha(picked ? 0.6f : 1f);
            // Image loading is delegated to the loader supplied in the config.
            if (!isCamera) mConfig.imageLoader.displayImage(ImageSelectorActivity.this, path, holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isCamera) {
                        openCamera();
                    } else {
                        toggle(path);
                        // Rebinds only this cell so its check and alpha follow the new state;
                        // getAdapterPosition gives the holder's current position.
                        notifyItemChanged(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Caches the item layout's three views; the camera label and the image swap visibility per
     * cell.
     */
    private static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView camera;
        final TextView check;

        ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageselect_image);
            camera = (TextView) itemView.findViewById(R.id.imageselect_camera);
            check = (TextView) itemView.findViewById(R.id.imageselect_check);
        }
    }
}
