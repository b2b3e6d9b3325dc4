package com.obtavan.jyx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.core.app.adapter.ImageGridAdapter;
import com.core.app.bean.ImageBean;
import com.core.app.bean.ImageItem;
import com.core.app.task.LoadDataCallback;
import com.core.app.task.LoadDataTask;
import com.core.app.util.AdLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obtavan.jyx.www.R;
import com.obtavan.jyx.view.GridSpacingDecoration;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.uitl.Sharedpreference;
import com.jyx.uitl.XUtil;

import java.util.ArrayList;
import java.util.List;

public class WeChatFaceInfoactivity extends BaseSwipeBackActivity {
private SwipeRefreshLayout refreshLayout;
private RecyclerView recyclerView;
   List<ImageBean> items=new ArrayList<>() ;
String typeUrl;
  private  ImageGridAdapter adapter;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                  adapter.T();
                    View view=getLayoutInflater().inflate(2131427453,null);
                    LinearLayout linearLayout=view.findViewById(2131231079);
                    adapter.f(view);
                    AdLoader adLoader = new AdLoader();

                    adLoader.loadAd(linearLayout, WeChatFaceInfoactivity.this,"");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageBean imageBean = (ImageBean) getIntent().getSerializableExtra("intentkey_value");
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setTitle(imageBean.imgType);
            typeUrl=imageBean.imgTypeUrl;
        setContentView(R.layout.wxchat_list_view);
        initViews();
        initListeners();
    }

    private void loadData(String requestURL) {
        Log.d("aa",requestURL);
        LoadDataTask task = new LoadDataTask(this, new LoadDataCallback() {
            @Override
            public void onResult(Object result) {

                handler.sendEmptyMessage(2);
               List<ImageBean> images=(ArrayList)result;

                if (images.size()!=0) {


                    boolean adBoolean  =Sharedpreference.getinitstance(WeChatFaceInfoactivity.this).getBooleanf("AddView_TAG");
                    if (adBoolean){
                        ImageBean imageBean =new ImageBean();
                        imageBean.isAdview=true;
                        images.add(Math.min(4, images.size()),imageBean);
                    }

                    adapter.W(images);
                }
                adapter.notifyDataSetChanged();

            }
        });
        task.execute(requestURL);
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
       refreshLayout.setEnabled(false);
        recyclerView = findViewById(R.id.rv_container);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager);
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(XUtil.dip2px(this,2), XUtil.dip2px(this, 2));
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new ImageGridAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        loadData(typeUrl);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter _adapter, View _view, int _position) {
                ArrayList<ImageItem> imageItems=new ArrayList<>();
                for (ImageBean imageBean:(List<ImageBean>)_adapter.r()
                ){
                    ImageItem imageItem=new ImageItem();
                    imageItem.path=imageBean.bigimage;
                    imageItems.add(imageItem);
                }
                Intent intent=new Intent();
                intent.putExtra("from_uid", _position);
                intent.putExtra("from_name", imageItems);
                intent.setClass(WeChatFaceInfoactivity.this, ScaleImageActivity.class);
                startActivity(intent);


            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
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


    private void initListeners() {


    }
}
