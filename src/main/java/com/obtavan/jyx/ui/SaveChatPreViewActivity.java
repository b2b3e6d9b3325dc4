/*
 * Shows a chat screenshot, optionally stacked under a captured title layout, and lets the user
 * save it to the gallery or send it to WeChat or QQ. onCreate loads the image from either a
 * file-path extra or a byte-array extra. Every button goes through saveAndShare, which builds the
 * final bitmap on the UI thread and writes it to a cache file on a worker thread.
 * saveBitmapAndNotify then posts that file path to the handler with the button's action code (0
 * save, 1–2 WeChat, 3–4 QQ), and the handler performs the gallery copy or launches the share on
 * the main thread.
 */
package com.obtavan.jyx.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.jyx.permissionutil.EasyPermission;
import com.jyx.uitl.BitmapUtil;
import com.obtavan.jyx.uitl.FileCache;
import com.jyx.uitl.HandleFile;
import com.obtavan.jyx.www.R;
import com.tdpanda.npclib.www.util.PictrueUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SaveChatPreViewActivity extends AppCompatActivity implements View.OnClickListener, EasyPermission.PermissionCallback {
    /**
     * Source image decoded in onCreate. It becomes the bottom part of any merged output and is
     * recycled in onDestroy, so nothing may draw it after that.
     */
    private Bitmap bitmap;
    private ImageView imageView;
    /**
     * Set only when the image arrives by path. It is also the key handed to FinalBitmap's
     * clearCache on destroy.
     */
    private String imagePath = "";
    private ScrollView scrollView;
    TextView titleView;
    LinearLayout contentLayout;

    /**
     * Created while the activity is constructed on the UI thread, so messages sent from the worker
     * thread are handled on the main thread. msg.obj carries the saved file path and msg.what the
     * action code chosen in onClick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://保存
                    String wxContentUri = msg.obj.toString();
                    // On Q and later, PictrueUtil copies the file under a new name and insertImage
                    // registers it. Earlier versions move the file into the public DCIM folder and
                    // ask the media scanner to index it so the gallery shows it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String name = System.currentTimeMillis() + ".png";
                        String sourcesPath = new PictrueUtil().saveSignImageBox(SaveChatPreViewActivity.this, wxContentUri, name);
                        PictrueUtil.insertImage(SaveChatPreViewActivity.this, new File(sourcesPath));
                        showSaveSuccessDialog(sourcesPath);
                    } else {
                        // A millisecond-timestamp name keeps successive saves from overwriting
                        // each other.
                        String wxContentUrio = HandleFile.getinstance().moveTotherFolders(wxContentUri, System.currentTimeMillis() + ".png", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
                        MediaScannerConnection.scanFile(SaveChatPreViewActivity.this,
                                new String[]{wxContentUrio},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("aa", "-> uri=" + uri);
                                    }
                                }
                        );
                        showSaveSuccessDialog(wxContentUrio);
                    }
                    break;
                case 1://分享微信
                    shareToWeChatChat(new File(msg.obj.toString()));
                    break;
                case 2://微信朋友圈
                    shareToTimeline(new File(msg.obj.toString()));
                    break;
                case 3://分享qq好友
                    String uri = msg.obj.toString();
                    // Bits accumulate across shares and are never cleared. After a Qzone share and
                    // then a friend share, the value is 1 | 2 = 3, which is sent as cflag.
                    shareFlags = shareFlags | 2;
                    // Type 5 selects the local-image branch of shareContent, so title, link and
                    // summary are left out and the path goes under imageLocalUrl.
                    shareContent(5, "", "", uri);
                    break;
                case 4://分享qq空间
                    String qzoneUri = msg.obj.toString();
                    shareFlags = shareFlags | 1;
                    shareContent(5, "", "", qzoneUri);
                    break;
            }
        }
    };
    private int shareFlags = 0;
    public String appUrl = "https://android.myapp.com/myapp/detail.htm?apkName=com.panda.npc.mushroom";
    Tencent shareApi;
    String appId = "";

    /**
     * Opens WeChat's timeline share screen directly by component name, with the file as
     * EXTRA_STREAM. Any failure, such as ActivityNotFoundException when that component is absent,
     * is caught and ends with a toast instead of a crash.
     */
    private void shareToTimeline(File wxContentFile) {
        Uri wxContentUri;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wxContentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", wxContentFile);
            } else {
                wxContentUri = Uri.fromFile(wxContentFile);
            }
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, wxContentUri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Callback passed to the QQ share call. It only logs errors and completions; warnings and
     * cancels are ignored.
     */
    IUiListener shareListener = new IUiListener() {

        @Override
        public void onWarning(int code) {
        }

        @Override
        public void onError(UiError error) {
            Log.i("aa", "onError: " + error.b);
        }

        @Override
        public void onComplete(Object response) {
            Log.i("aa", "onComplete: " + response.toString());
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Draws top at the origin and bottom directly beneath it on a new ARGB_8888 bitmap. For
     * example, 720x200 over 1080x1920 gives 1080x2120, with the narrower image left-aligned and
     * transparent to its right.
     */
    private Bitmap mergeBitmaps(Bitmap top, Bitmap bottom) {
        int width = Math.max(top.getWidth(), bottom.getWidth());
        int height = top.getHeight() + bottom.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }

    /**
     * Renders the view at its current laid-out size. A view that has not been laid out yet has
     * zero width or height, and createBitmap throws on that.
     */
    private Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void showImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Silently does nothing until initQqApi has created the Tencent instance.
     */
    private void shareToQq(final Bundle params) {
        if (null != shareApi) {
            shareApi.f(this, params, shareListener);
        }
    }

    /**
     * The capture happens here on the UI thread because views must be drawn there; only the file
     * write moves to the worker thread. The title layout is merged in only while it is visible,
     * which depends on whether the title extra was present in onCreate.
     */
    private void saveAndShare(int what) {
        final Bitmap bitmap = contentLayout.getVisibility() == View.VISIBLE ? mergeBitmaps(captureView(contentLayout), this.bitmap) : this.bitmap;
        new Thread() {
            @Override
            public void run() {
                saveBitmapAndNotify(SaveChatPreViewActivity.this, bitmap, what);
            }
        }.start();
    }

    /**
     * Below Android M, permissions are granted at install, so no request is made. The result comes
     * back through the PermissionCallback methods with request code 11.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            EasyPermission.with(this).addRequestCode(11).permissions(Appation.permissions).request();
        }
    }

    private void bindClickListeners() {
        ((ImageView) findViewById(R.id.savechatpreview_weixinfriends_share)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.savechatpreview_weixinzone_share)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.savechatpreview_qqfriend_share)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.savechatpreview_qqzone_share)).setOnClickListener(this);
        findViewById(R.id.savechatpreview_save_btn).setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because every lookup needs the inflated layout.
     */
    private void initViews() {
        scrollView = findViewById(R.id.savechatpreview_scrollview);
        imageView = findViewById(R.id.savechatpreview_imageview);
        titleView = findViewById(R.id.title);
        contentLayout = findViewById(R.id.content_ld);
        bindClickListeners();
    }

    /**
     * what becomes the QQ req_type. For 5, only the local image path, app name, type and cflag are
     * sent. Any other value also sends title, the appUrl link, summary and imageUrl.
     */
    private void shareContent(int what, String share_title, String contentBody, String imageUrl) {
        Bundle params = new Bundle();
        if (what != 5) {
            params.putString("title", share_title);
            params.putString("targetUrl", appUrl);
            params.putString("summary", contentBody);
        }
        if (what == 5) {
            params.putString("imageLocalUrl", imageUrl);
        } else {
            params.putString("imageUrl", imageUrl);
        }
        params.putString(what == 5 ? "imageLocalUrl" : "imageUrl", imageUrl);
        params.putString("appName", getString(R.string.app_name));
        params.putInt("req_type", what);
        params.putInt("cflag", shareFlags);
        shareToQq(params);
    }

    /**
     * Same flow as shareToTimeline, but targets WeChat's chat share screen instead of the
     * timeline.
     */
    private void shareToWeChatChat(File wxContentFile) {
        Uri wxContentUri;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wxContentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", wxContentFile);
            } else {
                wxContentUri = Uri.fromFile(wxContentFile);
            }
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, wxContentUri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Creates the Tencent instance once, using appId. Later calls keep the existing instance.
     */
    protected void initQqApi() {
        if (null == shareApi) {
            shareApi = Tencent.createInstance(appId, this);
        }
    }

    /**
     * Each button maps to the action code that the handler switches on once the image has been
     * written.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.savechatpreview_save_btn:
                saveAndShare(0);
                break;
            case R.id.savechatpreview_weixinfriends_share:
                saveAndShare(1);
                break;
            case R.id.savechatpreview_weixinzone_share:
                saveAndShare(2);
                break;
            case R.id.savechatpreview_qqfriend_share:
                saveAndShare(3);
                break;
            case R.id.savechatpreview_qqzone_share:
                saveAndShare(4);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savechatpriview);
        requestStoragePermission();
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setTitle(R.string.title_activity_about_szdp);
        actionbar.hide();
        initViews();
        // Two entry modes exist: a file path in "intentkey_value", with an optional title in
        // "intentkey_value_j", or encoded image bytes in "intentkey_mark". Callers must supply one
        // of them, because data.length is read without a null check.
        if (getIntent().hasExtra("intentkey_value")) {
            imagePath = getIntent().getStringExtra("intentkey_value");
            bitmap = BitmapUtil.getImage(imagePath);
            Log.i("aa", imagePath);
            showImage(bitmap);
            try {
                if (getIntent().hasExtra("intentkey_value_j")) {
                    // The visibility set here decides later, in saveAndShare, whether the title
                    // layout is merged above the image.
                    contentLayout.setVisibility(View.VISIBLE);
                    titleView.setText(getIntent().getStringExtra("intentkey_value_j"));
                } else {
                    contentLayout.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            byte[] data = getIntent().getByteArrayExtra("intentkey_mark");
            // decodeByteArray returns null for bytes it cannot decode, in which case the image
            // view stays empty.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            showImage(bitmap);
        }
        initQqApi();
    }

    @Override
    protected void onDestroy() {
        FinalBitmap.create(this).clearCache(imagePath);
        // Wrapped in try because bitmap is null when decoding failed, and the resulting
        // NullPointerException is caught here.
        try {
            bitmap.recycle();
            bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        //权限申请成功
    }

    /**
     * Re-requests straight away on denial, so the prompt keeps coming back until the permissions
     * are granted.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        //权限申请失败 直接再次申请
        requestStoragePermission();
    }


    /**
     * 保存之后的弹窗提示
     */
    protected void showSaveSuccessDialog(String path) {
        // The positive button closes the dialog and finishes the activity, returning to the
        // previous screen after a save.
        AlertDialog saveSuccessDialog = new AlertDialog.Builder(this)
                .setCancelable(true).setTitle(R.string.save_title)
                .setMessage(getString(R.string.save_msg) + "\n\t保持路径为：" + path)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                }).show();

        // Button colors are set after show(), because the dialog's button views exist only once it
        // has been shown.
        saveSuccessDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.btn_red));
        saveSuccessDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.btn_red));
    }

    /**
     * Runs on the worker thread. FileCache writes the bitmap and the returned path is posted to
     * the handler. On a FileNotFoundException or IOException no message is sent, so neither the
     * save dialog nor any share screen appears.
     */
    public void saveBitmapAndNotify(Context context, Bitmap bitmap, int what) {
        Message message = new Message();
        try {
            String wxContentUri = new FileCache().saveMyBitmap(this, "", bitmap);
            message.what = what;
            message.obj = wxContentUri;
            handler.sendMessage(message);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
}
