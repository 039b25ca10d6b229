/*
 * Shows one news picture full screen and switches to an animated view when the picture is a GIF.
 * The picture address comes from the "pic_url" extra; Picasso draws it into the zoomable PhotoView
 * at once. For a GIF, a download broadcast is sent and a progress bar shows until a
 * "down_load_success" broadcast arrives, when the saved file is decoded and played in the
 * GifImageView instead. Tapping either view hides or shows the title bar, ad banner and download
 * button together. Weibo share results come back through onNewIntent and are reported by
 * onResponse as toasts.
 */
package com.selnevo.app57.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.reciver.DownloadReciver;
import com.selnevo.app57.util.AdUtil;
import com.selnevo.app57.widget.menu.MenuUtils;
import com.selnevo.app57.widget.photoview.PhotoView;
import com.selnevo.app57.widget.photoview.PhotoViewAttacher;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NewsPictureActivity extends BaseActivity implements IWeiboHandler.Response{

    PhotoView photoView;
    LinearLayout mAdreRelativeLayout;
    TextView mTalkNumTextView;
    CheckBox mCollectCheckBox;
    ImageView mShareImageView;
    ImageView mTalkImageView;
    RelativeLayout mTalkNumRelativeLayout;

    /**
     * picName is the last path segment of picUrlString and doubles as the file name of the
     * downloaded copy under Constant.DOWNLOAD_PIC_PATH.
     */
    String picUrlString;
    String picName;

    GifImageView picGif;
    ProgressBar loadGifBar;
    /**
     * Set only when the receiver decodes a downloaded GIF without error, so onDestroy must check
     * it for null before recycling.
     */
    private GifDrawable gifDrawable;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 把微博客户端返回的 Intent 交给 mWeiboShareAPI，由它回调本类的 onResponse
        MenuUtils.getinstenes().mWeiboShareAPI.handleWeiboResponse(intent, this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_picture_read_layout);
        findViewById(R.id.title_btn_right).setVisibility(View.GONE);

        mCollectCheckBox = (CheckBox)findViewById(R.id.collect);

        mCollectCheckBox.setVisibility(View.VISIBLE);

        mTalkImageView = (ImageView) findViewById(R.id.btn_talk);
        mTalkNumTextView = (TextView) findViewById(R.id.btn_talk_num_text);
        mTalkNumRelativeLayout = (RelativeLayout)findViewById(R.id.btn_talk_num);
        mShareImageView = (ImageView) findViewById(R.id.btn_share);

        mAdreRelativeLayout=(LinearLayout)findViewById(R.id.ad_container);

        photoView = (PhotoView)findViewById(R.id.pic_content);
        loadGifBar = (ProgressBar) findViewById(R.id.load_bar);
        picGif = (GifImageView)findViewById(R.id.pic_gif);

        if(getIntent().hasExtra("pic_url")) {
            picUrlString = this.getIntent().getStringExtra("pic_url");

            // Called for its side effect of filling the picName field, which the download and the
            // receiver both rely on.
            getFileName(picUrlString);

            // The lowercase test makes "PIC.GIF" match too; a GIF is fetched to disk because
            // Picasso alone does not play it as an animation.
            if(picUrlString.toLowerCase().endsWith("gif")) {
                loadGifBar.setVisibility(View.VISIBLE);
                DownloadReciver.sendDownLoadPicBoard(this,picName,picUrlString);
            }

            // Runs for GIFs as well, so the PhotoView shows a still image until the receiver swaps
            // in the animated view.
            Picasso.with(this).load(picUrlString).into(photoView);
        }

        if (getIntent().hasExtra("news_name")) {
            setTitleTextView(getIntent().getStringExtra("news_name"));
        }

        findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // INVISIBLE rather than GONE keeps the hidden bars' space, so the picture does not
                // move when the controls toggle.
                int visibility = findViewById(R.id.title_layout).getVisibility() == View.VISIBLE?View.INVISIBLE:View.VISIBLE;
                findViewById(R.id.title_layout).setVisibility(visibility);
                mAdreRelativeLayout.setVisibility(visibility);
                findViewById(R.id.down_pic).setVisibility(visibility);
            }
        });

        // Once a GIF plays, photoView is GONE and cannot be tapped, so the GIF view needs the same
        // toggle.
        picGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = findViewById(R.id.title_layout).getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
                findViewById(R.id.title_layout).setVisibility(visibility);
                mAdreRelativeLayout.setVisibility(visibility);
                findViewById(R.id.down_pic).setVisibility(visibility);
            }
        });

        findViewById(R.id.down_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same address as picUrlString; for a GIF this downloads the file again
                // under the same name.
                DownloadReciver.sendDownLoadPicBoard(NewsPictureActivity.this,picName,getIntent().getStringExtra("pic_url"));
            }
        });

        new AdUtil(mAdreRelativeLayout, this).addBanner();

        // Paired with unregisterReceiver in onDestroy; the receiver does not check which file
        // finished, so any broadcast with this action triggers it.
        registerReceiver(mPictureDownloadReceiver,new IntentFilter("down_load_success"));

        // "&cd" is the Google Analytics screen-name field, so later hits from this tracker carry
        // this page's name.
        SelriTraApplication.getGaTracker().set("&cd", "新闻图片浏览页面");

    }

    BroadcastReceiver mPictureDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Tests ".gif" with the dot, while onCreate tests only "gif", so both checks agree
            // only for names that end in ".gif".
            if (picName.toLowerCase().endsWith(".gif")) {
                try {
                    gifDrawable = new GifDrawable(new File(Constant.DOWNLOAD_PIC_PATH+ File.separator+ picName));
                    picGif.setBackgroundDrawable(gifDrawable);
                    picGif.setVisibility(View.VISIBLE);
                    loadGifBar.setVisibility(View.GONE);
                    photoView.setVisibility(View.GONE);
                    gifDrawable.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(context, R.string.suceess, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void getFileName(String fileURL) {
        picName = (fileURL.substring(fileURL.lastIndexOf('/') + 1));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any child activity that returns RESULT_OK shows the login
        // toast.
        switch (resultCode){
            case RESULT_OK:
                Toast.makeText(NewsPictureActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(picGif!=null) {
            picGif.destroyDrawingCache();
            picGif = null;
        }
        if(gifDrawable!=null){
            gifDrawable.recycle();
        }
        unregisterReceiver(mPictureDownloadReceiver);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Any other error code shows nothing.
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, R.string.share_success, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, R.string.share_cancle, Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this, R.string.share_erro, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
