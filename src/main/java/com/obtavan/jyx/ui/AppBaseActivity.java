/*
 * Adds shared helpers for pages built on the base layout. A swipe on the sliding layout finishes
 * the activity, and installNowView places page content into the container view. Back presses slide
 * the page out to the right.
 */
package com.obtavan.jyx.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.obtavan.jyx.www.R;
import com.jyx.father.BaseActivity;
import com.jyx.util.DownloadManagerPro;
import com.jyx.view.SildingFinishLayout;

/**
 * 手势 滑动 返回上一页面
 */
public class AppBaseActivity extends BaseActivity {
    private DownloadManagerPro downloadManagerPro;
    /**
     * Both lookups use this activity's view hierarchy, so call this after the content view exists.
     * A missing layout is caught and printed, and the download manager is still created.
     */
    public void OnGestureFinshiActivity(final Activity activity,View view){
        try {
            SildingFinishLayout sildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
            sildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
                @Override
                public void onSildingFinish() {
                    activity.finish();
                }
            });
            if(view==null){
                sildingFinishLayout.setTouchView(sildingFinishLayout);
            }else {
                sildingFinishLayout.setTouchView(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化下载程序
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadManager);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero for the enter animation means the revealed page appears without animation.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }
    public  void installNowView(View view){
        try {
            LinearLayout fatherView = (LinearLayout)findViewById(R.id.father_view);
            fatherView.addView(view);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
