package com.obtavan.jyx.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;

import com.core.app.bean.ImageItem;
import com.core.app.util.AdLoader;
import com.core.app.util.FileUtil;

import com.bumptech.glide.Glide;
import com.obtavan.jyx.adapter.GuidePageAdapter;
import com.obtavan.jyx.www.R;
import com.obtavan.jyx.view.dialog.LoadingDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.obtavan.jyx.uitl.FileCache;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.view.photoview.PhotoView;
import com.tdpanda.npclib.www.util.PictrueUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

public class ScaleImageActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private GuidePageAdapter pagerAdapter;
    private ArrayList<ImageItem> imageList;
    private int startPosition;
    ArrayList<View> pageViews = new ArrayList<View>();
    RelativeLayout bottomBar;
    private ViewPager viewPager;
    LoadingDialog loadingDialog;
    private int shareFlags = 0;
    public String extraText = "";
    String appId = "";
    String fileName;
    File savedFile;
    Tencent shareApi;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        item.getItemId();
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setnotififull();
        super.onCreate(savedInstanceState);
        getImageCacheDir();
        setContentView(R.layout.scaleimage_activity_layout);
        startPosition = getIntent().hasExtra("from_uid") ? getIntent().getIntExtra("from_uid", 0) : 0;
        imageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("from_name");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
        pagerAdapter = new GuidePageAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        loadImages(imageList);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        initFloatingButtons();
        initShareApi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @SuppressLint("NewApi")
    private void loadImages(List<ImageItem> imageItems) {
        try {
            pageViews.clear();
            for (ImageItem imageItem : imageItems
            ) {
                if (TextUtils.isEmpty(imageItem.path)) {
                    View view = getLayoutInflater().inflate(R.layout.viewpager_addimgae, null);
                    LinearLayout linearLayout = view.findViewById(R.id.container);
                    AdLoader ad = new AdLoader();

                    ad.loadAd(linearLayout, ScaleImageActivity.this, "");
                    pageViews.add(view);
                } else {
                    final PhotoView photoView = new PhotoView(this);
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bottomBar.getVisibility() == View.VISIBLE) {
                                bottomBar.setVisibility(View.GONE);
                            } else {
                                bottomBar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    photoView.enable();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    layoutParams.setMargins(50, 0, 50, 0);
                    photoView.setLayoutParams(layoutParams);
                    Glide.with(this).load(imageItem.path).placeholder(2131558441).error(2131558447).into(photoView);
                    pageViews.add(photoView);
                }
            }
            pagerAdapter.setdata(pageViews);
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {

            e.printStackTrace();

        }
        viewPager.setCurrentItem(startPosition);
    }

    public File getImageCacheDir() {
        File cacheDir = new File(getExternalCacheDir().getPath() + "/.koimage/file");
        cacheDir.mkdirs();

        return cacheDir;
    }

    @Override
    public void onClick(View v) {
        int position = viewPager.getCurrentItem();
        String imagrurl = imageList.get(position).path;
        if (imagrurl.startsWith("")) {
            imagrurl = imagrurl.replace("", "");
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
            case R.id.iv_weichat:
                saveAndShare(imagrurl, 0);
                break;
            case R.id.iv_weichin:
                saveAndShare(imagrurl, 1);
                break;
            case R.id.iv_friends:
                saveAndShare(imagrurl, 2);
                break;
            case R.id.iv_qq:
                saveAndShare(imagrurl, 3);
                break;

        }

    }

    public void saveAndShare(final String imageUrl, final int type) {
        showLoading("请稍候，图片合成中...");
        AsyncTask<Void, Integer, File> saveTask = new AsyncTask<Void, Integer, File>() {

            @Override
            protected File doInBackground(Void... params) {

                try {
                    final File copySource = Glide.with(ScaleImageActivity.this)
                            .load(imageUrl)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    if (imageUrl.endsWith("gif")) {
                        fileName = FileCache.formatFileName(imageUrl) + ".gif";

                    } else {
                        fileName = FileCache.formatFileName(imageUrl) + ".png";

                    }
                    String path = getExternalCacheDir().getPath() + "/.koimage/file";
                    savedFile = new File(path, fileName);

                    copyFile(copySource, savedFile);
                } catch (Exception e) {
                    Log.e("aa", String.valueOf(e.getMessage()));
                    savedFile = null;
                }
                return savedFile;
            }

            @Override
            protected void onPostExecute(File savedFile) {
                dismissLoading();
                if (savedFile == null) {
                    Toast.makeText(ScaleImageActivity.this, R.string.parse_getdata_err, Toast.LENGTH_SHORT).show();
                    return;
                }
                switch (type) {
                    case 0:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            PictrueUtil.insertImage(ScaleImageActivity.this, savedFile);
                        } else {
                            final String path = FileUtil.copyToDirectory(savedFile.getAbsolutePath(), savedFile.getName(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
                            MediaScannerConnection.scanFile(ScaleImageActivity.this, new String[]{path}, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("aa", "-> uri=" + uri);
                                        }
                                    });
                        }
                        Toast.makeText(ScaleImageActivity.this, "", Toast.LENGTH_SHORT).show();

                        break;
                    case 1:
                        shareToWeChat(savedFile);
                        break;
                    case 2:
                        shareToTimeline(savedFile);
                        break;
                    case 3:
                        shareFlags |= 2;
                        shareToQq(5, "", "", savedFile.getAbsolutePath());
                        break;


                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
        };
        saveTask.execute();

    }

    protected void showLoading(String showContent) {
        if (!isFinishing()) {
            if (loadingDialog != null) loadingDialog.cancel();
            loadingDialog = new LoadingDialog(this, showContent);
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private static void copyFile(File source, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
        }
    }


    private void initFloatingButtons() {
        FloatingActionsMenu menusMultipleActionsRight = (FloatingActionsMenu) findViewById(R.id.menusMultipleActionsRight);
        FloatingActionButton weChart = (FloatingActionButton) findViewById(R.id.iv_weichat);
        weChart.setSize(FloatingActionButton.SIZE_NORMAL);
        weChart.setColorNormalResId(R.color.gray_btn_bg_color);
        weChart.setColorPressedResId(R.color.white_pressed);
        weChart.setIcon(R.drawable.social_wechart);
        weChart.setOnClickListener(this);
        FloatingActionButton weChartTimeLine = (FloatingActionButton) findViewById(R.id.iv_friends);
        weChartTimeLine.setSize(com.getbase.floatingactionbutton.FloatingActionButton.SIZE_NORMAL);
        weChartTimeLine.setColorNormalResId(R.color.gray_btn_bg_color);
        weChartTimeLine.setColorPressedResId(R.color.white_pressed);
        weChartTimeLine.setIcon(R.drawable.social_friend);
        weChartTimeLine.setOnClickListener(this);
        FloatingActionButton qq = (FloatingActionButton) findViewById(R.id.iv_qq);
        qq.setSize(com.getbase.floatingactionbutton.FloatingActionButton.SIZE_NORMAL);
        qq.setColorNormalResId(R.color.gray_btn_bg_color);
        qq.setColorPressedResId(R.color.white_pressed);
        qq.setIcon(R.drawable.social_qq);
        qq.setOnClickListener(this);
        FloatingActionButton weiXin = (FloatingActionButton) findViewById(R.id.iv_weichin);
        weiXin.setSize(com.getbase.floatingactionbutton.FloatingActionButton.SIZE_NORMAL);
        weiXin.setColorNormalResId(R.color.gray_btn_bg_color);
        weiXin.setColorPressedResId(R.color.white_pressed);
        weiXin.setIcon(R.drawable.social_heart);
        weiXin.setOnClickListener(this);
    }

    private void shareToWeChat(File image) {
        try {
            Uri imageUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(ScaleImageActivity.this, getPackageName() + ".fileprovider", image);
            } else {
                imageUri = Uri.fromFile(image);
            }
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareImgUI");

            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(this, "", Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private void shareToTimeline(File image) {
        try {
            Uri imageUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(ScaleImageActivity.this, getPackageName() + ".fileprovider", image);
            } else {
                imageUri = Uri.fromFile(image);
            }

            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    protected void initShareApi() {
        if (shareApi == null) {
            shareApi = Tencent.createInstance(appId, this);
        }
    }

    IUiListener shareListener = new IUiListener() {

        @Override
        public void onError(UiError error) {
            Log.i("aa", "onError: " + error.b);
        }

        @Override
        public void onComplete(Object response) {
            Log.i("aa", "onComplete: " + response.toString());
        }

        @Override
        public void onWarning(int code) {
        }

        @Override
        public void onCancel() {

        }
    };

    private void doQqShare(Bundle bundle) {
        if (shareApi != null) {
            shareApi.f(ScaleImageActivity.this, bundle, shareListener);
        }
    }

    // type 5 shares a local image file
    private void shareToQq(int type, String title, String summary,
                           String imagrLocalUrl) {
        Bundle bundle = new Bundle();
        if (type != 5) {
            bundle.putString("title",
                    title);
            bundle.putString("targetUrl",
                    "");
            bundle.putString("summary",
                    summary);
        }
        if (type != 5) {
            bundle.putString("imageUrl",
                    imagrLocalUrl);
        } else {
            bundle.putString("imageLocalUrl",
                    imagrLocalUrl);
        }
        if (type != 5) {
            bundle.putString("imageUrl",
                    imagrLocalUrl);
        } else {
            bundle.putString("imageLocalUrl",
                    imagrLocalUrl);
        }
        bundle.putString("appName", getString(R.string.app_name));
        bundle.putInt("req_type", type);
        bundle.putInt("cflag", shareFlags);
        doQqShare(bundle);
    }

}
