/*
 * Manages downloads on two tabs that share one content area. The left tab shows a
 * DownloadedFragment and a storage-size line. The right tab shows a DownloadingFragment and the
 * start-all, stop-all and clear buttons. Both fragments are added once in initFragemnt and are
 * afterwards only shown or hidden, so each keeps its state across tab switches. Bulk actions go
 * out through DownloadReciver's static helpers. The title's right button toggles a delete mode,
 * which is announced with the local DEL_DOWNLOAD_BROAD broadcast.
 */
package com.selnevo.app57.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnevo.app57.SelriTraApplication;
import com.selnevo.app57.R;
import com.selnevo.app57.fragment.DownloadedFragment;
import com.selnevo.app57.fragment.DownloadingFragment;
import com.selnevo.app57.reciver.DownloadReciver;
import com.selnevo.app57.util.DialogMag;
import com.selnevo.app57.util.NetworkUtil;
import com.selnevo.app57.util.Utils;

public class DownloadControlActivity extends BaseActivity {

    /**
     * Action string for the local broadcast that marks each flip of the delete-mode flag; it is
     * sent only through LocalBroadcastManager, so it stays inside this process.
     */
    public static String DEL_DOWNLOAD_BROAD = "del_download_broad";

    Button mDownloadTitleLeftButton;
    Button mDownloadTitleRightButton;
    /**
     * Shared slot for the current transaction. A fresh one is begun for every tab switch, because
     * a committed FragmentTransaction cannot be committed again.
     */
    FragmentTransaction mFragmentTransaction;
    TextView mDeviceCountTextView;
    /**
     * Delete-mode flag. Every change to it is paired with exactly one DEL_DOWNLOAD_BROAD
     * broadcast.
     */
    boolean showDel = false;
    Button mStartAllButton;
    Button mStopAllButton;
    Button mClearnButton;
    /**
     * Text colours for tab buttons: the selected tab gets cslDown and the other gets cslUp, paired
     * with the matching "_down"/"_up" backgrounds.
     */
    ColorStateList cslDown;
    ColorStateList cslUp;
    DownloadingFragment downloadingFragment;
    DownloadedFragment downloadedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_layout);

        mDownloadTitleLeftButton = (Button) findViewById(R.id.down_title_left);
        mDownloadTitleRightButton = (Button) findViewById(R.id.down_title_right);
        mDeviceCountTextView = (TextView) findViewById(R.id.device_content);
        mStartAllButton = (Button) findViewById(R.id.start_all);
        mStopAllButton = (Button) findViewById(R.id.stop_all);
        mClearnButton = (Button) findViewById(R.id.clearn);
        Resources resource = this.getBaseContext().getResources();
        cslDown = resource.getColorStateList(R.color.main_bottom);
        cslUp = resource.getColorStateList(android.R.color.white);
        /**
         * 初始化fragment
         */
        initFragemnt();
        // Fills the device_count template: "$var" is replaced by Utils.getAllSize() and "$car" by
        // Utils.getAvailaleSize(). For example, with values 32 and 10, "$var/$car" becomes
        // "32/10".
        mDeviceCountTextView.setText(SelriTraApplication.application
                .getString(R.string.device_count).replace("$var",
                        "" + Utils.getAllSize())
                .replace("$car", "" + Utils.getAvailaleSize() + ""));
        findViewById(R.id.title_btn_left).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Left tab: selects the downloaded list, hides the bulk-action buttons and shows the
        // storage line, which is the same fragment state initFragemnt sets up.
        mDownloadTitleLeftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDownloadTitleLeftButton
                        .setBackgroundResource(R.drawable.title_button_left_down);
                mDownloadTitleRightButton
                        .setBackgroundResource(R.drawable.title_button_right_up);
                mDownloadTitleLeftButton.setTextColor(cslDown);
                mDownloadTitleRightButton.setTextColor(cslUp);
                mStartAllButton.setVisibility(View.GONE);
                mStopAllButton.setVisibility(View.GONE);
                mClearnButton.setVisibility(View.GONE);
                mDeviceCountTextView.setVisibility(View.VISIBLE);
                mFragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                mFragmentTransaction.hide(downloadingFragment);
                mFragmentTransaction.show(downloadedFragment);
                mFragmentTransaction.commitAllowingStateLoss();
                // Leaving delete mode on a tab switch clears the flag and broadcasts once more, so
                // listeners see an even number of flips and end out of delete mode.
                if (showDel) {
                    showDel = false;
                    LocalBroadcastManager.getInstance(SelriTraApplication.application).sendBroadcast(new Intent(DEL_DOWNLOAD_BROAD));
                }

            }
        });
        // Right tab: the mirror of the left tab, showing the in-progress list and the
        // start/stop/clear buttons while hiding the storage line.
        mDownloadTitleRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDownloadTitleLeftButton
                        .setBackgroundResource(R.drawable.title_button_left_up);
                mDownloadTitleRightButton
                        .setBackgroundResource(R.drawable.title_button_right_down);
                mDownloadTitleLeftButton.setTextColor(cslUp);
                mDownloadTitleRightButton.setTextColor(cslDown);
                mStartAllButton.setVisibility(View.VISIBLE);
                mStopAllButton.setVisibility(View.VISIBLE);
                mClearnButton.setVisibility(View.VISIBLE);
                mDeviceCountTextView.setVisibility(View.GONE);
                mFragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                mFragmentTransaction.show(downloadingFragment);
                mFragmentTransaction.hide(downloadedFragment);
                mFragmentTransaction.commitAllowingStateLoss();
                if (showDel) {
                    showDel = false;
                    LocalBroadcastManager.getInstance(SelriTraApplication.application).sendBroadcast(new Intent(DEL_DOWNLOAD_BROAD));
                }
            }
        });
        /**
         * 开始所有下载
         */
        mStartAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On Wi-Fi the start-all broadcast is sent at once. Otherwise the down_3g prompt
                // is shown first, and only its confirming button sends it.
                if (NetworkUtil.isWiFiActive(DownloadControlActivity.this)) {
                    DownloadReciver.sendStartAllDownBoard(DownloadControlActivity.this);
                } else {
                    DialogMag.build2ButtonDialog(DownloadControlActivity.this,
                            getString(R.string.prompt),
                            getString(R.string.down_3g),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    DownloadReciver.sendStartAllDownBoard(DownloadControlActivity.this);
                                }
                            }).show();

                }
            }
        });
        /**
         * 停止所有下载
         */
        mStopAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    // Stop-all needs no confirmation or network check.
                    DownloadReciver.sendStopAllDownBoard(DownloadControlActivity.this);
            }
        });
        /**
         * 清空
         */
        mClearnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing everything is sent only from the confirmation dialog's button listener,
                // never directly from the click.
                DialogMag.buildOKButtonDialog(DownloadControlActivity.this,
                        getString(R.string.prompt),
                        getString(R.string.del_all_download),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DownloadReciver.sendClearnAllDownBoard(DownloadControlActivity.this);
                            }
                        });
            }
        });

        findViewById(R.id.title_btn_right).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggles delete mode and announces it whichever tab is showing. Tapping
                        // twice sends two broadcasts and leaves the flag false.
                        showDel = !showDel;
                        LocalBroadcastManager.getInstance(SelriTraApplication.application).sendBroadcast(new Intent(DEL_DOWNLOAD_BROAD));
                    }
                });
    }

    private void initFragemnt() {
        // Both fragments go into the same container, R.id.content, and stay there. Visibility is
        // the only thing tab clicks change.
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        downloadingFragment = DownloadingFragment.newInstance();
        downloadedFragment = DownloadedFragment.newInstance();
        mFragmentTransaction.add(R.id.content, downloadingFragment);
        mFragmentTransaction.add(R.id.content, downloadedFragment);
        mFragmentTransaction.attach(downloadingFragment);
        mFragmentTransaction.attach(downloadedFragment);
        // Starts with the downloaded list visible, matching the left tab's selected state.
        mFragmentTransaction.hide(downloadingFragment);
        mFragmentTransaction.show(downloadedFragment);

        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the change may be lost if the activity is restored from that state.
        mFragmentTransaction.commitAllowingStateLoss();
    }
}
