/*
 * Finds the child views of one download_list_item row and fills them, either from an in-progress
 * row map or from a DownloadData. getItemDataMap fixes the map layout the adapter stores, using
 * the KEY_ constants. hasInited is set only when the constructor gets a non-null view. Every
 * binding method except downloaded and downloading checks it, so a holder built from null ignores
 * those calls. For an in-progress row, setData picks the failed, paused or running look in that
 * order of priority.
 */
package com.galdetec.download.widgets;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.myyule.android.R;
import com.ralreno.oncon.application.MyApplication;
import com.galdetec.download.services.DownloadData;
import com.galdetec.download.services.DownloadTask;
import com.galdetec.download.utils.NetworkUtils;

import java.util.HashMap;

public class ViewHolder {
    /**
     * Integer keys into the row map. Every value is a string, so speed, progress and flags are
     * parsed back in setData.
     */
    public static final int KEY_URL = 0;
    public static final int KEY_SPEED = 1;
    public static final int KEY_PROGRESS = 2;
    public static final int KEY_IS_PAUSED = 3;
    public static final int KEY_FILE_NAME = 4;
    public static final int KEY_FILE_AUTHOR = 5;
    public static final int KEY_FILE_IS_ERROR = 6;

    public TextView titleText;
    public TextView authorText;
    public TextView playTag;
    public Button checkButton;
    public Button deleteButton;
    public ProgressBar progressBar;
    public TextView speedText;
    public TextView downloadsText;
    public Button pauseButton;
    public LinearLayout progressLayout;
    public LinearLayout contiLayout;
    public LinearLayout statusandprogress;
    public RelativeLayout file_info;
    public TextView contiLayout_Txt;

    private boolean hasInited = false;

    public ViewHolder(View view) {
        if (view != null) {
            titleText = (TextView) view.findViewById(R.id.title);
            authorText = (TextView) view.findViewById(R.id.author);
            playTag = (TextView) view.findViewById(R.id.playing_tag);
            deleteButton = (Button) view.findViewById(R.id.btn_delete);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            speedText = (TextView) view.findViewById(R.id.speed);
            downloadsText = (TextView) view.findViewById(R.id.downloads);
            pauseButton = (Button) view.findViewById(R.id.btn_pause);
            contiLayout = (LinearLayout) view.findViewById(R.id.continue_layout);
            progressLayout = (LinearLayout) view.findViewById(R.id.progress);
            statusandprogress=(LinearLayout)view.findViewById(R.id.statusandprogress);
            file_info = (RelativeLayout) view.findViewById(R.id.file_info);
            contiLayout_Txt = (TextView) view.findViewById(R.id.continue_layout_Txt);
            hasInited = true;
        }
    }

    /**
     * Copies URL, name and author from the DownloadData and stores the other arguments as given,
     * nulls included. For example, the adapter's addItem passes null speed and progress.
     */
    public static HashMap<Integer, String> getItemDataMap(DownloadData downloadData, String speed, String progress, String isPause, String isError) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(KEY_URL, downloadData.FileURL);//设置url
        map.put(KEY_FILE_NAME, downloadData.FileName);
        map.put(KEY_FILE_AUTHOR, downloadData.FileAuthor);
        map.put(KEY_SPEED, speed);//设置速度
        map.put(KEY_PROGRESS, progress);//设置进度条
        map.put(KEY_IS_PAUSED, isPause);
        map.put(KEY_FILE_IS_ERROR, isError);
        return map;
    }

    //已经下载
    public void setDownloadedData(DownloadData downloadData) {
        if (hasInited) {
            titleText.setText(downloadData.FileName);
            authorText.setText(downloadData.FileAuthor);
            // An empty or unset click URL highlights nothing. Otherwise only the item whose
            // FileURL equals it turns blue.
            if (!TextUtils.isEmpty(MyApplication.getInstance().getClickURL()) && downloadData.FileURL.equals(MyApplication.getInstance().getClickURL())) {//当前项正在播放
                onItemClick();
            } else {
                cancelClick();
            }
        }
    }

    public void setData(HashMap<Integer, String> map) {
        if (hasInited) {
            titleText.setText(map.get(KEY_FILE_NAME));
            authorText.setText(map.get(KEY_FILE_AUTHOR));
            String speedAndFileSize = map.get(KEY_SPEED);
            if (!TextUtils.isEmpty(speedAndFileSize)) {
                // The speed value holds two parts separated by "---". For example, "a---b" shows
                // "a" as the speed and "b" in the downloads text. A value with no separator, or
                // with three parts such as "a---b---c", falls back to the waiting text.
                String[] temp = speedAndFileSize.split("---");
                if (temp != null && 2 == temp.length) {
                    speedText.setText(temp[0]);
                    downloadsText.setText(temp[1]);
                } else {
                    speedText.setText("");
                    downloadsText.setText(R.string.waiting);
                }
            } else {
                speedText.setText("");
                downloadsText.setText(R.string.waiting);
            }
            String progress = map.get(KEY_PROGRESS);
            if (TextUtils.isEmpty(progress)) {
                progressBar.setProgress(0);
            } else {
                // Progress must be an integer string. Integer.parseInt throws
                // NumberFormatException on something like "12.5".
                progressBar.setProgress(Integer.parseInt(progress));
            }
            // Error is checked first, so a row that is both errored and paused shows the failed
            // look.
            if (Boolean.parseBoolean(map.get(KEY_FILE_IS_ERROR))) {//下载错误
                onError();
            } else if (Boolean.parseBoolean(map.get(KEY_IS_PAUSED))) {//暂停
                onPause();
            } else {//继续
                onContinue();
            }
        }
    }

    public void setData(DownloadData downloadData, String speed, String progress) {
        // Shows the row as neither paused nor failed.
        setData(downloadData, speed, progress, "false", "false");
    }

    /**
     * Unlike the map version, a missing or malformed speed leaves the old texts in place, and the
     * flags only go into the temporary map, so the paused, failed or running look is not changed.
     */
    public void setData(DownloadData downloadData, String speed, String progress, String isPause, String isError) {
        if (hasInited) {
            HashMap<Integer, String> map = getItemDataMap(downloadData, speed, progress, isPause, isError);
            titleText.setText(map.get(KEY_FILE_NAME));
            authorText.setText(map.get(KEY_FILE_AUTHOR));
            String speedAndFileSize = map.get(KEY_SPEED);
            if (!TextUtils.isEmpty(speedAndFileSize)) {
                String[] temp = speedAndFileSize.split("---");
                if (temp != null && 2 == temp.length) {
                    speedText.setText(temp[0]);
                    downloadsText.setText(temp[1]);
                }
            }
            if (TextUtils.isEmpty(progress)) {
                progressBar.setProgress(0);
            } else {
                progressBar.setProgress(Integer.parseInt(map.get(KEY_PROGRESS)));
            }
        }
    }

    public void onPause() {
        if (hasInited) {
            // Hides the pause button and progress block and shows the continue area, labelled
            // "continue" in the pause color.
            contiLayout_Txt.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.download_pause));
            contiLayout_Txt.setText(MyApplication.getInstance().getResources().getString(R.string.download_continue));
            pauseButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            contiLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onError() {
        if (hasInited) {
            // Same layout as the paused look, but labelled "failed" in the error color. Tapping it
            // still triggers the continue_layout click handler.
            contiLayout_Txt.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.download_error));
            contiLayout_Txt.setText(MyApplication.getInstance().getResources().getString(R.string.download_failed));
            pauseButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            contiLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onContinue() {
        if (hasInited) {
            // Restores the continue text and color that onError may have replaced.
            contiLayout_Txt.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.download_pause));
            contiLayout_Txt.setText(MyApplication.getInstance().getResources().getString(R.string.download_continue));
            // Brings back the pause button and progress block and hides the continue area.
            pauseButton.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            contiLayout.setVisibility(View.GONE);
        }
    }

    public void downloaded() {
        // Unlike the other setters, this and downloading() do not check hasInited.
        statusandprogress.setVisibility(View.GONE);
        deleteButton.setVisibility(View.VISIBLE);
    }
    public void downloading() {
        statusandprogress.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
    }

    public void onItemClick() {
        if (hasInited) {
            // Marks the row as the one playing by turning the tag, title and author blue.
            // cancelClick restores the normal colors.
            playTag.setBackgroundColor(MyApplication.getInstance().getResources().getColor(R.color.blue));
            titleText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.blue));
            authorText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.blue));
        }
    }

    public void cancelClick() {
        if (hasInited) {
            playTag.setBackgroundColor(MyApplication.getInstance().getResources().getColor(R.color.download_bg));
            titleText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.white));
            authorText.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.white));
        }
    }

    public void bindTask(DownloadTask downloadTask) {
        if (hasInited) {
            String filename;
            // The title comes from the URL's file name here, not from the task's stored name.
            filename = NetworkUtils.getFileNameFromUrl(downloadTask.getUrl());
            titleText.setText(filename);
            speedText.setText(downloadTask.getDownloadSpeed() + "kbps"
                    + " | "
                    + downloadTask.getDownloadSize() + " / "
                    + downloadTask.getTotalSize());
            // The speed line reads "<speed>kbps | <done> / <total>", and the percent is cast to
            // int for the progress bar.
            progressBar.setProgress((int) downloadTask.getDownloadPercent());
            // Only an interrupted task changes the look, to paused. Otherwise the current buttons
            // stay as they are.
            if (downloadTask.isInterrupt()) {
                onPause();
            }
        }
    }

}
