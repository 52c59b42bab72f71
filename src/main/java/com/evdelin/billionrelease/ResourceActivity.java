/*
 * Shows one resource chosen by the Intent extras: type 0 loads the url as a zoomable image, and
 * type 1 plays it as a video. initData must run before setView, because setView branches on the
 * type and url it stores. For video, the prepared flag set by the player callback is what lets the
 * play button restart playback. The button is hidden while a video plays and shown again when it
 * ends.
 */
package com.evdelin.billionrelease;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Description: 查看大图
 */
public class ResourceActivity extends BaseActivity {

    PhotoView iv_pic;
    RelativeLayout rl_video;
    VideoView videoView;
    ImageView iv_start;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);
        initData();
        setView();
        setListener();
    }

    int type = 0;
    String url = "";
    private void initData() {
        // A missing type extra falls back to 0, the image view. A type other than 0 or 1 sets up
        // neither branch and leaves the layout as inflated.
        type = getIntent().getIntExtra("type",0);
        url = getIntent().getStringExtra("url");
    }

    int duration = 0;
    boolean isPrepared = false;

    /**
     * 初始化控件
     */
    private void setView() {
        iv_pic = (PhotoView) findViewById(R.id.iv_pic);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        videoView = (VideoView) findViewById(R.id.videoView);
        iv_start = (ImageView) findViewById(R.id.iv_start);

        if(type == 0) {
            iv_pic.enable();
            // Glide loads asynchronously as a Bitmap. The image reaches the PhotoView only when
            // onResourceReady fires, so the lines after this may run before it appears.
            Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    iv_pic.setImageBitmap(resource);
                }
            });
            // The same Info, read from the view itself, serves as both the start and the end of
            // the animation, and the end callback does nothing.
            Info info = iv_pic.getInfo();
            iv_pic.animaFrom(info);
            iv_pic.animaTo(info, new Runnable() {
                @Override
                public void run() {

                }
            });
            iv_pic.setMaxScale(3f);
        } else if(type == 1) {
            iv_pic.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.VISIBLE);
            // Reset before the path is set, so the play button stays inert until this video
            // reports that it is prepared.
            isPrepared = false;
            videoView.setVideoPath(url);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Once prepared, the video starts on its own and the play button is hidden.
                    // The duration is read from the view at this point.
                    isPrepared = true;
                    duration = videoView.getDuration();
                    videoView.start();
                    iv_start.setVisibility(View.GONE);
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    // Showing the button again after playback ends lets the user replay; the click
                    // handler restarts only when isPrepared is true.
                    iv_start.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void setListener() {
        iv_start.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_start:
                    if(isPrepared) {
                        videoView.start();
                        videoView.setBackground(null);
                    }
                    break;
            }
        }
    };
}
