/*
 * Favourites screen with one tab per content type. Each tab shows a HistoryFragment of "favrate"
 * records, and the selected tab's label turns to the main colour. nowTypeString tracks the open
 * tab. The right title button asks, by dialog, to delete every favourite of that type, then
 * broadcasts DEL_HISTORY_STRING to HistoryFragment listeners. The left title button closes the
 * screen.
 */
package com.selnevo.app57.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.entity.DIYItem;
import com.selnevo.app57.entity.NewsPicture;
import com.selnevo.app57.fragment.HistoryFragment;
import com.selnevo.app57.util.DialogMag;

import java.util.ArrayList;

public class CollectActivity extends BaseActivity {
	/**
	 * Indexed like the parsed item list; a tap shows the fragment at its index and hides the rest.
	 */
	HistoryFragment[] mCollectFragments;
	FragmentTransaction transaction;
	/**
	 * Starts as the first item's type and follows each tab tap; the delete button reads it.
	 */
	String nowTypeString;
	ImageView titleImageRight;
	ArrayList<Button> buttons = new ArrayList<Button>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_layout);
		
		
		titleImageRight = (ImageView)findViewById(R.id.title_image_right);
		titleImageRight.setImageResource(R.drawable.title_del);
		findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String promptString = getString(R.string.del_collect_prompt);
				// nowTypeString must parse as an integer here, or Integer.valueOf throws. An
				// unmatched value leaves "$var" in the prompt unreplaced.
				switch (Integer.valueOf(nowTypeString)) {
				case DIYItem.DIY_ITEM_NUM_NEWS:
					promptString = promptString.replace("$var", getString(R.string.news));
					break;
				case DIYItem.DIY_ITEM_NUM_PICS:
					promptString = promptString.replace("$var", getString(R.string.pic));
					break;
				case DIYItem.DIY_ITEM_NUM_VIDEOS:
					promptString = promptString.replace("$var", getString(R.string.video));
					break;
				case DIYItem.DIY_ITEM_NUM_PART:
					promptString = promptString.replace("$var", getString(R.string.part));
					break;
				case DIYItem.DIY_ITEM_NUM_DIY_NEWS:
					promptString = promptString.replace("$var", getString(R.string.diy_news));
					break;
				default:
					break;
				}
				DialogMag.build2ButtonDialog(CollectActivity.this, getString(R.string.prompt), promptString, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Deletion matches the type by string, ignoring case, not by the numeric
						// switch above; a type matching no branch deletes nothing but still sends
						// the broadcast.
						if(nowTypeString.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_NEWS)){
							SelriTraApplication.application.manager.delNewHistory("favrate");
						}else if(nowTypeString.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_PICS)){
							SelriTraApplication.application.manager.delPictureHistory("favrate");
						}else if(nowTypeString.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_VIDEOS)){
							SelriTraApplication.application.manager.delMovieHistory("favrate");
						}else if(nowTypeString.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_PART)){
							SelriTraApplication.application.manager.delPartHistory("favrate");
						}else if(nowTypeString.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_DIY_NEWS)){
							// DIY news favourites are removed one record at a time by picture id,
							// for every picture the manager returns.
							for(NewsPicture picture : SelriTraApplication.application.manager.quareNewsPicture()){
								SelriTraApplication.application.manager.delNewsPicture(picture.getPicId());
							}
						}
						LocalBroadcastManager.getInstance(CollectActivity.this).sendBroadcast(new Intent(HistoryFragment.DEL_HISTORY_STRING));

					}
				}).show();
			}
		});
		
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleTextView(R.string.right_line12);
		initBottom(this, (LinearLayout)findViewById(R.id.main_bottom));
		SelriTraApplication.getGaTracker().set("&cd", "我的收藏页面");
	}
	
	private void initBottom(final FragmentActivity context,final LinearLayout bottomLayout){
		// The item list is parsed with the same file and section as the main screen, but with the
		// first boolean set to true.
		ArrayList<DIYItem> items = DIYItem.parseItemList(context, "content_item", "content",true, true);
		if(items.size()>0){

			mCollectFragments = new HistoryFragment[items.size()];
			transaction = context.getSupportFragmentManager().beginTransaction();
			LayoutInflater inflater = LayoutInflater.from(context);
			for(int i =0 ;i<items.size();i++){
				final int j = i;
				DIYItem diyItem = items.get(i);
				final String typeString = diyItem.getTypeString();
				// Taken from item 0 even if that item is not shown.
				if(i == 0){
					nowTypeString = typeString;
				}
				if(diyItem.isShow()){
					View view = inflater.inflate(R.layout.content_bottom_text, null);
					Button button = (Button) view.findViewById(R.id.button);
					button.setText(SelriTraApplication.bottomPicMap.get(diyItem.getTypeString())[2]);
					buttons.add(button);
					// Each fragment gets the tab's type and "favrate", and is added hidden in the
					// same transaction as the others.
					mCollectFragments[i] = HistoryFragment.newInstance(typeString,"favrate");
					transaction.add(R.id.content, mCollectFragments[i]);
					transaction.attach(mCollectFragments[i]);
					transaction.hide(mCollectFragments[i]);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							nowTypeString = typeString;
							// The field is replaced because a committed transaction cannot be
							// reused.
							transaction = context.getSupportFragmentManager().beginTransaction();
							for(int k = 0 ; k<mCollectFragments.length ; k++){
								if(k == j){
									transaction.show(mCollectFragments[k]);
									buttons.get(k).setTextColor(getResources().getColor(R.color.main_bottom));
								}else{
									transaction.hide(mCollectFragments[k]);
									buttons.get(k).setTextColor(getResources().getColor(R.color.gray_text));
								}
							}
							transaction.commitAllowingStateLoss();
						}
					});

					bottomLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
				}
			}
			// After the hidden fragments are committed, the first is shown in its own transaction
			// and its label coloured as selected.
			transaction.commitAllowingStateLoss();
			transaction = context.getSupportFragmentManager().beginTransaction();
			transaction.show(mCollectFragments[0]);
			transaction.commitAllowingStateLoss();
			buttons.get(0).setTextColor(getResources().getColor(R.color.main_bottom));
		}
	}
}
