/*
 * Shows a web page inside a shared base layout, or a no-network view when offline. onCreate takes
 * the address from the launching intent or a default and shows a progress bar. The WebView client
 * sends message 1 to the handler after each page finishes, which closes the bar. Links ending in
 * .apk open a full-width download dialog instead of loading.
 */
package com.obtavan.jyx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtavan.jyx.www.R;
import com.jyx.util.ProgressBarUtil;
import com.jyx.view.UpdataDialog;

public class AppActivity extends AppBaseActivity implements View.OnClickListener {
    private LinearLayout fview;
    TextView ScoreView;
    /**
     * Created on the main thread with the activity, so closing the progress bar happens there;
     * what values other than 1 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProgressBarUtil.getinitstance().CloseProgessBar();


                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = "";
        // Without this extra, url stays empty, which selects the default title and the default
        // page.
        if (getIntent().hasExtra("intentkey_value")) {
            url = getIntent().getStringExtra("intentkey_value");
        }
        setnotififull();
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_ui);
        ImageView back = (ImageView) findViewById(R.id.back);//返回
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        if (isEmpty(url)) {//显示title
            title.setText(R.string.learning_app_str);

        }
        if (!isnet(this)) {
            View baseview = getLayoutInflater().inflate(R.layout.no_net, null);
            // installNowView adds into the base layout's container, so setContentView must already
            // have run.
            installNowView(baseview);

        } else {
            View baseview = getLayoutInflater().inflate(R.layout.app_ui, null);
            installNowView(baseview);
            final WebView Wview = (WebView) baseview.findViewById(R.id.webView1);
            // With null, the whole sliding layout becomes the touch area for swipe-to-finish.
            OnGestureFinshiActivity(AppActivity.this, null);
            Wview.setHorizontalScrollBarEnabled(false);
            Wview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            if (isEmpty(url)) {
                Wview.loadUrl("http://webapp.example/app.html");
            } else {
                Wview.loadUrl(url);
            }
            ProgressBarUtil.getinitstance().DisplayProgessBar(this, "", "", true);
            Wview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    handler.sendEmptyMessage(1);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // For example, a link ending in app.apk opens the download dialog with this
                    // app's package name, and the WebView stays on its page.
                    if (url != null && !url.equals("") && url.endsWith(".apk")) {
                        disDataPupuwindow(url, false, getApplication()
                                .getPackageName());
                    } else {
                        Wview.loadUrl(url);
                    }
                    // Returning true means the WebView does not load the link itself, which is why
                    // other links are loaded explicitly.
                    return true;
                }


            });
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                uifinish(this);
                break;
        }

    }

    private void disDataPupuwindow(String url, boolean isdisplay, String pakage) {
        UpdataDialog dialog = new UpdataDialog(AppActivity.this, R.style.MyDialog);
        // The dialog is shown before it is configured, so the url, texts and width are applied to
        // the already visible window.
        dialog.show();
        // 设置下载的地址
        dialog.seturl(url, pakage);
        dialog.setTstr(getResources().getString(R.string.down_soft_tip));
        dialog.settext(getResources().getString(R.string.down_soft));
        dialog.setboolean(isdisplay);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Full display width in pixels; the height attribute is left unchanged.
        lp.width = display.getWidth(); //设定宽度
        dialog.getWindow().setAttributes(lp);
    }

}
