/*
 * Shows a list of video entries fetched by a background task, and the right title button asks for
 * a new batch. The task receives the activity, the shared listener and the progress bar, and the
 * listener replaces the adapter's data whenever a batch arrives. Both the first load and each
 * refresh send the same fixed parameter array.
 */
package com.selnevo.app57.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.adapter.MVideoListviewAdapter;
import com.selnevo.app57.task.MediumTask;

import java.util.ArrayList;

public class RandomActivity extends BaseActivity{

    ListView mRandomListView;
    MVideoListviewAdapter mVideoListviewAdapter;
    MediumTask.GetMediumTask mGetMediumTask;
    ProgressBar mLoadBar;
    MediumTask.OnGetDataListener listener = new MediumTask.OnGetDataListener() {
        
        @Override
        public void onGetData(ArrayList<?> data) {
            mVideoListviewAdapter.setData(data);
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.random_layout);
        mLoadBar = (ProgressBar) findViewById(R.id.load_bar);
        mRandomListView=(ListView) findViewById(R.id.random_list);
        mVideoListviewAdapter = new MVideoListviewAdapter(this);
        mRandomListView.setAdapter(mVideoListviewAdapter);
        
        mGetMediumTask = new MediumTask.GetMediumTask(this, listener, mLoadBar);
        mGetMediumTask.execute(new String[]{"4","1","20","5","",""});
        findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each press builds a new task rather than reusing mGetMediumTask, and the shared
                // listener swaps the list contents in place when the result comes back.
                mGetMediumTask = new MediumTask.GetMediumTask(RandomActivity.this, listener, mLoadBar);
                mGetMediumTask.execute(new String[]{"4","1","20","5","",""});
            }
        });
        setTitleTextView(R.string.right_line8);
        SelriTraApplication.getGaTracker().set("&cd", "试试手气页面");
    }
}
