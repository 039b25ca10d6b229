/*
 * Lets the user open CaptureActivity and, when it returns a "result" extra that starts with
 * "http", stores that text behind the current time as the single history entry and opens it in
 * NewsViewActivity. On creation, any stored entry is split at its first "http". The part before it
 * becomes the row's label, and the rest becomes the URL reopened when the row is tapped. The
 * history row stays hidden when nothing is stored.
 */
package com.selnevo.app57.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;

import java.text.SimpleDateFormat;

public class SaoActivity extends BaseActivity {
	TextView mSaoHisTextView;
	String saoHisString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sao_layout);
		setTitleTextView(R.string.right_line4);
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.sao_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SaoActivity.this,CaptureActivity.class);					
				// Request code 1000 is the value onActivityResult checks, so the two must change
				// together.
				startActivityForResult(intent, 1000);
			}
		});
		
		saoHisString = SelriTraApplication.application.getSaoHis();
		if(saoHisString != null && !saoHisString.equalsIgnoreCase("")){
			findViewById(R.id.sao_his_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.sao_his_layout).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent newsIntent = new Intent(SaoActivity.this,NewsViewActivity.class);
					// The stored entry is the timestamp followed directly by the URL, so the URL
					// is recovered by cutting at the first "http". A "yyyy-MM-dd HH:mm" prefix is
					// 16 characters, so the URL starts at index 16.
					newsIntent.putExtra("url", saoHisString.substring(saoHisString.indexOf("http")));
					newsIntent.putExtra("show", false);
					startActivity(newsIntent);
				}
			});
			mSaoHisTextView = (TextView) findViewById(R.id.new_content);
			mSaoHisTextView.setText(saoHisString.substring(0,saoHisString.indexOf("http")));
		}else{
			findViewById(R.id.sao_his_layout).setVisibility(View.GONE);
		}
		
		SelriTraApplication.getGaTracker().set("&cd","扫描1页面");			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
        
		// Results for any other request code, or cancelled scans, are ignored without a message.
		if(resultCode == Activity.RESULT_OK && requestCode == 1000){
			
			if(intent!=null && intent.hasExtra("result") && intent.getStringExtra("result").startsWith("http")){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// The timestamp is joined to the URL with no separator, which is the layout the
				// split at "http" in onCreate depends on.
				SelriTraApplication.application.setSaoHisSp(sdf.format(System.currentTimeMillis()) + intent.getStringExtra("result"));
				Intent newsIntent = new Intent(this,NewsViewActivity.class);
				newsIntent.putExtra("url", intent.getStringExtra("result"));
				newsIntent.putExtra("show", false);
				startActivity(newsIntent);
			}  else {
				Toast.makeText(this, R.string.scan_promit_error, Toast.LENGTH_SHORT).show();
			}			
		}        
	}
}
