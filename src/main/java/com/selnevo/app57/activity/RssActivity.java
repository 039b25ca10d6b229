/*
 * Lists the topics of one type, taken from the "count" extra, using the menu adapter in its
 * editable subscription mode. The list first comes from the local manager. The right title button
 * fetches topics from the server, stores all of them through the manager and then queries again by
 * the same type. Leaving by the title button or by the back key sets RESULT_OK before finishing.
 */
package com.selnevo.app57.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.adapter.LeftMenuAdapter;
import com.selnevo.app57.entity.Topic;
import com.selnevo.app57.task.TopicTask;

import java.util.ArrayList;

public class RssActivity extends BaseActivity{

    ListView mListView;
    LeftMenuAdapter mLeftMenuAdapter;
    TopicTask mTopicTask;
    String type;
    TopicTask.GetTopicListener listener = new TopicTask.GetTopicListener() {
        
        @Override
        public void onGetTopic(ArrayList<Topic> result) {
            Toast.makeText(RssActivity.this, R.string.refurbish_ok, Toast.LENGTH_SHORT).show();
            // All fetched topics are stored first and the adapter is then fed from the filtered
            // query, so the list shows only topics of this screen's type.
            SelriTraApplication.application.manager.setTopics(result);
            mLeftMenuAdapter.setTopics(SelriTraApplication.application.manager.queryTopicByTypeid(type));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_layout);
        setTitleTextView(R.string.subscribe);
        mListView = (ListView) findViewById(R.id.rss_list);
        mLeftMenuAdapter = new LeftMenuAdapter(this, false);
        mLeftMenuAdapter.setRss(true);
        mLeftMenuAdapter.setEdit(true);
        mListView.setAdapter(mLeftMenuAdapter);
        type = getIntent().getStringExtra("count");
        mLeftMenuAdapter.setTopics(SelriTraApplication.application.manager.queryTopicByTypeid(type));
        findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                RssActivity.this.setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mTopicTask = new TopicTask(listener, RssActivity.this);
                mTopicTask.execute(new String[]{getString(R.string.topic_id), getString(R.string.diy_item_name), "1"});
            }
        });
        SelriTraApplication.getGaTracker().set("&cd", "订阅页面");
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled like the title button, so the caller receives RESULT_OK either
        // way.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            RssActivity.this.setResult(RESULT_OK);
            finish();
        }
        return false;
    }

}
