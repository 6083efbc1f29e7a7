/*
 * Shows the user's downloaded and in-progress songs in one ListView, whose single
 * DownloadListAdapter is switched between the "downloaded" and "downloading" types by the two
 * title tabs. Setup runs only when external storage is usable; it then builds views, loads the
 * downloaded songs from DownloadSongsHelper and registers a receiver that applies the download
 * service's broadcasts (progress, delete, pause, add) to the list. Tapping a downloaded row plays
 * it through PlaylistController, or drops its database record if the file is gone. The shared
 * flags isDownloaded and isPause choose the text of the mode_play_all button, and that text in
 * turn decides what the button does. "Play all" builds its playlist on a worker thread and hands
 * the results to mHandler.
 */
package com.ralreno.myyule.download;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.myyule.activity.UI_MusicPlayerActivity;
import com.ralreno.myyule.controller.PlaylistController;
import com.ralreno.myyule.data.SongListSongData;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.DownloadSongsHelper;
import com.ralreno.oncon.widget.TitleView;
import com.galdetec.download.services.DownloadData;
import com.galdetec.download.utils.StorageUtils;
import com.galdetec.download.widgets.DownloadListAdapter;
import com.galdetec.download.widgets.ViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppHelper;

/**
 * 下载管理,分为"下载完成" 和"下载中"两个tab
 */
public class DownloadManagerActivity extends BaseActivity {
    private TitleView title;

    private TextView tabLayout_TV;
    private TextView tabLayout_TV_2;
    private ListView download_list;

    private TextView mode_play_all;
    private TextView delete_all;

    /**
     * True while the "downloaded" tab is selected. It sets the mode_play_all label and limits row
     * clicks to that tab.
     */
    private boolean isDownloaded = true;
    /**
     * Index in the downloaded list of the last tapped row, or -1 before any tap, so the next tap
     * can clear that row's highlight first.
     */
    private int position = -1;
    /**
     * Whether downloads were last paused. It is only read on the downloading tab, where it picks
     * between the "pause all" and "start all" labels.
     */
    private boolean isPause;
    private DownloadListAdapter downloadListAdapter;
    private DownloadSongsHelper dsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        // When storage is unusable, only the layout is set: no adapter, listener or receiver
        // exists, and onDestroy must cope with a null receiver.
        if (checkConfig()) {
            initView();
            setValue();
            setListener();
            initReciver();
        }

    }

    public void initContentView() {
        setContentView(R.layout.activity_download_manager);
    }

    private void initView() {
        title = (TitleView) findViewById(R.id.title);
        tabLayout_TV = (TextView) findViewById(R.id.common_title_Tex_1);
        tabLayout_TV_2 = (TextView) findViewById(R.id.common_title_Tex_2);
        title.setTabTitles(getResources().getString(R.string.tab_downloaded), getResources().getString(R.string.tab_downloading));
        download_list = (ListView) findViewById(R.id.download_list);
        mode_play_all = (TextView) findViewById(R.id.mode_play_all);
        delete_all = (TextView) findViewById(R.id.delete_all);
        delete_all.setVisibility(View.VISIBLE);
    }

    private void setValue() {
        // Download records are kept per account, so the helper is keyed by the current username.
        dsHelper = new DownloadSongsHelper(AccountData.getInstance().getUsername());
        tabLayout_TV.setSelected(true);
        tabLayout_TV_2.setSelected(false);
        checkIsDownloaded();
        checkUncompleteTasks();
        // The adapter starts on the "downloaded" type to match the first tab, which was just
        // marked selected.
        downloadListAdapter = new DownloadListAdapter(this, "downloaded");
        queryDownloadedData();
        download_list.setAdapter(downloadListAdapter);
    }

    private void setListener() {
        download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                if (isDownloaded) {
                    if (downloadListAdapter.getDownloadedList() != null && downloadListAdapter.getDownloadedList().size() > 0) {
                        // The old highlight is cleared only when the stored index is still inside
                        // the list and differs from the new tap. Tapping the same row again just
                        // repeats dealClick on it.
                        if (position >= 0 && position < downloadListAdapter.getDownloadedList().size() && itemPosition != position) {
                            // 取消上一次点击
                            dealClick(position, true);
                        }
                        position = itemPosition;
                        dealClick(position, false);// 当前点击要处理的下载项
                    }
                }
            }
        });
    }

    private void initReciver() {
        mReceiver = new DealDownloadReciver();
        IntentFilter intentFilter = new IntentFilter();
        // The action must match the one handleIntent checks, or every broadcast is dropped there.
        intentFilter.addAction("com.galdetec.downloadreciver");
        // DownloadManager sends its states as local broadcasts
        AppHelper.registerReceiverSafely(this, mReceiver, intentFilter);
    }

    /* 广播DealDownloadReciver用于处理下载中的操作 */
    private BroadcastReceiver mReceiver;

    class DealDownloadReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }

        private void handleIntent(Intent intent) {
            if (intent == null || !intent.getAction().equals("com.galdetec.downloadreciver")) {
                return;
            }

            // Commands are integer codes: 0 progress, 1 delete, 2 pause, 7 add, 10 finished. A
            // missing extra gives -1, which matches no case and is ignored.
            int type = intent.getIntExtra("type", -1);
            switch (type) {
            // 下载进度更新
            case 0: {
                DownloadData downloadData = intent.getParcelableExtra("download_data");
                // The row is found through its FileURL tag and rewritten in place through a
                // ViewHolder, so progress updates avoid a full notifyDataSetChanged.
                View taskListItem = download_list.findViewWithTag(downloadData.FileURL);
                ViewHolder viewHolder = new ViewHolder(taskListItem);
                viewHolder.setData(downloadData,intent.getStringExtra("process_speed"),intent.getStringExtra("process_progress"));
            }
                break;
            // 删除
            case 1: {
                DownloadData downloadData = intent.getParcelableExtra("download_data");
                if (downloadData != null) {
                    downloadListAdapter.removeItem(downloadData, false);
                }
            }
                break;
            // 暂停
            case 2: {
                DownloadData downloadData = intent.getParcelableExtra("download_data");
                if (downloadData != null) {
                    // Records the pause and refreshes the label. On the downloaded tab the label
                    // stays "play all", because checkIsDownloaded looks at the tab first.
                    isPause = true;
                    checkIsDownloaded();
                    downloadListAdapter.pauseItem(downloadData.FileURL, "true");
                    downloadListAdapter.notifyDataSetChanged();
                }
            }
                break;
            // 添加下载
            case 7: {
                DownloadData downloadData = intent.getParcelableExtra("download_data");
                // A task added in a stopped state is shown as paused, and it also switches the
                // "pause all / start all" label state to paused.
                boolean isStop = intent.getBooleanExtra("is_paused", false);
                if (isStop) {
                    isPause = true;
                }
                if (downloadData != null) {
                    downloadListAdapter.addItem(downloadData, isStop);
                }
            }
                break;
            // 单个任务下载完成
            case 10: {
                String downloadUrl = intent.getStringExtra("url");

            }
                break;
            }

        }
    }

    /**
     * Highlights (isCancel false) or un-highlights (isCancel true) the row at the given index and
     * stores or clears the clicked URL on the application. It then plays the song if its local
     * file exists; otherwise it removes the stale record and reloads the list.
     */
    private void dealClick(int position, boolean isCancel) {
        final ArrayList<DownloadData> downloadedList = downloadListAdapter.getDownloadedList();
        DownloadData downloadData = downloadedList.get(position);
        View ItemView = download_list.findViewWithTag(downloadData.FileURL);
        // findViewWithTag only finds rows that currently have a view, so for an off-screen item
        // only the application-level click URL is updated.
        ViewHolder viewHolder = ItemView != null ? new ViewHolder(ItemView) : null;
        if (isCancel) {
            if (viewHolder != null) {
                viewHolder.cancelClick();
            }
            MyApplication.getInstance().resetClickURL();
        } else {
            if (viewHolder != null) {
                viewHolder.onItemClick();
            }
            MyApplication.getInstance().setClickURL(downloadData.FileURL);
        }
        File file = new File(downloadData.localPath);
        if (file.exists()) {
            // DownloadData is copied field by field into the player's model: path keeps the remote
            // FileURL and localPath the file on disk.
            SongListSongData md = new SongListSongData();
            md.setNickName(downloadData.FileAuthor);
            md.setLogo(downloadData.FileLogo);
            md.setResId(downloadData.FileSongId);
            md.setTitle(downloadData.FileName);
            md.setPath(downloadData.FileURL);
            md.setIsLocal(downloadData.isLocal);
            md.setLocalPath(downloadData.localPath);
            PlaylistController.play(md);
        } else {
            toastToMessage(getString(R.string.file_was_deleted));
            // The record is deleted by URL and the list re-queried, so the missing song
            // disappears. setType then refreshes the adapter in the downloaded mode.
            dsHelper.del(downloadData.FileURL);
            queryDownloadedData();
            downloadListAdapter.setType("downloaded");
        }
    }

    /**
     * Sets the label: "play all" on the downloaded tab; on the downloading tab "pause all" while
     * running and "start all" once paused.
     */
    private void checkIsDownloaded() {
        if (!isDownloaded) {
            if (!isPause) {
                mode_play_all.setText(getResources().getString(R.string.mode_pause_all));
            } else {
                mode_play_all.setText(getResources().getString(R.string.mode_start_all));
            }
        } else {
            mode_play_all.setText(getResources().getString(R.string.mode_play_all));
        }
    }

    /**
     * Returns true only when an SD card is present and writable. A failure to create the download
     * directory is only logged and still counts as success.
     */
    private boolean checkConfig() {
        boolean returnValue = false;
        if (!StorageUtils.isSDCardPresent()) {
            Toast.makeText(this, R.string.not_found_sdcard, Toast.LENGTH_LONG).show();
        } else if (!StorageUtils.isSdCardWrittenable()) {
            Toast.makeText(this, R.string.sdcard_not_rw, Toast.LENGTH_LONG).show();
        } else {
            try {
                StorageUtils.mkdir();
            } catch (IOException e) {
                e.printStackTrace();
            }
            returnValue = true;
        }
        return returnValue;
    }

    private void checkUncompleteTasks() {
        // The service intent is limited to this app's package, and the "type" extra of 11 selects
        // the command the service should run.
        Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
        intent.setPackage(getPackageName());
        intent.putExtra("type", 11);
        startService(intent);
    }

    /**
     * 查询已下载的歌曲
     */
    private void queryDownloadedData() {
        // The adapter list is cleared before the new results are set, so an empty query leaves an
        // empty list rather than stale rows.
        ArrayList<DownloadData> downloadedList = dsHelper.getSongs("true");
        System.out.println("query ====== " + downloadedList.size());
        downloadListAdapter.clearDownloadedList();
        if (downloadedList != null && downloadedList.size() > 0) {
            downloadListAdapter.setDownloadedList(downloadedList);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.common_title_TV_left:
            finish();
            break;
        case R.id.common_title_Tex_1:
            tabLayout_TV.setSelected(true);
            tabLayout_TV_2.setSelected(false);
            isDownloaded = true;
            checkIsDownloaded();
            // The list is queried again on each return to this tab, so songs that finished or were
            // deleted meanwhile show up correctly.
            queryDownloadedData();
            downloadListAdapter.setType("downloaded");
            break;
        case R.id.common_title_Tex_2:
            tabLayout_TV.setSelected(false);
            tabLayout_TV_2.setSelected(true);
            isDownloaded = false;
            checkIsDownloaded();
            // The downloading tab reloads nothing: the adapter keeps its task list, which the
            // receiver's add, delete and pause broadcasts maintain.
            downloadListAdapter.setType("downloading");
            break;
        case R.id.mode_play_all:
            if (isDownloaded) {
                // 顺序播放所有
                showProgressDialog(R.string.wait, false);
                // Checking the files happens off the main thread; results go back through
                // mHandler. Example: with three songs where the second is missing, one
                // FILE_NOT_EXIST message with arg1 = 1 is sent, then SUCCESS with a two-song list.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (downloadListAdapter.getDownloadedList() != null && downloadListAdapter.getDownloadedList().size() > 0) {
                            ArrayList<SongListSongData> list = new ArrayList<SongListSongData>();
                            final ArrayList<DownloadData> downloadedList = downloadListAdapter.getDownloadedList();
                            for (int i = 0; i < downloadedList.size(); i++) {
                                SongListSongData md = new SongListSongData();
                                File file = new File(downloadedList.get(i).localPath);
                                if (file.exists()) {
                                    md.setNickName(downloadedList.get(i).FileAuthor);
                                    md.setLogo(downloadedList.get(i).FileLogo);
                                    md.setResId(downloadedList.get(i).FileSongId);
                                    md.setTitle(downloadedList.get(i).FileName);
                                    md.setPath(downloadedList.get(i).FileURL);
                                    md.setIsLocal(downloadedList.get(i).isLocal);
                                    md.setLocalPath(downloadedList.get(i).localPath);
                                    list.add(md);
                                } else {
                                    Message msg = Message.obtain();
                                    msg.obj = downloadedList;
                                    msg.arg1 = i;
                                    msg.what = FILE_NOT_EXIST;
                                    mHandler.sendMessage(msg);
                                }
                            }
                            // SUCCESS is sent even when every file was missing. Messages from this
                            // thread reach the handler in order, so the missing-file notices are
                            // handled before playback starts.
                            Message msg = Message.obtain();
                            msg.obj = list;
                            msg.what = SUCCESS;
                            mHandler.sendMessage(msg);
                        } else {
                            // 列表为空时关闭等待框
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                }
                            });
                        }
                    }
                }).start();

            } else {
                // 全部 开始、取消
                ArrayList<HashMap<Integer, String>> list = downloadListAdapter.getList();
                ArrayList<String> urlList = new ArrayList<String>();
                for (HashMap<Integer, String> listMap : list) {
                    urlList.add(listMap.get(0));
                }
                if (downloadListAdapter.getList() != null && downloadListAdapter.getList().size() > 0) {
                    // Which action runs depends on the button's current text, so that text must
                    // stay in step with checkIsDownloaded and the two branches below.
                    if (getResources().getString(R.string.mode_pause_all).equals(mode_play_all.getText().toString())) {
                        isPause = true;
                        mode_play_all.setText(getResources().getString(R.string.mode_start_all));
                        for (int i = 0; i < downloadListAdapter.getList().size(); i++) {
                            ArrayList<HashMap<Integer, String>> downingList = downloadListAdapter.getList();
                            String url = downingList.get(i).get(0);
                            // Each running task is paused by its own type 4 command carrying its
                            // URL, and the row is marked paused in the adapter.
                            Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
                            intent.setPackage(getPackageName());
                            intent.putExtra("type", 4);
                            intent.putExtra("url", url);
                            startService(intent);
                            downloadListAdapter.pauseItem(url, "false");
                            downloadListAdapter.notifyDataSetChanged();
                        }
                    } else if (getResources().getString(R.string.mode_start_all).equals(mode_play_all.getText().toString())) {
                        isPause = false;
                        mode_play_all.setText(getResources().getString(R.string.mode_pause_all));
                        // Resuming passes the whole URL list to StorageUtils.continueAllTask at
                        // once, and the adapter marks every item as running again.
                        StorageUtils.continueAllTask(DownloadManagerActivity.this, urlList);
                        downloadListAdapter.continueAllItem();
                        downloadListAdapter.notifyDataSetChanged();
                    }
                }
            }
            break;
        case R.id.delete_all:
            // The confirmed deletion acts on whichever tab is selected when the user confirms, not
            // on the one shown when the dialog opened.
            deleteDialog = new AlertDialog.Builder(this).setMessage(R.string.confirm_delete_all).setPositiveButton(R.string.fc_message_detele, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                    if (isDownloaded) {
                        // The stored click URL is cleared first so no highlight points at a
                        // deleted song.
                        MyApplication.getInstance().resetClickURL();
                        downloadListAdapter.deleteAllDownloaded();
                    } else {
                        downloadListAdapter.deleteAllTask();
                    }
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.dismiss();
                }
            }).create();

            deleteDialog.show();
            break;
        }
    }

    private AlertDialog deleteDialog;

    /**
     * The what fields set in the "play all" thread: FILE_NOT_EXIST for a missing file and SUCCESS
     * for the playlist.
     */
    public static final int FILE_NOT_EXIST = 0;
    public static final int SUCCESS = 1;

    /**
     * The Handler is created along with the activity on the main thread, so its messages are
     * handled on the main thread, where toasts, dialogs and starting activities are allowed.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case FILE_NOT_EXIST:
                ArrayList<DownloadData> downloadedList = (ArrayList<DownloadData>) msg.obj;
                int index = msg.arg1;
                toastToMessage(downloadedList.get(index).FileName + getString(R.string.file_was_deleted_2));
                // Only the database record is removed here. The adapter list is not re-queried,
                // since a SUCCESS message follows and this activity then finishes.
                dsHelper.del(downloadedList.get(index).FileURL);
                break;
            case SUCCESS:
                ArrayList<SongListSongData> list = (ArrayList<SongListSongData>) msg.obj;
                // Plays the collected songs, closes the wait dialog, opens the player screen and
                // finishes this activity.
                PlaylistController.play(list);
                hideProgressDialog();
                Intent intent = new Intent(DownloadManagerActivity.this, UI_MusicPlayerActivity.class);
                startActivity(intent);
                finish();
                break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        // 存储卡不可用时未注册广播
        if (mReceiver != null) {
            AppHelper.unregisterReceiverSafely(this, mReceiver);
        }
        super.onDestroy();
    }

}
