/*
 * Shows a swipeable set of pictures with a page counter, a favourite checkbox, a download button,
 * comment and share controls, and a banner ad. onCreate picks one content source from the
 * launching intent. A picture-list id or a part id is fetched by a background task whose listener
 * later fills the pager, while a serialized news item brings its picture URLs in the intent
 * itself. Every source then runs the same steps: it syncs the checkbox with stored favourites,
 * builds the pager adapter through setPicAdapter, and calls loadCYanTopic to wire comments and
 * sharing. Two broadcast receivers, registered in onCreate and released in onDestroy, report
 * finished downloads and toggle the overlay controls.
 */
package com.selnevo.app57.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.adapter.MainPagerAdapter;
import com.selnevo.app57.entity.MNewContent;
import com.selnevo.app57.entity.MPart;
import com.selnevo.app57.entity.MPictureList;
import com.selnevo.app57.fragment.PicReadFragment;
import com.selnevo.app57.reciver.DownloadReciver;
import com.selnevo.app57.task.MediumTask;
import com.selnevo.app57.util.AdUtil;
import com.selnevo.app57.util.CommentUtil;
import com.selnevo.app57.widget.menu.MenuUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;

public class PictureReadActivity extends BaseActivity implements IWeiboHandler.Response{

    /**
     * Stays null until a picture list arrives. For the picid and partId sources that happens only
     * after the task's listener runs, so any code reading this field must check it for null first.
     */
    MainPagerAdapter mMainPagerAdapter;
    TextView mPageNumTextView;
    LinearLayout mAdreRelativeLayout;
    ImageView mTalkImageView;
    TextView mTalkNumTextView;
    RelativeLayout mTalkNumRelativeLayout;
    ImageView mShareImageView;
    ViewPager mViewPager;
    CheckBox mCollectCheckBox;
    MediumTask.GetMPictureListTask mGetMPictureListTask;
    MediumTask.GetMPartTask mPartTask;
    //BroadcastReceiver from Download image
    BroadcastReceiver mPictureDownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, R.string.suceess, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Receives the picture-tap broadcast and flips the title bar, the bottom bar and the ad
     * container together. It decides from the title bar's current visibility, so all three stay in
     * step; INVISIBLE rather than GONE keeps their space reserved in the layout.
     */
    BroadcastReceiver picReadClickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int visibility;
            if (findViewById(R.id.title_layout).getVisibility() == View.VISIBLE){
                visibility = View.INVISIBLE;
            }else{
                visibility = View.VISIBLE;
            }
            findViewById(R.id.title_layout).setVisibility(visibility);
            findViewById(R.id.pic_bottom).setVisibility(visibility);
            mAdreRelativeLayout.setVisibility(visibility);
        }
    };
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MenuUtils.getinstenes().mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_read_layout);
        findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        mCollectCheckBox = (CheckBox) findViewById(R.id.collect);
        mCollectCheckBox.setVisibility(View.VISIBLE);
        mTalkImageView = (ImageView) findViewById(R.id.btn_talk);
        mTalkNumTextView = (TextView) findViewById(R.id.btn_talk_num_text);
        mTalkNumRelativeLayout = (RelativeLayout) findViewById(R.id.btn_talk_num);
        mShareImageView = (ImageView) findViewById(R.id.btn_share);
        mViewPager = (ViewPager) findViewById(R.id.main_pager);
        mAdreRelativeLayout = (LinearLayout) findViewById(R.id.ad_container);
        mPageNumTextView = (TextView) findViewById(R.id.page);
        // Extras are checked in a fixed order, picid before partId before news, so only the first
        // one present is used as the content source.
        if (getIntent().hasExtra("picid")){
            mGetMPictureListTask = new MediumTask.GetMPictureListTask(this, listener);
            mGetMPictureListTask.execute(new String[]{getIntent().getStringExtra("picid")});
        }else if (getIntent().hasExtra("partId")){
            mPartTask = new MediumTask.GetMPartTask(this, getPartListener);
            mPartTask.execute(new String[]{getIntent().getStringExtra("partId")});
        }else if (getIntent().hasExtra("news")){
            // For news the data is already in the intent, so the pager is filled right away
            // instead of waiting for a background task.
            final MNewContent mNew = (MNewContent) getIntent().getSerializableExtra("news");
            setTitleTextView(mNew.getmNew().getT());
            // The stored favourite state is applied before the listener below is attached, so
            // setting the initial check does not fire an add or a delete.
            setMCollectCheckBox(SelriTraApplication.application.manager.quareMNewHistoryById(mNew.getmNew().getId(),"favrate") !=null);
            mCollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        SelriTraApplication.application.manager.addMNewHistory(mNew.getmNew(),"favrate");
                    }else{
                        SelriTraApplication.application.manager.delMNewHistory(mNew.getmNew(),"favrate");
                    }
                }
            });
            if (getIntent().hasExtra("picUrls")){
                ArrayList<String> picUrls = (ArrayList<String>) getIntent().getSerializableExtra("picUrls");
                setPicAdapter(picUrls,null);
                // setPicAdapter has just written "1 / n". After jumping to the requested index the
                // label is recomputed, so position 2 of 5 pictures shows "3 / 5".
                if (getIntent().hasExtra("position")){
                    mViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
                    mPageNumTextView.setText(mViewPager.getCurrentItem() + 1 + " / " +mMainPagerAdapter.getCount());
                }
                // The first picture becomes the share image, and the "1_" prefix with the news
                // detail path identifies this item as a comment topic.
                loadCYanTopic("1_"+mNew.getmNew().getId(),"m/detail/newsdetails.aspx?id="
                        +mNew.getmNew().getId(), picUrls.get(0),mNew.getmNew().getT());
            }

        }
        // Runs after the source branches, so a picName or partName extra replaces any title
        // already set from the news item.
        if (getIntent().hasExtra("picName")){
           setTitleTextView(getIntent().getStringExtra("picName"));
        }else if(getIntent().hasExtra("partName")){
            setTitleTextView(getIntent().getStringExtra("partName"));
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // The counter is refreshed here rather than in onPageSelected, so it updates whenever
            // the scroll state changes, including when a swipe settles on a page.
            @Override
            public void onPageScrollStateChanged(int arg0) {
                mPageNumTextView.setText(mViewPager.getCurrentItem() + 1 + " / " +mMainPagerAdapter.getCount());
            }
        });
        findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.down_pic).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Until a task delivers its list there is no adapter and nothing to download.
                if (mMainPagerAdapter == null) return;
                // Takes the URL of the page now on screen and sends it to the download broadcast
                // together with the bare file name that getFileName cuts from it.
                DownloadReciver.sendDownLoadPicBoard(PictureReadActivity.this, 
                        getFileName(mMainPagerAdapter.getPictureList().get(mViewPager.getCurrentItem())),mMainPagerAdapter.getPictureList().get(mViewPager.getCurrentItem()));
            }
        });
        new AdUtil(mAdreRelativeLayout,this).addBanner();

        // Paired with the unregister calls in onDestroy, so both receivers live exactly as long as
        // the activity.
        registerReceiver(mPictureDownloadReceiver, new IntentFilter("down_load_success"));
        registerReceiver(picReadClickReceiver, new IntentFilter(PicReadFragment.PIC_CLICK_STRING));
        SelriTraApplication.getGaTracker().set("&cd", "图片详细_" + getString(R.string.app_name) + "_" + getIntent().getStringExtra("classes"));
    }
    
    private void setMCollectCheckBox(boolean needCheck){
        if (needCheck){
            mCollectCheckBox.setChecked(true);
        }else{
            mCollectCheckBox.setChecked(false);
        }
    }

    /**
     * The adapter is attached to the pager before its list is set, and the counter starts at "1 /
     * n", where n is the adapter's count. picType is passed through to the adapter: ".gif" for
     * animated parts, null otherwise.
     */
    private void setPicAdapter(ArrayList<String> pictureList, String picType){
        mMainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this, picType);
        mViewPager.setAdapter(mMainPagerAdapter);
        mMainPagerAdapter.setPictureList(pictureList);
        mPageNumTextView.setText("1 / "+mMainPagerAdapter.getCount());
    }
    
    /**
     * On success, the returned topic id wires the talk button and the comment-count area, the
     * comment total is shown, and only then is sharing enabled, with Constant.BASE_URL_HEAD plus
     * baseUrl as the link. The failure handler is empty, so after a failed load these controls get
     * no listeners from here.
     */
    private void loadCYanTopic(String id, final String baseUrl, final String picUrl, final String title){
        SelriTraApplication.cyanSdk.loadTopic(id, "",
                "", null, 
                0, 5, 
                new CyanRequestListener<TopicLoadResp>() {

                    @Override
                    public void onRequestSucceeded(TopicLoadResp resp) {
                        final long topicId = resp.topic_id;
                        CommentUtil.setTalkButtonListener(mTalkImageView, PictureReadActivity.this, topicId);
                        mTalkNumTextView.setText(resp.cmt_sum+"");
                        CommentUtil.setTalkNumListener(mTalkNumRelativeLayout, PictureReadActivity.this, 
                                topicId, title, resp.hots);
                        mShareImageView.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View arg0) {
                                // A new Handler on the main looper is created on each click and
                                // handed to the share popup together with the content view as its
                                // anchor.
                                MenuUtils.getinstenes().initPopuWindows(PictureReadActivity.this, title, 
                                        Constant.BASE_URL_HEAD+baseUrl, picUrl, 
                                        findViewById(R.id.new_content),new Handler(PictureReadActivity.this.getMainLooper()));
                            }
                            
                        });
                    }

                    @Override
                    public void onRequestFailed(CyanException arg0) {
                    }
                });
    }
    
    /**
     * Callback of the picid task. It repeats the news path's steps, except that favourites are
     * stored as picture history, the topic id uses the "2_" prefix and the URLs come from the
     * fetched list.
     */
    MediumTask.OnGetMPictureListListener listener = new MediumTask.OnGetMPictureListListener() {
        
        @Override
        public void onGetMPictureList(final MPictureList pictureList) {
            setMCollectCheckBox(SelriTraApplication.application.manager.quareMPictureHistoryById(pictureList.getPicture().getId(),"favrate") !=null);
            mCollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        SelriTraApplication.application.manager.addMPictureHistory(pictureList.getPicture(),"favrate");
                    }else{
                        SelriTraApplication.application.manager.delMPictureHistory(pictureList.getPicture(),"favrate");
                    }
                }
            });
            setPicAdapter(pictureList.getPicStrings(), null);
            loadCYanTopic("2_"+pictureList.getPicture().getId(), 
                    "/m/detail/picturesdetails.aspx?id="+pictureList.getPicture().getId(),
                    pictureList.getPicStrings().get(0),pictureList.getPicture().getT());
        }
    };
    
    /**
     * Callback of the partId task. field2 holds the picture URLs joined by '^', and the escape is
     * needed because split takes a regex in which '^' is an anchor. When field2 is empty nothing
     * after the checkbox setup runs, so the pager keeps no adapter.
     */
    MediumTask.OnGetPartListener getPartListener = new MediumTask.OnGetPartListener() {
        
        @Override
        public void onGetPart(final MPart mPart) {
            setMCollectCheckBox(SelriTraApplication.application.manager.quareMPartHistoryById(mPart.getId(),"favrate") !=null);
            mCollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        SelriTraApplication.application.manager.addMPartHistory(mPart,"favrate");
                    }else{
                        SelriTraApplication.application.manager.delMPartHistory(mPart,"favrate");
                    }
                }
            });
            if (!TextUtils.isEmpty(mPart.getField2())){
                String [] picUrls =mPart.getField2().split("\\^");
                ArrayList<String> picStrings = new ArrayList<String>();
                for (int i = 0 ; i < picUrls.length ; i++){
                    // Each URL gets one host name swapped for another and "/2000" appended; for
                    // example "x/p.jpg" becomes "x/p.jpg/2000", a suffix that getFileName later
                    // strips again.
                    picUrls[i] = picUrls[i].replace("app.qlogo.cn", "t3.qlogo.cn")+"/2000";
                    picStrings.add(picUrls[i]);
                }
                // A field1 equal to "2", in any letter case, marks an animated set, so the adapter
                // receives ".gif" as its picture type.
                if (mPart.getField1().equalsIgnoreCase("2")){
                    setPicAdapter(picStrings, ".gif");
                }else{
                    setPicAdapter(picStrings, null);
                }
                loadCYanTopic("6_"+mPart.getId(), 
                        "/m/detail/partdetails.aspx?id="+mPart.getId(),
                        picStrings.get(0),mPart.getT());
            }
        }
    };
    
    /**
     * Worked example: "a/b/c.jpg/2000" loses its last five characters and becomes "a/b/c.jpg", and
     * then everything after the last '/' is returned, giving "c.jpg". With no '/' at all,
     * lastIndexOf gives -1 and the whole string comes back.
     */
    private String getFileName(String fileURL){
        // a post picture's address ends in "/2000": its name is the part before
        if (fileURL.endsWith("/2000")){
            fileURL = fileURL.substring(0, fileURL.length() - 5);
        }
        return fileURL.substring(fileURL.lastIndexOf('/')+1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mPictureDownloadReceiver);
        unregisterReceiver(picReadClickReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any request that returns RESULT_OK shows the toast,
        // and other codes do nothing.
        switch(resultCode) {
            case RESULT_OK: {
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Error codes other than these three show nothing.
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
