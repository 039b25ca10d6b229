/*
 * Shows one picture in a zoomable view and, for GIFs, swaps in an animated view once the file has
 * downloaded. newInstance stores the URL and type. onCreateView loads the still with Picasso and,
 * when the URL or type marks a GIF, asks DownloadReciver to fetch the file under an MD5-based
 * name. The download-success receiver matches that name and loads the file from
 * Constant.DOWNLOAD_PIC_PATH into a GifDrawable. onDestroy unregisters the receiver and recycles
 * the drawable. Taps on either view broadcast PIC_CLICK_STRING.
 */
package com.selnevo.app57.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selnevo.app57.Constant;
import com.selnevo.app57.R;
import com.selnevo.app57.reciver.DownloadReciver;
import com.selnevo.app57.util.MD5Util;
import com.selnevo.app57.widget.photoview.PhotoView;
import com.selnevo.app57.widget.photoview.PhotoViewAttacher;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PicReadFragment extends Fragment {
    PhotoView photoView;
    GifImageView picGif;
    ProgressBar loadGifBar;
    String picUrl, picType;
    String picName;
    GifDrawable gifDrawable;
    View view;
    public static final String PIC_CLICK_STRING = "pic_click_string";

    /**
     * Sets the fields directly rather than through fragment arguments.
     */
    public static PicReadFragment newInstance(String picUrl, String picType) {
        PicReadFragment fragment = new PicReadFragment();
        fragment.picUrl = picUrl;
        fragment.picType = picType;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pic_read_item, null);
        photoView = (PhotoView) view.findViewById(R.id.pic_content);
        picGif = (GifImageView) view.findViewById(R.id.pic_gif);
        loadGifBar = (ProgressBar) view.findViewById(R.id.load_bar);

        if (!TextUtils.isEmpty(picUrl)) {
            // The file name is the URL's MD5 plus ".gif" when the URL ends in ".gif" (any case),
            // otherwise plus picType as given. The download receiver matches on exactly this name.
            picName = MD5Util.getMD5String(picUrl)
                    + (picUrl.toLowerCase().endsWith(".gif") ? ".gif" : picType);

            // The GIF download starts from both callbacks, so the animated file is still fetched
            // when the still image fails to load.
            Picasso.with(getActivity()).load(picUrl).into(photoView, new Callback() {

                @Override
                public void onSuccess() {
                    view.findViewById(R.id.place_holder).setVisibility(View.GONE);
                    if (picUrl.toLowerCase().endsWith("gif") ||
                            (picType != null && picType.equalsIgnoreCase(".gif"))) {
                        loadGifBar.setVisibility(View.VISIBLE);
                        DownloadReciver.sendDownLoadPicBoard(getActivity(), picName, picUrl);
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) picGif
                                .getLayoutParams();
                        // Gives the GIF view the height of the still's displayed rectangle, so the
                        // swap keeps the same vertical space.
                        param.height = (int) photoView.getDisplayRect().height();
                        picGif.setLayoutParams(param);
                    }
                }

                @Override
                public void onError() {
                    ((ImageView) view.findViewById(R.id.place_holder))
                            .setImageResource(R.drawable.picturebgseorr);
                    // On error the placeholder switches to the error image before the same GIF
                    // check runs.
                    if (picUrl.toLowerCase().endsWith("gif") ||
                            (picType != null && picType.equalsIgnoreCase(".gif"))) {
                        loadGifBar.setVisibility(View.VISIBLE);
                        DownloadReciver.sendDownLoadPicBoard(getActivity(), picName, picUrl);
                    }
                }
            });

        }
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View arg0, float arg1, float arg2) {
                // Sent as a global broadcast through the activity, not a local one.
                getActivity().sendBroadcast(new Intent(PIC_CLICK_STRING));
            }
        });

        picGif.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().sendBroadcast(new Intent(PIC_CLICK_STRING));

            }
        });
        // Every instance registers for "down_load_success" and filters by its own picName.
        getActivity().registerReceiver(mPictureDownloadReceiver,
                new IntentFilter("down_load_success"));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (picGif != null) {
            picGif.destroyDrawingCache();
            picGif = null;
        }
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
        getActivity().unregisterReceiver(mPictureDownloadReceiver);
    }

    BroadcastReceiver mPictureDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other pictures are ignored.
            if (intent.getStringExtra("picName").equalsIgnoreCase(picName)) {
                // For a name ending in ".gif", the loaded file replaces the still, placeholder and
                // progress bar. For any other name, only a success toast is shown.
                if (picName.toLowerCase().endsWith(".gif")) {
                    try {
                        gifDrawable = new GifDrawable(
                                new File(Constant.DOWNLOAD_PIC_PATH + File.separator + picName));
                        picGif.setBackgroundDrawable(gifDrawable);
                        picGif.setVisibility(View.VISIBLE);
                        loadGifBar.setVisibility(View.GONE);
                        photoView.setVisibility(View.GONE);
                        view.findViewById(R.id.place_holder).setVisibility(View.GONE);
                        gifDrawable.start();
                    } catch (IOException e) {
                        // If the file cannot be read, the progress bar is hidden and the still
                        // image stays.
                        e.printStackTrace();
                        loadGifBar.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(context, R.string.suceess, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
