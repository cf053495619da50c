/*
 * Runs the splash screen. It requests ad data, shows the ad image with a skip countdown and then
 * opens MainActivity. onCreate starts the request through ADPresenterIml, which calls back
 * getAdEntity. getAdEntity runs showAd, which picks the countdown length, loads the image and
 * starts the tick chain on mHandler. It then posts the entity to mAdverHandler, which reveals the
 * ad views. The countdown ending, a tap on the timer, or a null entity reaching mAdverHandler all
 * end in jumpNextPage. jumpNextPage removes the pending tick and finishes this activity.
 */
package com.ralsadex.tsales_android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralsadex.tsales_android.R;
import com.ralsadex.tsales_android.entity.AdEntity;
import com.ralsadex.tsales_android.presenter.ADPresenterIml;
import com.ralsadex.tsales_android.utils.CommonUtil;
import com.ralsadex.tsales_android.utils.LogUtils;

public class WelcomeActivity extends AppCompatActivity {
    private ImageView ad_iv;
    private String picShowTime;
    private String videoShowTime;
    private RelativeLayout rlSplash;
    private ADPresenterIml adPresenterIml;
    private AdEntity adEntity;
    private TextView ad_time_tv;
    private int time;

    /**
     * The image and timer become visible only here, after showAd has already started loading and
     * counting. A null entity skips the ad and leaves at once.
     */
    private Handler mAdverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AdEntity bean = (AdEntity) msg.obj;//广告数据
            if (bean == null) {//处理加载失败

                jumpNextPage();
            } else {
                ad_iv.setVisibility(View.VISIBLE);
                ad_time_tv.setVisibility(View.VISIBLE);
                LogUtils.i("decodeData==--", "执行");

            }
        }
    };

    /**
     * Each tick shows the remaining seconds and schedules the next one a second later. With time =
     * 3, the ticks at 0 s, 1 s and 2 s show "跳过3", "跳过2" and "跳过1", and the tick at 3 s opens
     * MainActivity.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (time <= 0) {
                jumpNextPage();
            } else {
                ad_time_tv.setText("跳过"+time);
                time--;
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    private void showAd(AdEntity bean) {

        picShowTime =bean.getPicShowTime();
        videoShowTime=bean.getVideoShowTime();
        // A null show time passes this check because only "" and "0" are rejected. Examples: pic
        // "3" with video null gives 3 s; pic "" with video "8" gives 8 s; both "" or "0" fall to
        // the default of 5 s.
        if ((!("").equals(picShowTime) && !("0").equals(picShowTime)) || (!("").equals(videoShowTime) && !("0").equals(videoShowTime))) {
            if (picShowTime==null && videoShowTime==null) {
                time=5;
            } else if (!("").equals(picShowTime) && picShowTime!=null ){
                time =Integer.valueOf(picShowTime);
            } else if (!("").equals(videoShowTime) && videoShowTime!=null) {
                time=Integer.valueOf(videoShowTime);
            }
        } else {
            time = 5;
        }


        // CommonUtil chooses the image URL from the ad's url. An empty or null choice shows the
        // bundled ad_bg drawable instead.
        String imgUrl = CommonUtil.selectAdjustAdImg(this, bean.getUrl());
        if (imgUrl != null && !("").equals(imgUrl)) {


           Glide.with(this).load(imgUrl).into(ad_iv);
        } else {

            ad_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.ad_bg));

        }

        // 立即开始倒计时
        mHandler.sendEmptyMessageDelayed(0, 0);




    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        setStatusBarFullTransparent();
        ad_iv = (ImageView) findViewById(R.id.ad_iv);
        rlSplash = (RelativeLayout) findViewById(R.id.rl_splash);
        ad_time_tv = (TextView) findViewById(R.id.ad_time_tv);
        ad_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jumpNextPage();
            }
        });
        adPresenterIml = new ADPresenterIml(this);
        adPresenterIml.requestAdMsg();

    }
    /**
     * The entity is kept in a field, and showAd runs before the reveal message is posted. A null
     * entity skips showAd, so no countdown starts and mAdverHandler leaves at once.
     */
    public void getAdEntity(AdEntity entity) {
        adEntity = entity;
        if (entity != null) {
            showAd(entity);
        }
        Message message = new Message();
        message.obj = entity;
        mAdverHandler.sendMessageDelayed(message, 0);
    }
    public void setStatusBarFullTransparent() {

        // On API 21 and up, the layout runs under a fully transparent status bar. On API 19 and
        // 20, it falls back to the translucent-status flag. Older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else if(Build.VERSION.SDK_INT >= 19) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }
    private void startAnim() {
        // Fades the splash layout from invisible to opaque over 2000 ms, and setFillAfter keeps it
        // opaque afterwards.
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(2000);    //透明度的变化速度
        alpha.setFillAfter(true);

        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        rlSplash.startAnimation(alpha);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash, e.g. with back, drops the pending ticks so that no later one opens
        // MainActivity.
        mHandler.removeCallbacksAndMessages(null);
        mAdverHandler.removeCallbacksAndMessages(null);
    }
    private void jumpNextPage() {

        // Removing the queued tick stops the countdown from calling this again after a tap on
        // skip.
        if (mHandler != null && mHandler.hasMessages(0)){
            mHandler.removeMessages(0);
        }
        startActivity(new Intent(this, MainActivity.class));
        LogUtils.e("跳转登录页","跳转登录页");
        // Finishing the splash means back from MainActivity does not return here.
        WelcomeActivity.this.finish();
    }
}
