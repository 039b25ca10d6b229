/*
 * Shows browsing history as one HistoryFragment per content category, switched by buttons in a
 * bottom bar. initBottom builds those buttons and fragments from the "content_item" list. It also
 * keeps nowTypeString pointing at the selected category. The title's delete button asks for
 * confirmation and clears the history of only that category through the application manager. It
 * then sends the local DEL_HISTORY_STRING broadcast.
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
import com.selnevo.app57.fragment.HistoryFragment;
import com.selnevo.app57.util.DialogMag;

import java.util.ArrayList;

public class HistoryActivity extends BaseActivity {
    FragmentTransaction t;
    ImageView titleImageRight;
    /**
     * Indexed like buttons: fragment k belongs to button k. Slots past buttons.size() stay null
     * when items are skipped.
     */
    HistoryFragment[] mHistoryFragments;
    ArrayList<Button> buttons = new ArrayList<Button>();
    /**
     * Type string of the selected category. It must parse as an integer, because the delete prompt
     * runs it through Integer.valueOf.
     */
    String nowTypeString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_layout);
        titleImageRight = (ImageView) findViewById(R.id.title_image_right);
        titleImageRight.setImageResource(R.drawable.title_del);
        findViewById(R.id.title_btn_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String promptString = getString(R.string.del_prompt);
                // Picks the category name for the "$var" slot of del_prompt. For any other number
                // the placeholder is left as is.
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
                }
                DialogMag.build2ButtonDialog(HistoryActivity.this, getString(R.string.prompt), promptString, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each branch deletes only the current category's entries under the
                        // "history" key.
                        if (nowTypeString.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_NEWS)) {
                            SelriTraApplication.application.manager.delNewHistory("history");
                        } else if (nowTypeString.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_PICS)) {
                            SelriTraApplication.application.manager.delPictureHistory("history");
                        } else if (nowTypeString.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_VIDEOS)) {
                            SelriTraApplication.application.manager.delMovieHistory("history");
                        } else if (nowTypeString.equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_PART)) {
                            SelriTraApplication.application.manager.delPartHistory("history");
                        }
                        // Sent after the delete so that receivers of DEL_HISTORY_STRING can react
                        // to the emptied history.
                        LocalBroadcastManager.getInstance(HistoryActivity.this).sendBroadcast(new Intent(HistoryFragment.DEL_HISTORY_STRING));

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
        setTitleTextView(R.string.right_line7);
        initBottom(HistoryActivity.this, (LinearLayout) findViewById(R.id.main_bottom));
        SelriTraApplication.getGaTracker().set("&cd", "浏览历史页面");
    }

    private void initBottom(final FragmentActivity context, LinearLayout bottomLayout) {
        // Returns every configured content item. Shown and hidden ones are filtered below.
        ArrayList<DIYItem> items = DIYItem.parseItemList(context, "content_item", "content", true, false);
        if (items.size() > 0) {
            mHistoryFragments = new HistoryFragment[items.size()];
            t = context.getSupportFragmentManager().beginTransaction();
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < items.size(); i++) {
                // Taken before this item's button is added, so j equals the index this button and
                // its fragment will get. For example, with items A shown, B hidden and C shown, A
                // gets 0, B is skipped and C gets 1.
                final int j = buttons.size();
                DIYItem diyItem = items.get(i);
                final String typeString = diyItem.getTypeString();
                // While no button exists yet, each item overwrites nowTypeString. It therefore
                // ends as the type of the first shown item, the one selected at the end of this
                // method.
                if (j == 0) {
                    nowTypeString = typeString;
                }
                // Only visible items get a tab, and the DIY news type never gets one.
                if (diyItem.isShow() && !diyItem.getTypeString().equalsIgnoreCase(DIYItem.DIY_ITEM_TYPE_DIY_NEWS)) {
                    View view = inflater.inflate(R.layout.content_bottom_text, null);
                    Button button = (Button) view.findViewById(R.id.button);
                    // Element 2 of the bottomPicMap entry for this type is used as the button
                    // label.
                    button.setText(SelriTraApplication.bottomPicMap.get(diyItem.getTypeString())[2]);
                    buttons.add(button);
                    mHistoryFragments[j] = HistoryFragment.newInstance(typeString, "history");
                    t.add(R.id.content, mHistoryFragments[j]);
                    t.attach(mHistoryFragments[j]);
                    // Every fragment is added hidden. Exactly one is shown after the loop.
                    t.hide(mHistoryFragments[j]);
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            nowTypeString = typeString;
                            t = context.getSupportFragmentManager().beginTransaction();
                            // The loop stops at buttons.size(), so the null slots of
                            // mHistoryFragments are never touched. Exactly the clicked fragment is
                            // shown and coloured as selected.
                            for (int k = 0; k < buttons.size(); k++) {
                                if (k == j) {
                                    t.show(mHistoryFragments[k]);

                                    buttons.get(k).setTextColor(getResources().getColor(R.color.main_bottom));
                                } else {
                                    t.hide(mHistoryFragments[k]);

                                    buttons.get(k).setTextColor(getResources().getColor(R.color.gray_text));
                                }
                            }
                            t.commitAllowingStateLoss();
                        }
                    });
                    // Each tab gets weight 1, so all tabs share the bar's width equally.
                    bottomLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
                }
            }
            // Commits all the adds first. Showing the first fragment happens in a separate
            // transaction afterwards.
            t.commitAllowingStateLoss();
            t = context.getSupportFragmentManager().beginTransaction();
            // Index 0 is the first shown item, whose type nowTypeString already holds, so the
            // selection and the delete target agree from the start.
            t.show(mHistoryFragments[0]);
            t.commitAllowingStateLoss();
            buttons.get(0).setTextColor(getResources().getColor(R.color.main_bottom));
        }

    }
}
