package com.obtavan.jyx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import android.support.v7.app.ActionBar;

import com.obtavan.jyx.www.R;
import com.jyx.baseactivity.BaseSwipeBackActivity;
import com.jyx.uitl.Sharedpreference;

public class SettingActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    TextView usernameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setnotififull();
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setTitle(R.string.title_activity_setting);

        setContentView(R.layout.activity_setting);
        findViewById(R.id.rl_setting_nickname).setOnClickListener(this);

        findViewById(R.id.rl_about).setOnClickListener(this);
        usernameView = findViewById(R.id.tv_nickname_account);
        String userName = Sharedpreference.getinitstance(this).getstring("username");
        if (TextUtils.isEmpty(userName))
            userName = getString(R.string.noset);
        usernameView.setText("(" + userName + ")");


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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10086) {
            Sharedpreference.getinitstance(this).setstring("username", data.getStringExtra("intentkey_value"));
            recreate();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_setting_nickname:
                intent.setClass(this, UsernickNameActivity.class);
                startActivityForResult(intent, 10086);
                break;

            case R.id.rl_about:
                intent.setClass(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
