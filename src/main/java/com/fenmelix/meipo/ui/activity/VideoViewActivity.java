/*
 * Plays the video named by the "video_url" extra in a VideoView, under a white-on-background title
 * bar whose back icon closes the screen. Playback is started directly in setupViews; this class
 * sets no preparation, error or completion listener.
 */
package com.fenmelix.meipo.ui.activity;

import android.os.Bundle;
import android.widget.VideoView;

import com.fenmelix.meipo.R;
import com.fenmelix.meipo.view.ClickBinder;
import com.fenmelix.meipo.ui.base.BaseActivity;
import com.fenmelix.meipo.ui.view.PublicTitle;
import com.fenmelix.meipo.util.DebugLog;

/**
 * 视频播放界面
 *
 */

public class VideoViewActivity extends BaseActivity {

    PublicTitle titleBar;
    VideoView videoView;

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        videoView = findViewById(R.id.activity_video_view_paly);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_view;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return 0;
    }

    @Override
    public void setupViews() {
        titleBar.setBackgroundResource(R.mipmap.nav_bg);
        titleBar.setLeftDrawables(R.mipmap.nav_return_white, 0);
        titleBar.setTitleTvColor(R.color.color_ffffff);
        titleBar.setTitleTv(getString(R.string.video_view_title));

        // The extra is logged and passed straight to setVideoPath. start is called right away, and
        // VideoView begins playing once the source is prepared.
        String url = getIntent().getStringExtra("video_url");
        DebugLog.log("======" + url);
        videoView.setVideoPath(url);
        videoView.start();
    }

    @Override
    public void bindListeners() {
        ClickBinder.bindSlowClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void onEvent(int eventCode, Object object) {
        // Only the back icon's id is handled; other event codes are ignored.
        if (R.id.public_title_left == eventCode) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
