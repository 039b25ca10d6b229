/*
 * Shows one news article in a native list. onCreate builds the list, a header view and the
 * toolbar, then fetches the article XML on a pool thread from a URL built from the "newsID" extra.
 * It parses the result into mNew and sends message 2000 to MHandler, which fills the header and
 * adapter, enables the favourite box and loads the comment topic. When that topic load succeeds,
 * the comment, count and share buttons are wired. Weibo share results return through onNewIntent
 * to onResponse, and the refresh button repeats the fetch.
 */
package com.selnevo.app57.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.adapter.NewsViewNativeAdapter;
import com.selnevo.app57.entity.MNewContent;
import com.selnevo.app57.http.HttpClients;
import com.selnevo.app57.util.CommentUtil;
import com.selnevo.app57.util.ThreadPoolUtils;
import com.selnevo.app57.widget.SildingFinishLayout;
import com.selnevo.app57.widget.menu.MenuUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.UnsupportedEncodingException;

public class NewsViewNativeActivity extends BaseActivity implements IWeiboHandler.Response{
    
	
	ListView mListView;  
	TextView headLine;
	SildingFinishLayout mSildingFinishLayout;
	NewsViewNativeAdapter adapter;
	TextView mNewsTitleView;
	TextView mNewsTimeView;
	/**
	 * Written by the fetch code and read by the handler and the favourite listener; it is null
	 * until the first successful parse.
	 */
	MNewContent mNew;
	
	MHandler handler;
	/**
	 * Set only when the "newsID" extra is present; the refresh button reuses it, so without that
	 * extra it stays null.
	 */
	String url;
	String newsId;
	// 返回图标
	ImageView mBackImageView;
	// 前进图标
	ImageView mPreImageView;
	// 刷新图标
	ImageView mRefImageView;
	// 分享图标
	ImageView mShareImageView;
	//收藏图标
	CheckBox mcollectCheckBox;
	// Title字 
	TextView mTitleTextView;
	//评论图标
	ImageView mTalkImageView;
	//评论数目TextView
	TextView mTalkNumTextView;
	RelativeLayout mTalkNumRelativeLayout;
	/**
	 * Filled from the Cyan topic response and stays 0 until that request succeeds.
	 */
	long topicId;
	// 等待数据的ProgressBar
	ProgressBar waitDataBar;
	View mProgressView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_view_native_layout);
		mListView = (ListView)findViewById(R.id.news_content_listview);
		mSildingFinishLayout = (SildingFinishLayout)findViewById(R.id.new_content);
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            
            @Override
            public void onSildingFinish() {
                NewsViewNativeActivity.this.finish();
            }
        });
		mSildingFinishLayout.setTouchView(mListView);
		View headView = LayoutInflater.from(this).inflate(R.layout.news_native_title, null);
		mNewsTitleView = (TextView)headView.findViewById(R.id.news_title);
		mNewsTimeView = (TextView)headView.findViewById(R.id.news_time);
		headLine = (TextView)headView.findViewById(R.id.head_line);
		// The header goes in before setAdapter, which older ListView versions require.
		mListView.addHeaderView(headView);
		adapter = new NewsViewNativeAdapter(this);
		mListView.setAdapter(adapter);
		handler = new MHandler();
		
		mBackImageView = (ImageView)findViewById(R.id.btn_back);
        mPreImageView = (ImageView)findViewById(R.id.btn_pre);
        mRefImageView = (ImageView)findViewById(R.id.btn_ref);
        mTitleTextView =(TextView)findViewById(R.id.title_text);
        mTalkImageView = (ImageView)findViewById(R.id.btn_talk);
        mTalkNumTextView = (TextView)findViewById(R.id.btn_talk_num_text);
        mTalkNumRelativeLayout = (RelativeLayout)findViewById(R.id.btn_talk_num);
        mShareImageView = (ImageView)findViewById(R.id.btn_share);
        waitDataBar = (ProgressBar)findViewById(R.id.get_data_progress);
        mProgressView = findViewById(R.id.progressBar);
        // Uses the "classes" extra as the toolbar title when present, otherwise the default title
        // string.
        mTitleTextView.setText(getIntent().hasExtra("classes")?getIntent().getStringExtra("classes"):getString(R.string.title_normal));
        
        
        findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        mcollectCheckBox = (CheckBox)findViewById(R.id.collect);
        // Kept disabled until the handler enables it after parsing, because the change listener
        // dereferences mNew.
        mcollectCheckBox.setEnabled(false);
        // Only the presence of "show" matters; its value is never read.
        if(getIntent().hasExtra("show"))
            mcollectCheckBox.setVisibility(View.GONE);
        else
            mcollectCheckBox.setVisibility(View.VISIBLE);
        findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                NewsViewNativeActivity.this.finish();
            }
        });
        
        mRefImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               
                // Unlike the first load, this path parses inside runOnUiThread rather than on the
                // pool thread; both paths end by sending message 2000.
                ThreadPoolUtils.execute(new Runnable() {
                    
                    @Override
                    public void run() {
                        String result  = HttpClients.doGetStrings(url);
                        if (result != null) {
                            runOnUiThread(new Runnable() {
                                
                                @Override
                                public void run() {
                                    try {
                                        // The replacements unwrap the CDATA section, so
                                        // "<![CDATA[<root>" becomes "<root>" and "]]></article>"
                                        // becomes "</article>". The embedded markup is then parsed
                                        // as elements instead of text.
                                        mNew = MNewContent.parseNewsContent(result.replace("<![CDATA[<root>", "<root>").replace("]]></article>", "</article>").getBytes("UTF-8"));
                                        handler.sendEmptyMessage(2000);
                                    } catch (UnsupportedEncodingException e) {
                                        // UTF-8 is a charset every Java platform must support, so
                                        // this branch is not expected to run.
                                        e.printStackTrace();
                                    }
                                    
                                }
                            });
                        }
                        
                    }
                });
            }
        });
        
		if(getIntent().hasExtra("newsID"))
		{
			newsId = getIntent().getStringExtra("newsID");
			// With base head H and newsId "123", the URL is H +
			// "flashinterface/getnewsdetailsnew.ashx?typeid=5&id=123"; the string resource
			// supplies H when the constant is null.
			url= (null == Constant.BASE_NATIVE_URL_HEAD?getString(R.string.base_native_url_head):Constant.BASE_NATIVE_URL_HEAD) +"flashinterface/getnewsdetailsnew.ashx?typeid=5&id="+newsId;
			
			ThreadPoolUtils.execute(new Runnable() {
	            
	            @Override
	            public void run() {
	                String result  = HttpClients.doGetStrings(url);
	                // A null response sends no message, so the progress bar stays visible and the
	                // favourite box stays disabled.
	                if (result != null) {
	                    try {

	                        mNew = MNewContent.parseNewsContent(result.replace("<![CDATA[<root>", "<root>").replace("]]></article>", "</article>").getBytes("UTF-8"));
	                        handler.sendEmptyMessage(2000);
	                    } catch (UnsupportedEncodingException e) {
	                        e.printStackTrace();
	                    }
	                }
	                
	            }
	        });
			
			// The stored state is applied before the listener is attached below, so this
			// setChecked call does not add or delete a favourite.
			if(SelriTraApplication.application.manager.quareMNewHistoryById(newsId,"favrate")!=null)
            {
				mcollectCheckBox.setChecked(true);
            }
			else
				mcollectCheckBox.setChecked(false);
		}
		mcollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               // Checking stores the current article under the "favrate" list and unchecking
               // removes it, keyed by the same list name used in the lookup above.
               if(isChecked)
               {
                   SelriTraApplication.application.manager.addMNewHistory(mNew.getmNew(),"favrate");
               }
                else
                {
                    SelriTraApplication.application.manager.delMNewHistory(mNew.getmNew(),"favrate");
                }
                    
            };
        });
		// Sets the analytics screen-name field; a missing "trueClasses" extra is concatenated as
		// the text "null".
		SelriTraApplication.getGaTracker().set("&cd", "新闻详细_"+getString(R.string.app_name)+"_"+getIntent().getStringExtra("trueClasses"));
	}

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes this activity as the response handler, so Weibo share results arrive in
        // onResponse.
        MenuUtils.getinstenes().mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Error codes other than these three produce no toast.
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
    
	/**
	 * Created in onCreate on the main thread, so it is bound to the main looper and handleMessage
	 * runs on the UI thread. That is why the pool thread reports through it.
	 */
	class MHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// Each successful load or refresh repeats all of this, including a new topic request
			// and new button listeners.
			if(msg.what==2000)
			{
				waitDataBar.setVisibility(View.GONE);
				mNewsTimeView.setText(getString(R.string.send_time)+mNew.getmNew().getDate());
				mNewsTitleView.setText(mNew.getmNew().getT());
				headLine.setVisibility(View.VISIBLE);
				mcollectCheckBox.setEnabled(true);
				adapter.setNews(mNew);
				adapter.notifyDataSetChanged();
				// The topic key joins "1" and the news id, so id "123" gives "1_123".
				SelriTraApplication.cyanSdk.loadTopic("1" + "_" + newsId, "", "", null, 0, 5, new CyanRequestListener<TopicLoadResp>() {

                    @Override
                    public void onRequestSucceeded(final TopicLoadResp resp) {
                        // 获取当前文章的顶级topic_id，评论时必须
                        topicId = resp.topic_id;
                        CommentUtil.setTalkButtonListener(mTalkImageView, NewsViewNativeActivity.this,topicId);
                        // Concatenating with the empty string turns the numeric count into text.
                        mTalkNumTextView.setText(""+resp.cmt_sum);
                        CommentUtil.setTalkNumListener(mTalkNumRelativeLayout, NewsViewNativeActivity.this, topicId, mTitleTextView.getText().toString(), resp.hots);
                        // The share listener is attached only after the topic load succeeds. The
                        // shared link is the base head plus "m/detail/newsdetails.aspx?id=" and
                        // the article id.
                        mShareImageView.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                MenuUtils.getinstenes().initPopuWindows(NewsViewNativeActivity.this, mNew.getmNew().getT(), (Constant.BASE_URL_HEAD == null ? getString(R.string.base_url_head) : Constant.BASE_URL_HEAD)+"m/detail/newsdetails.aspx?id="+mNew.getmNew().getId(), mNew.getmNew().getP(), findViewById(R.id.new_content),new Handler(getMainLooper()));
                                
                            }
                        });
                    }

                    @Override
                    public void onRequestFailed(CyanException error) {
                        
                    }
				});
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so RESULT_OK from any started activity shows the
		// login-success toast.
		switch (resultCode) {
        case Activity.RESULT_OK:
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            break;

		default:
			break;
		}
	}
	
}
