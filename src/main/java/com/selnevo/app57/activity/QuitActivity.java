/*
 * Acts as a routing entry point whose work happens in onStart, so it runs again each time the
 * activity is started or brought back. A "quit" extra makes it finish, possibly closing a floating
 * ad service first. Otherwise it fetches the ad display type in the background and launches the
 * next screen. Launches marked as coming from a push open the board screen and then, for a numeric
 * "type" extra, a detail screen for the "ids" extra; launches without a "from" extra go to the
 * welcome screen.
 */
package com.selnevo.app57.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selritra.utils.Utils;
import com.selnevo.app57.Constant;
import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.entity.AdType;
import com.selnevo.app57.entity.DIYItem;
import com.selnevo.app57.http.HttpClients;
import com.selnevo.app57.service.DownloadService;
import com.selnevo.app57.util.ThreadPoolUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.MessageFormat;

public class QuitActivity extends BaseActivity{
    
    public final static String FROM_PUSH_STRING = "from_push_string";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the analytics library's automatic per-activity duration tracking for this app.
        MobclickAgent.openActivityDurationTrack(false);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The download service is started on every onStart, in both the quit branch and the
        // routing branch.
        startService(new Intent(QuitActivity.this, DownloadService.class));
        Intent intent = getIntent();
        if (intent.getBooleanExtra("quit", false)){
            // The float ad service is closed only when the stored "setuptime" count exceeds 10; a
            // missing value reads as 0.
            if (SelriTraApplication.application.setupTime.getInt("setuptime", 0) > 10){
                Utils.closeFloatADService();
            }
            finish();
        }else{
            SelriTraApplication.getGaTracker().set("&cd", "QuitActivity页面");
            // Runs off the main thread and writes its result into the static Constant.AD_TYPE, so
            // screens that read that field may still see the old value until the fetch completes.
            ThreadPoolUtils.execute(new Runnable() {
    
                @Override
                public void run() {
                    String url = MessageFormat.format(Constant.GET_ANDROID_AD, Constant.BASE_URL_STRING, getString(R.string.topic_id));
                    Constant.AD_TYPE = AdType.parseAdType(HttpClients.doGetBytes(url)).getShowType();
                }
            });
            // A "from" extra with any value other than FROM_PUSH_STRING starts nothing here.
            if (intent.hasExtra("from")){
                if (intent.getStringExtra("from").equalsIgnoreCase(FROM_PUSH_STRING)){
                    Intent nextIntent = new Intent(this, BoardActivity.class);
                    // CLEAR_TOP makes the board the base screen, so the detail screen started next
                    // sits on top of it and backing out of the detail screen returns to the board.
                    nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nextIntent);
                    if (intent.hasExtra("type")){
                        // "type" must be a numeric string, because Integer.valueOf throws on
                        // anything else; values that match no case open only the board.
                        switch (Integer.valueOf(intent.getStringExtra("type"))){
                        case DIYItem.DIY_ITEM_NUM_NEWS:
                            // The news_show_type string resource chooses the news viewer, and
                            // unknown values fall back to the same viewer as 1.
                            switch(Integer.valueOf(getString(R.string.news_show_type))){
                            case 1:
                                nextIntent = new Intent(this, NewsViewActivity.class);
                                break;
                            case 2:
                                nextIntent = new Intent(this, NewsViewNativeActivity.class);
                                break;
                            case 3:
                                // type 3 keeps the board intent
                                break;
                            default:
                                nextIntent = new Intent(this, NewsViewActivity.class);
                                break;
                        }
                            nextIntent.putExtra("newsID", getIntent().getStringExtra("ids"));
                            nextIntent.putExtra("classes",getIntent().getStringExtra("classes"));
                            startActivity(nextIntent);
                            break;
                        case DIYItem.DIY_ITEM_NUM_PICS:
                            // The picture and part cases both open PictureReadActivity and differ
                            // only in whether the id goes into "picid" or "partId", which selects
                            // the loading path there.
                            intent = new Intent(this, PictureReadActivity.class);
                            intent.putExtra("picid", getIntent().getStringExtra("ids"));
                            intent.putExtra("picName", getIntent().getStringExtra("classes"));
                            startActivity(intent);
                            break;
                        case DIYItem.DIY_ITEM_NUM_VIDEOS:
                            intent = new Intent(this,VideoActivity.class);
                            intent.putExtra("ids", getIntent().getStringExtra("ids"));
                            startActivity(intent);
                            break;
                        case DIYItem.DIY_ITEM_NUM_PART:
                            intent = new Intent(this, PictureReadActivity.class);
                            intent.putExtra("partId", getIntent().getStringExtra("ids"));
                            intent.putExtra("partName", getIntent().getStringExtra("classes"));
                            startActivity(intent);
                            break;
                        }
                    }
                }
            }else{
                intent = new Intent(this, WelcomActivity.class);
                startActivity(intent);
            }
        }
        
    }
}
