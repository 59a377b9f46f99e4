/*
 * A feedback form screen where the user writes text (counted against 300 characters), adds
 * optional contact text and picks up to three images through ImageSelector. On submit without
 * images, the text goes straight to HelpActionCreator.uploadInfo. With images, each one is
 * compressed by Luban, and the whole set goes to uploadImage once every file is done. The store
 * result "help-create_image" then carries the server image list into uploadInfo. The content and
 * contactInfo captured at submit, the mIsPostImage flag and the selected-image list are shared
 * between the click handler, the compression callbacks and onLoading.
 */
package com.prirora.v.home.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.prirora.v.core.R;
import com.prirora.v.flux.model.AbstractModel;
import com.prirora.v.flux.store.StoreChange;
import com.prirora.v.flux.view.BaseActivity;
import com.prirora.v.home.action.HelpActionCreator;
import com.prirora.v.home.adapter.GlideLoader;
import com.prirora.v.home.adapter.SelectImageAdapter;
import com.prirora.v.home.model.PostImageBean;
import com.prirora.v.imageselect.ImageConfig;
import com.prirora.v.imageselect.ImageSelector;
import com.prirora.v.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class HelpActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mToAlbum;
    /**
     * Null until the first selector result arrives, so the submit handler checks for null before
     * its size.
     */
    private List<String> mImages;
    private ArrayList<String> mSmallImages;
    private SelectImageAdapter mSelectAdapter;
    private RecyclerView mRecyclerView;
    private Button mPostImage;
    private TextView mContentTip;
    private EditText mContentEdit;
    /**
     * Passed to the selector config and matched in onActivityResult, so that only the selector's
     * result is read.
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * Handed to the selector as its list of already chosen paths.
     */
    private ArrayList<String> path = new ArrayList<String>();
    private EditText mContactInfo;
    private HelpActionCreator mHelpActionCreator;
    private ProgressBar mProgressbar;
    private ImageButton mBack;
    /**
     * Captured when submit is clicked and reused later in onLoading, once the image upload
     * returns, to send the text with the images.
     */
    private String content;
    private String contactInfo;
    private String mScn;
    private String mUserID;
    /**
     * Filled by the compression callbacks; its size is compared with the source count to decide
     * when all files are ready.
     */
    private ArrayList<File> mCompressImages;
    /**
     * True from a submit with images until the image result, a compression error or nothing else;
     * it tells the info result whether the image stage still owns the progress bar.
     */
    private boolean mIsPostImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

    }


    /**
     * Used both to issue the permission request and to recognise its answer in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 200;

    /**
     * On Android M and later, this only requests permissions when the check fails, and the album
     * then opens from the permission callback; on older versions it opens the album at once.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
            }
        } else {
            openAlbum();
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                MY_PERMISSIONS_REQUEST_READ_CONTACTS);

    }

    /**
     * Bound to the album button in registEvent; it opens the selector directly.
     */
    View.OnClickListener toAlbumListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openAlbum();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS:
                // Both results are read by position, in the same order as the array passed in
                // requestPermission, and the album opens only when both are granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                }
                break;
        }
    }

    /**
     * The selector allows at most three picks, shows a camera entry and returns its result under
     * REQUEST_CODE.
     */
    private void openAlbum() {
        ImageConfig imageConfig
                = new ImageConfig.Builder(
                // GlideLoader 可用自己用的缓存库
                new GlideLoader())
                // 状态栏的颜色
                .steepToolBarColor(getResources().getColor(R.color.text_gray_3))
                // 标题的背景颜色
                .titleBgColor(getResources().getColor(R.color.text_gray_3))
                // 提交按钮字体的颜色
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                // 标题颜色
                .titleTextColor(getResources().getColor(R.color.white))
                // 设置多选时最多选择的图片数
                .mutiSelectMaxSize(3)
                // 打开多选时已选择的图片路径 ArrayList
                .pathList(path)
                // 文件夹文件路径
                .filePath("/ImageSelector/Pictures")
                // 是否打开相机
                .showCamera()
                // 图片选择结果的回调码
                .requestCode(REQUEST_CODE)
                .build();
        ImageSelector.open(this, imageConfig);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果是 返回的请求码
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // 选择的图片的路径 list
            mImages = data.getStringArrayListExtra("select_result");
            // Caps the result at three even if the selector returns more; subList is only a view,
            // so the next lines copy it into a fresh list.
            if (mImages.size() > 3) {
                mImages = mImages.subList(0, 3);
            }

            mSmallImages = new ArrayList<>();
            mSmallImages.addAll(mImages);
            // Deleting a thumbnail removes it from mSmallImages; the upload reads the same list.
            mImages = mSmallImages;
            // With three images the add button is hidden so no more can be picked; for example,
            // with two it stays visible.
            if (mSmallImages.size() == 3) {
                mToAlbum.setVisibility(View.GONE);
                mSelectAdapter.notifyDataSetChanged();
            } else {
                mToAlbum.setVisibility(View.VISIBLE);
                mSelectAdapter.notifyDataSetChanged();
            }
            // The adapter receives the same list instance that mImages now refers to.
            mSelectAdapter.setDatas(mSmallImages);
        }
    }

    @Override
    public void initViews() {
        mBack = (ImageButton) findViewById(R.id.ib_back);
        mToAlbum = (ImageButton) findViewById(R.id.to_select_activity);
        mPostImage = (Button) findViewById(R.id.bt_post_image);
        mContentTip = (TextView) findViewById(R.id.tv_content_tip);
        mContentEdit = (EditText) findViewById(R.id.et_help_content);
        mContactInfo = (EditText) findViewById(R.id.et_help_contact);
        mProgressbar = (ProgressBar) findViewById(R.id.progress_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.rl_select_image);
        mContentEdit.clearFocus();
        setTitleContent("帮助反馈");
        setBackEvent(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is given the album button as well as the context.
        mSelectAdapter = new SelectImageAdapter(this, mToAlbum);
        mRecyclerView.setAdapter(mSelectAdapter);
    }

    @Override
    public void initDatas() {
        // Token and user id are read once when data is initialised.
        mScn = AppUtils.getToken();
        mUserID = AppUtils.getUserId();
        mHelpActionCreator = new HelpActionCreator();
        // Registered with the base activity, so its results come back through onLoading.
        addActionCreator(mHelpActionCreator);
    }

    @Override
    public void registEvent() {
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length against 300, for example "12/300"; at 300 or more a
                // toast warns, but nothing here stops further typing.
                mContentTip.setText(s.length() + "/" + "300");
                if (s.length() >= 300) {
                    ToastUtils.showMiddleToast(HelpActivity.this, "输入不能超过300字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPostImage.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mToAlbum.setOnClickListener(toAlbumListener);
    }


    @Override
    public void onLoading(StoreChange change) {
        switch (change.getRxActionType()) {
            // The image stage is finished. The text captured at submit is sent together with the
            // image list from the server, and the local selection and flag are reset for a new
            // form.
            case "help-create_image":
                AbstractModel<PostImageBean> data = (AbstractModel<PostImageBean>) change.getData();
                mProgressbar.setVisibility(View.GONE);
                mToAlbum.setVisibility(View.VISIBLE);
                mHelpActionCreator.uploadInfo(HelpActivity.this, content, contactInfo
                        , data.getData().getImgs());
                mSelectAdapter.clearDatas();
                mImages.clear();
                mIsPostImage = false;
                break;
            case "help-create_info":
                Toast.makeText(this, "信息上传成功", Toast.LENGTH_SHORT).show();
                mContentEdit.setText("");
                mContactInfo.setText("");
                // After an image upload, mIsPostImage is already false, so the bar is hidden here
                // as well; in the text-only path this is the only place it is hidden.
                if (!mIsPostImage) {
                    mProgressbar.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_post_image) {
            content = mContentEdit.getText().toString();
            contactInfo = mContactInfo.getText().toString();
            // Only the content is required; an empty contact field is sent as it is.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // With images selected, the text is held back until the image upload result
                // arrives in onLoading; without them, the text goes at once with a null image
                // list.
                if (mImages != null && mImages.size() > 0) {
                    uploadfileByCompress(mImages);
                    mProgressbar.setVisibility(View.VISIBLE);
                    mIsPostImage = true;
                } else {
                    mHelpActionCreator.uploadInfo(HelpActivity.this, content, contactInfo, null);
                    mProgressbar.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.ib_back) {

            finish();
        }
    }

    /**
     * Each file is compressed on its own, so callbacks can finish in any order, and the compressed
     * list may not match the selection order. The upload fires when the count matches; for
     * example, with 3 sources, it fires on the third success. A file that fails never adds to the
     * list, so that count is never reached and no upload is sent. The parameter hides the field of
     * the same name.
     */
    private void uploadfileByCompress(List<String> mImages) {
        mCompressImages = new ArrayList<>();
        for (int i = 0; i < mImages.size(); i++) {
            File file = new File(mImages.get(i));
            Luban.get(this)
                    .load(file)                     //传人要压缩的图片
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            mCompressImages.add(file);
                            if (mImages.size() == mCompressImages.size()) {
                                mHelpActionCreator.uploadImage(mCompressImages);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            mProgressbar.setVisibility(View.GONE);
                            mIsPostImage = false;
                            Toast.makeText(HelpActivity.this, "图片压缩失败", Toast.LENGTH_SHORT).show();
                        }
                    }).launch();    //启动压缩
        }
    }

}
