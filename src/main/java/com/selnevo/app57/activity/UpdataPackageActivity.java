/*
 * Shows an update screen whose button asks the system to open the "package_path" extra as an
 * Android package archive. It consumes every key press, and two back presses within three seconds
 * start QuitActivity with the "quit" extra.
 */
package com.selnevo.app57.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevo.app57.R;

public class UpdataPackageActivity extends BaseActivity {
	Button mUpdataButton;
	TextView mUpdataTextView;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.show_updata_layout);
		
		mUpdataButton = (Button) findViewById(R.id.updata_package);
		mUpdataTextView = (TextView) findViewById(R.id.updata_desc);
		mUpdataButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
            	intent.setAction(Intent.ACTION_VIEW);
            	intent.setDataAndType(Uri.parse("file://" + getIntent().getStringExtra("package_path")), "application/vnd.android.package-archive");
            	startActivity(intent);						
			}
		});
	}
	
	long clickTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// The first back press only shows the toast and records its time. A second one within
			// 3000 ms, for example 1200 ms later, starts QuitActivity.
			if(System.currentTimeMillis() - clickTime < 3000){
				Intent intent = new Intent(this, QuitActivity.class);
				intent.putExtra("quit", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}else{
				Toast.makeText(this, R.string.click_quit, Toast.LENGTH_SHORT).show();
				clickTime = System.currentTimeMillis();
			}
		}
		// Returning true for every key, not only back, blocks the default handling, so back never
		// just closes this screen.
		return true;
	}
}
