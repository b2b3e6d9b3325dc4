/*
 * Runs the app's home screen: a title button and four tiles open other activities, a swipeable
 * banner of navigation pages advances on a timer, and ads are placed only when the stored int
 * baidussp_load is 1. Banner data is read first from a file cache and then fetched over the
 * network. Both copies go through parsepageimage, which hands the parsed list to uihandler so that
 * initpagedata rebuilds the pages and indicator dots on the main thread. currentItem is shared by
 * the background ScrollTask, the page-change listener and the handler that moves the pager. The
 * update check and the sign-in button both compare stored strings with the value XUtil.GetNowdata
 * returns.
 */
package com.obtavan.jyx.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.SplashAd;
import com.obtavan.jyx.adapter.GuidePageAdapter;
import com.obtavan.jyx.bean.J_Bean;
import com.obtavan.jyx.uitl.FileCache;
import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.baseactivity.WebViewActivity;
import com.jyx.bean.NatigationpageBean;
import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.XUtil;
import com.jyx.view.ChildViewPager;
import com.jyx.view.UpdataDialog;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private LinearLayout Padview;
    private ChildViewPager viewPager;
    /**
     * Holds one view per banner page plus a trailing ad page. The same list instance is given to
     * the adapter, and initpagedata clears and refills it in place.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    private GuidePageAdapter PageAdpter;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Index of the page to show next. ScrollTask advances it off the main thread, and
     * onPageSelected resets it on swipes, so the timer continues from wherever the user left the
     * pager.
     */
    private int currentItem = 0;
    private LinearLayout indicatorLayout;
    /**
     * Serves both as the request URL and as the FileCache key under which the last accepted
     * response is stored.
     */
    private String imagepagepath = "http://navigation.example/JLService/Mothed/navigation/navigationpage.php?index=21";
    public static final String DATAKEY = "datakey";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setnotififull();

        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);

        Drawable drawable = getResources().getDrawable(R.drawable.title_logo);
        initview(drawable);

        // Runs the update check only when the stored marker differs from the current GetNowdata
        // value. The marker is rewritten below either way, so the check runs at most once until
        // that value changes.
        String data = Sharedpreference.getinitstance(MainActivity.this).getstring(MainActivity.class.getName() + "_data");
        if (!data.equals(XUtil.GetNowdata()))
            try {
                // getVersionName can throw NameNotFoundException. It is caught here so a failed
                // lookup only skips the update check.
                getversion(getVersionName(), getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        Sharedpreference.getinitstance(MainActivity.this).setstring(MainActivity.class.getName() + "_data", XUtil.GetNowdata());
    }

    private void initview(Drawable drawable) {

        TextView TitleView = (TextView) findViewById(R.id.title);
        TitleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        Button nextView = (Button) findViewById(R.id.next);
        nextView.setText(R.string.save_name);
        nextView.setVisibility(View.VISIBLE);
        nextView.setOnClickListener(this);

        findViewById(R.id.image1).setOnClickListener(this);
        findViewById(R.id.image2).setOnClickListener(this);
        findViewById(R.id.image3).setOnClickListener(this);
        findViewById(R.id.image4).setOnClickListener(this);

        Padview = (LinearLayout) this.findViewById(R.id.f_idview);

        ininadivew();

        // The same flag gates the banner in ininadivew, the interstitial here and the sign-in
        // visibility in onResume. Any value other than 1 leaves the screen ad-free.
        int flag = Sharedpreference.getinitstance(MainActivity.this).getint("baidussp_load");
        if (flag == 1) showAD();

        indicatorLayout = (LinearLayout) this.findViewById(R.id.xpview);

        viewPager = (ChildViewPager) findViewById(R.id.guidePages);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // The adapter starts with the still-empty pageViews list. Pages appear only after
        // initpagedata fills that list and calls notifyDataSetChanged.
        PageAdpter = new GuidePageAdapter(pageViews);
        viewPager.setAdapter(PageAdpter);

        // Cached JSON is shown first so the banner is not empty while the network request runs. A
        // successful fetch then rebuilds the pages again from fresh data.
        if (FileCache.fileexist(imagepagepath)) {
            String imageJson = FileCache.readFileByLines(imagepagepath);
            parsepageimage(imageJson);
        }
        getnativgationimg();

        viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                try {
                    int iditem = viewPager.getCurrentItem();
                    List<NatigationpageBean> listdata = PageAdpter.getJxlist();
                    // The adapter's bean list has one entry fewer than the pages, because the
                    // trailing ad page has no bean. A tap on that page makes get(iditem) throw,
                    // and the catch below swallows it, so the tap does nothing. Types other than 1
                    // and 2 also do nothing.
                    NatigationpageBean bean = listdata.get(iditem);
                    switch (bean.type) {
                        case 1:
                            Intent intent = new Intent();
                            intent.setClass(MainActivity.this, WebViewActivity.class);
                            intent.putExtra("intentkey_value", bean.text);
                            startActivity(intent);
                            break;
                        case 2:
                            // For type 2, bean.text is passed as the dialog's URL, together with
                            // the application's package name.
                            disDataPupuwindow(bean.text, "下载提示", false, getApplication().getPackageName());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Fires an asynchronous GET. Only a successful response reaches parsepageimage, while a
     * failure is just logged and the cached pages stay in place.
     */
    private void getnativgationimg() {
        FinalHttp f = new FinalHttp();
        f.get(imagepagepath,
                new AjaxCallBack<Object>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.i("aa", strMsg);
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(Object response) {

                        parsepageimage(response.toString());
                        super.onSuccess(response);

                    }
                });
    }

    /**
     * Expects an object such as {"return":true,"data":[...]}. A missing or false "return" key
     * leaves both the pages and the cache untouched, for example {"return":false}.
     */
    private void parsepageimage(String json) {
        Log.i("aa", json);
        try {
            JSONObject jct = new JSONObject(json);
            boolean isdata = false;
            if (jct.has("return"))
                isdata = jct.getBoolean("return");
            if (isdata) {
                // Parsing happens on the caller's thread. The list is then posted as what=1 to
                // uihandler so that views are built only on the main thread.
                List<NatigationpageBean> pageBeans = JSON.parseArray(jct.has("data") ? jct.getString("data") : "", NatigationpageBean.class);
                Message msg = new Message();
                msg.obj = pageBeans;
                msg.what = 1;
                uihandler.sendMessage(msg);
                // The cache is overwritten only after a response passes the return check, so it
                // always holds the last accepted response. Cached input is re-saved unchanged when
                // read back at startup.
                FileCache.saveBusinesinfoFile(json, imagepagepath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one page and one indicator dot per bean, then adds one extra ad page and dot. Three
     * beans therefore give four pages with dot i matching page i, which onPageSelected relies on.
     */
    private void initpagedata(List<NatigationpageBean> pageimgs) {
        try {
            // Clearing first keeps pages and dots from piling up when the cached data is replaced
            // by fetched data.
            pageViews.clear();
            indicatorLayout.removeAllViews();

            for (int i = 0; i < pageimgs.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.banner_view_item, null);
                ImageView imageview = (ImageView) view.findViewById(R.id.imageView1);
                TextView tview = (TextView) view.findViewById(R.id.textView1);
                tview.setVisibility(View.VISIBLE);
                tview.setText(pageimgs.get(i).name);
                FinalBitmap.create(MainActivity.this).display(imageview, pageimgs.get(i).img);
                imageview.setTag(pageimgs.get(i));
                pageViews.add(view);
                ImageView pointView = new ImageView(MainActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(3, 0, 3, 0);
                pointView.setLayoutParams(params);
                pointView.setImageResource(R.drawable.point_normal);


                indicatorLayout.addView(pointView);
            }
            // Last page hosts a splash ad
            View adPageView = getLayoutInflater().inflate(R.layout.banner_view_item, null);
            RelativeLayout adContainer = (RelativeLayout) adPageView.findViewById(R.id.xp_adview);
            // The splash ad is loaded into the ad page's xp_adview container as soon as the page
            // is built, not when it is scrolled into view.
            new SplashAd(MainActivity.this, adContainer, null, "YOUR_BAIDU_SPLASH_AD_ID", true);
            pageViews.add(adPageView);
            ImageView pointView = new ImageView(MainActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(3, 0, 3, 0);
            pointView.setLayoutParams(params);
            pointView.setImageResource(R.drawable.point_normal);


            indicatorLayout.addView(pointView);
            // setdata receives the same list the adapter already holds. setJxlist swaps in the
            // bean list that the single-touch handler indexes by page position.
            PageAdpter.setdata(pageViews);
            PageAdpter.setJxlist(pageimgs);
            PageAdpter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {    //当该Activity可见，就开始图片轮播
        super.onStart();
        // A fresh executor is created on every start because onStop shuts the previous one down,
        // and a shut-down executor cannot be reused. The first advance comes after 1 second, then
        // every 5 seconds.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5, TimeUnit.SECONDS);
    }

    @Override
    public void onStop() {    //当该Activity不可见
        super.onStop();
        // Stops future scroll ticks while the screen is hidden, so no page changes are posted in
        // the background.
        scheduledExecutorService.shutdown();
    }

    /**
     * Runs on the executor thread, so it only computes the next index and posts an empty message
     * to handler, which moves the pager on the main thread.
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                int size = pageViews.size();
                // Returns early before any pages exist, so the modulo below never divides by zero.
                if (size == 0) return;
                // Wraps to the first page after the last one. With four pages, currentItem 3
                // becomes (3+1)%4 = 0.
                currentItem = (currentItem + 1) % size;
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Storing the swiped-to position keeps the timer from jumping back to its own older
            // index on its next tick.
            currentItem = position;
            // Every dot is reset on each selection, so exactly one dot shows point_select. That
            // dot is the one whose index equals the page position.
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                if (position == i) {
                    ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.point_select);
                } else {
                    ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.point_normal);
                }
            }
        }
    }

    /**
     * Created in a field initializer on the main thread, so it is bound to the main looper. Only
     * what=1 messages carrying a bean list are handled.
     */
    private Handler uihandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<NatigationpageBean> pageimgs = (List<NatigationpageBean>) msg.obj;
                    initpagedata(pageimgs);
                    break;
            }
        }
    };

    /**
     * Ignores the message content and just shows whatever currentItem holds when the message is
     * handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            viewPager.setCurrentItem(currentItem);    //切换当前显示的图片
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.l2:
                intent.setClass(MainActivity.this, MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.l3:
                intent.setClass(MainActivity.this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.sign_id:
                intent.setClass(MainActivity.this, SigninActivity.class);
                startActivity(intent);
                break;
            case R.id.image1:
                intent.setClass(MainActivity.this, MadeObtavanActivity.class);
                startActivity(intent);
                break;
            case R.id.image2:
                intent.setClass(MainActivity.this, ChatActivity.class);
                startActivity(intent);
                break;
            // The title bar button and the third tile share this case and open the same screen.
            case R.id.next:
            case R.id.image3:
                intent.setClass(MainActivity.this, SbChatActivity.class);
                startActivity(intent);
                break;
            case R.id.image4:
                intent.setClass(MainActivity.this, ObtavanBBsImageActivity.class);
                startActivity(intent);
                break;

        }

    }

    @Override
    protected void onResume() {
        // When ads are enabled, the sign-in view is hidden if the string stored under DATAKEY
        // equals the current GetNowdata value, and shown otherwise. This is re-checked on every
        // resume, so a change made on another screen appears on return.
        if (Sharedpreference.getinitstance(MainActivity.this).getint("baidussp_load") == 1) {

            String data = Sharedpreference.getinitstance(MainActivity.this).getstring(DATAKEY);

            try {
                if (XUtil.GetNowdata().equals(data))
                    findViewById(R.id.sign_id).setVisibility(View.GONE);
                else
                    findViewById(R.id.sign_id).setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        super.onResume();

    }

    private void ininadivew() {
        int baidumsspmark = Sharedpreference.getinitstance(MainActivity.this).getint("baidussp_load");
        // Only value 1 adds a banner to Padview. Any other stored value leaves the container
        // empty.
        switch (baidumsspmark) {

            case 1:
                AdView xadview = new AdView(MainActivity.this, "YOUR_BAIDU_BANNER_AD_ID");
                xadview.setListener(new AdViewListener() {

                    @Override
                    public void onAdSwitch() {

                    }

                    @Override
                    public void onAdShow(JSONObject info) {

                    }

                    @Override
                    public void onAdReady(AdView adView) {

                    }

                    @Override
                    public void onAdFailed(String reason) {

                    }

                    @Override
                    public void onAdClick(JSONObject info) {
                        // Count today's clicks on the Baidu banner
                        int clickCount = Sharedpreference.getinitstance(MainActivity.this).getint(XUtil.GetNowdata());
                        // The counter key is the GetNowdata value itself, so the count starts from
                        // zero again whenever that value changes.
                        Sharedpreference.getinitstance(MainActivity.this).setint(XUtil.GetNowdata(), clickCount + 1);
                    }
                });
                // The banner choice is made once per build. With counts 0, 1 or 2 the AdView is
                // added, and from 3 onward the BannerView is used instead. Clicks made while this
                // screen is open take effect only when this method runs again.
                if (Sharedpreference.getinitstance(MainActivity.this).getint(XUtil.GetNowdata()) < 3)
                    Padview.addView(xadview);
                else {
                    BannerView qqBanner_view = new BannerView(MainActivity.this, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
                    // Passes 30 as the BannerView's refresh interval, then starts loading before
                    // the view is attached.
                    qqBanner_view.setRefresh(30);
                    qqBanner_view.loadAD();
                    Padview.addView(qqBanner_view);

                }

                break;
        }
    }

    InterstitialAD iad;

    /**
     * Creates the interstitial lazily and keeps one instance per activity, so repeated calls reuse
     * it.
     */
    private InterstitialAD getIAD() {
        if (iad == null) {
            iad = new InterstitialAD(MainActivity.this, "YOUR_GDT_APP_ID", "YOUR_GDT_INTERSTITIAL_POS_ID");
        }
        return iad;
    }

    /**
     * Sets a fresh listener before each load. The ad is shown as soon as it is received, and a
     * missing ad only logs the error code.
     */
    private void showAD() {
        getIAD().setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onNoAD(int errorCode) {
                Log.i("AD_DEMO", "LoadInterstitialAd Fail:" + errorCode);
            }

            @Override
            public void onADReceive() {
                // Uses the field directly, because getIAD above has already assigned it.
                iad.show();
            }
        });
        iad.loadAD();
    }

    /**
     * Looks up this package's PackageInfo and returns its versionName, which getversion puts into
     * the update URL.
     */
    public String getVersionName() throws PackageManager.NameNotFoundException {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息

        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);

        String version = packInfo.versionName;
        String className = packInfo.applicationInfo.className;
        String name = packInfo.applicationInfo.name;

        return version;
    }

    /**
     * Shows the update dialog for this app's own package, then widens its window to the full
     * display width. The width can only be set after show(), once the dialog has a window.
     */
    private void disDataPupuwindow(String url, String tirp, boolean isdisplay) {
        UpdataDialog dialog = new UpdataDialog(MainActivity.this, R.style.MyDialog);

        dialog.show();
        dialog.seturl(url, getPackageName());
        dialog.settext(tirp);
        dialog.setboolean(isdisplay);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Sends the current version and package name as query parameters. On success, the response is
     * parsed into a J_Bean and may open the update dialog.
     */
    private void getversion(final String version, String pakage) {
        String path = "https://app-update.example/Mothed/Interface/UpdataApp.php?version=" + version + "&pakage=" + pakage;
        Log.i("aa", path + "<<<<<up");
        FinalHttp fh = new FinalHttp();
        fh.get(path, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object response) {

                Log.i("aa", response.toString() + "<<<<<<<<<<");

                J_Bean xBean = JSON.parseObject(response.toString(), J_Bean.class);

                // A dialog appears only when J_return is true. X_data.type equal to "1" passes
                // true to setboolean, and any other type passes false, while istest is used as the
                // dialog URL and content as its text.
                if (xBean.J_return)
                    if (xBean.X_data.type.equals("1"))
                        disDataPupuwindow(xBean.X_data.istest, xBean.X_data.content, true);
                    else disDataPupuwindow(xBean.X_data.istest, xBean.X_data.content, false);

                super.onSuccess(response);

            }
        });
    }

    /**
     * Same as the three-argument overload, except the caller chooses the package passed to seturl.
     * The banner tap passes the application's package name here.
     */
    private void disDataPupuwindow(String url, String tirp, boolean isdisplay, String pakage) {
        UpdataDialog dialog = new UpdataDialog(MainActivity.this, R.style.MyDialog);

        dialog.show();
        dialog.seturl(url, pakage);
        dialog.settext(tirp);
        dialog.setboolean(isdisplay);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
    }

}
