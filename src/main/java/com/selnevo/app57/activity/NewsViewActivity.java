/*
 * Shows one news page in a WebView with back, forward and reload buttons, a favourite checkbox,
 * comment buttons and sharing. The page address is built from the "newsID" extra, or else taken
 * from the "url" extra; the "classes" extra sets the title. The WebViewClient keeps every link
 * inside this WebView and sends jpg, png and gif links to NewsPictureActivity. With a newsID, the
 * comment topic is loaded first, and only its success wires up the talk buttons, comment count and
 * share button. The favourite checkbox fetches the news entry through MediumTask and adds or
 * removes it in the "favrate" history.
 */
package com.selnevo.app57.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import com.selnevo.app57.entity.MNew;
import com.selnevo.app57.task.MediumTask;
import com.selnevo.app57.util.AdUtil;
import com.selnevo.app57.util.CommentUtil;
import com.selnevo.app57.util.NetUtil;
import com.selnevo.app57.widget.menu.MenuUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

public class NewsViewActivity extends BaseActivity implements IWeiboHandler.Response {
    View mProgressView;
    WebView mWebView;
    ImageView mBackImageView;
    ImageView mPreImageView;
    ImageView mRefImageView;
    TextView mTitleTextView;
    LinearLayout adRelativeLayout;
    ImageView mTalkImageView;
    TextView mTalkNumTextView;
    RelativeLayout mTalkNumRelativeLayout;
    ImageView mShareImageView;
    LinearLayout webviewFrom;
    Button showFromButton;
    CheckBox mcollectCheckBox;
    /**
     * Filled only by a successful topic load; the comment buttons get it as an argument.
     */
    long topicId;

    /**
     * The progress view is shown on page start and hidden on page finish or error, each only when
     * its visibility differs.
     */
    WebViewClient client = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 隐藏进度
            if (mProgressView != null
                    && mProgressView.getVisibility() == View.VISIBLE) {
                mProgressView.setVisibility(View.GONE);
            }
            // 加载本地错误页面
            view.loadUrl("file:///android_asset/error.html");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            String newUrl = url.substring(
                    0,
                    url.indexOf("?") == -1 ? url.length() : url
                            .indexOf("?"));
            if ((newUrl.substring(newUrl.lastIndexOf(".") + 1))
                    .equalsIgnoreCase("jpg")
                    || (newUrl.substring(newUrl.lastIndexOf(".") + 1))
                    .equalsIgnoreCase("png")  || (newUrl.substring(newUrl.lastIndexOf(".") + 1))
                    .equalsIgnoreCase("gif")) {
                Intent intent = new Intent(NewsViewActivity.this,
                        NewsPictureActivity.class);
                // The picture screen gets the address without its query string.
                intent.putExtra("pic_url", newUrl);
                intent.putExtra("news_name", getIntent().hasExtra("classes") ? getIntent().getStringExtra("classes") : getString(R.string.title_normal));
                startActivity(intent);
            } else {
                NetUtil.loadUrl(mWebView, url);
            }

            // Returning true stops the WebView's own loading, since both branches load the link
            // themselves.
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mProgressView != null
                    && mProgressView.getVisibility() == View.VISIBLE) {
                mProgressView.setVisibility(View.GONE);
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mProgressView != null
                    && mProgressView.getVisibility() == View.GONE) {
                mProgressView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_view_layout);

        mWebView = (WebView) findViewById(R.id.my_web);
        mBackImageView = (ImageView) findViewById(R.id.btn_back);
        mPreImageView = (ImageView) findViewById(R.id.btn_pre);
        mRefImageView = (ImageView) findViewById(R.id.btn_ref);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        adRelativeLayout = (LinearLayout) findViewById(R.id.ad_container);

        mTalkImageView = (ImageView) findViewById(R.id.btn_talk);
        mTalkNumTextView = (TextView) findViewById(R.id.btn_talk_num_text);
        mTalkNumRelativeLayout = (RelativeLayout) findViewById(R.id.btn_talk_num);
        mShareImageView = (ImageView) findViewById(R.id.btn_share);
        webviewFrom = (LinearLayout) findViewById(R.id.webview_from);
        showFromButton = (Button) findViewById(R.id.show_from_btn);
        mProgressView = findViewById(R.id.progressBar);

        mTitleTextView.setText(getIntent().hasExtra("classes") ? getIntent().getStringExtra("classes") : getString(R.string.title_normal));
        findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        mcollectCheckBox = (CheckBox)findViewById(R.id.collect);

        // Only the presence of "show" is checked, so the source link below, which puts "show" as
        // false, still hides the collect, comment and share controls.
        if(getIntent().hasExtra("show")) {
            mcollectCheckBox.setVisibility(View.GONE);
            mTalkNumRelativeLayout.setVisibility(View.GONE);
            mShareImageView.setVisibility(View.GONE);
            mTalkImageView.setVisibility(View.GONE);
        }else {
            mcollectCheckBox.setVisibility(View.VISIBLE);
        }

        // The source bar appears only for a non-empty "fromurl"; its button opens that address in
        // a new instance of this activity.
        if (getIntent().hasExtra("fromurl") && !TextUtils.isEmpty(getIntent().getStringExtra("fromurl"))) {
            webviewFrom.setVisibility(View.VISIBLE);
            showFromButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewsViewActivity.this,
                            NewsViewActivity.class);
                    // Turns each "^1^" into "&", so "a?x=1^1^y=2" becomes "a?x=1&y=2".
                    intent.putExtra("url", getIntent().getStringExtra("fromurl").replaceAll("\\^1\\^", "\\&"));
                    intent.putExtra("show", false);
                    startActivity(intent);
                }
            });
        } else {
            webviewFrom.setVisibility(View.GONE);
        }

        findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back and forward act only within the WebView history and do nothing when there
                // is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        });
        mPreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        });
        mRefImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
        mWebView.setWebViewClient(client);
        NetUtil.initWebView(mWebView);

        String url;
        if (getIntent().hasExtra("newsID")) {
            // Uses Constant.BASE_URL_HEAD when set, else the string resource; frame=no and
            // comment=no ask for the bare article.
            url = (Constant.BASE_URL_HEAD == null ? getString(R.string.base_url_head) : Constant.BASE_URL_HEAD) + "m/detail/newsdetails.aspx?frame=no&comment=no&id=" + getIntent().getStringExtra("newsID");

            // The initial checked state is set before the change listener is attached, so
            // restoring it does not add or remove the entry again.
            if(SelriTraApplication.application.manager.quareMNewHistoryById(getIntent().getStringExtra("newsID"),"favrate")!= null){
                    mcollectCheckBox.setChecked(true);
            }else {
                    mcollectCheckBox.setChecked(false);
            }

            // The topic key is "1_" followed by the newsID; all comment and share controls wait
            // for this request.
            SelriTraApplication.cyanSdk.loadTopic("1_"+getIntent().getStringExtra("newsID"), "", "", null, 0, 5, new CyanRequestListener<TopicLoadResp>() {
                @Override
                public void onRequestSucceeded(TopicLoadResp result) {
                    topicId = result.topic_id;
                    CommentUtil.setTalkButtonListener(mTalkImageView, NewsViewActivity.this, topicId);
                    mTalkNumTextView.setText(result.cmt_sum + "");
                    // The comment list receives the current title text and the hot comments from
                    // the same response.
                    CommentUtil.setTalkNumListener(mTalkNumRelativeLayout, NewsViewActivity.this, topicId, mTitleTextView.getText().toString(), result.hots);
                    mShareImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The share button fetches the news entry again on each tap, then
                            // opens the share pop-up with its title, link and picture.
                            MediumTask.GetMNewTask task = new MediumTask.GetMNewTask(NewsViewActivity.this, new MediumTask.OnGetMNewListener() {
                                @Override
                                public void onGetMNew(MNew result) {
                                    // The shared link omits frame=no and comment=no, so it points
                                    // to the full page.
                                    if (result != null)
                                    MenuUtils.getinstenes().initPopuWindows(NewsViewActivity.this, result.getT(), (Constant.BASE_URL_HEAD == null ? getString(R.string.base_url_head) : Constant.BASE_URL_HEAD) + "m/detail/newsdetails.aspx?id=" + result.getId(), result.getP(), findViewById(R.id.new_content), new Handler(getMainLooper()));
                                }
                            });

                            task.execute(getIntent().getStringExtra("newsID"));

                        }
                    });
                }

                // On failure the talk and share buttons get no listeners and the count text stays
                // unchanged.
                @Override
                public void onRequestFailed(CyanException e) {

                }
            });
        } else {
            // Without a newsID the page comes only from the "url" extra, and no comment topic is
            // loaded.
            url = getIntent().getStringExtra("url");
        }

        mcollectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Each toggle starts a new lookup by newsID; the favourite is stored only when the
                // entry comes back.
                MediumTask.GetMNewTask task = new MediumTask.GetMNewTask(NewsViewActivity.this, new MediumTask.OnGetMNewListener() {
                    @Override
                    public void onGetMNew(MNew result) {
                        // A null entry leaves the checkbox toggled but the stored favourites
                        // unchanged.
                        if (result == null) return;
                        if(isChecked){
                            SelriTraApplication.application.manager.addMNewHistory(result,"favrate");
                        }else {
                            SelriTraApplication.application.manager.delMNewHistory(result,"favrate");
                        }
                    }
                });

                task.execute(getIntent().getStringExtra("newsID"));

            }
        });

        // Loads after the client and settings are in place, so the first page already uses the
        // link handling above.
        NetUtil.loadUrl(mWebView, url);

        new AdUtil(adRelativeLayout,this).addBanner();

        SelriTraApplication.getGaTracker().set("&cd", "新闻浏览页面");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 把微博客户端返回的 Intent 交给 mWeiboShareAPI，由它回调本类的 onResponse
        MenuUtils.getinstenes().mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the WebView holds none of them when released.
        mWebView.removeAllViews();
        mWebView.destroy();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any child activity that returns RESULT_OK shows the login
        // toast.
        switch (resultCode){
            case RESULT_OK:
                Toast.makeText(NewsViewActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
        }
    }
}
