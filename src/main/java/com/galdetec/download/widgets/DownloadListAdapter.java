/*
 * Backs one list view with two lists, and the type string picks which one is shown. Rows still in
 * progress are string maps keyed by ViewHolder's KEY_ constants, and finished items are
 * DownloadData objects. getCount, getItem and getView all read the list that type selects, so
 * setType switches the display. Rows are found by URL. Row buttons send this app's download
 * service an intent with an integer type code and the URL, then update the local rows. Deletes
 * also remove the file under StorageUtils.FILE_ROOT whose name comes from the list entry. Only
 * some mutators call notifyDataSetChanged themselves: pause, continue, clear, setDownloadedList
 * and removeDownloadedItem leave that to the caller.
 */
package com.galdetec.download.widgets;

import static com.galdetec.download.widgets.ViewHolder.KEY_FILE_IS_ERROR;
import static com.galdetec.download.widgets.ViewHolder.KEY_FILE_NAME;
import static com.galdetec.download.widgets.ViewHolder.KEY_IS_PAUSED;
import static com.galdetec.download.widgets.ViewHolder.KEY_SPEED;
import static com.galdetec.download.widgets.ViewHolder.KEY_URL;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.db.DownloadSongsHelper;
import com.galdetec.download.services.DownloadData;
import com.galdetec.download.utils.NetworkUtils;
import com.galdetec.download.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadListAdapter extends BaseAdapter {
    public static final String TYPE_DOWNLOADING = "downloading";//正在下载列表
    public static final String TYPE_DOWNLOADED = "downloaded";//已经下载列表
    private Context mContext;
    /**
     * Any value other than TYPE_DOWNLOADING makes getCount and getItem use downloadedList. getView
     * draws nothing for a value that matches neither constant.
     */
    private String type;
    /**
     * Holds the most recent confirm dialog, and each delete tap replaces it with a new one.
     */
    private AlertDialog deleteDialog;

    /**
     * Values are all strings, so boolean flags are stored as "true" or "false" and parsed again in
     * ViewHolder.setData.
     */
    private ArrayList<HashMap<Integer, String>> dataList;//正在下载列表
    private ArrayList<DownloadData> downloadedList;//已经下载列表

    /**
     * Built for the current account's username, and shared by the bulk deletes and the per-row
     * delete dialog.
     */
    private DownloadSongsHelper dsHelper;

    public DownloadListAdapter(Context context, String type) {
        mContext = context;
        this.type = type;
        dataList = new ArrayList<HashMap<Integer, String>>();
        downloadedList = new ArrayList<DownloadData>();
        dsHelper = new DownloadSongsHelper(AccountData.getInstance().getUsername());
    }

    @Override
    public int getCount() {
        return TYPE_DOWNLOADING.equals(type) ? dataList.size() : downloadedList.size();
    }

    @Override
    public Object getItem(int position) {
        return TYPE_DOWNLOADING.equals(type) ? dataList.get(position) : downloadedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so a row's id shifts when an earlier row is removed.
        return TYPE_DOWNLOADING.equals(type) ? position : position;
    }

    /**
     * 设置列表类型
     */
    public void setType(String type) {
        this.type = type;
        // The notify makes the list view redraw from the other list at once.
        notifyDataSetChanged();
    }

    public void addItem(DownloadData downloadData) {
        // Adds the row as running, not paused.
        addItem(downloadData, false);
    }

    public ArrayList<HashMap<Integer, String>> getList() {
        // Returns the adapter's own list, so callers who change it must notify the adapter
        // themselves.
        return dataList;
    }

    /**
     * 设置已经下载列表
     */
    public void setDownloadedList(ArrayList<DownloadData> downloadedList) {
        // Stores the given list itself and does not notify, so later adds and deletes act on the
        // caller's list.
        this.downloadedList = downloadedList;
    }

    /**
     * 获取已经下载列表
     */
    public ArrayList<DownloadData> getDownloadedList() {
        return downloadedList;
    }

    public void addItem(DownloadData downloadData, boolean isPause) {
        // Speed and progress start as null, so setData shows the waiting text and 0 progress until
        // an update arrives. The pause flag becomes the string "true" or "false" through
        // concatenation, and the error flag starts as "false".
        HashMap<Integer, String> map = ViewHolder.getItemDataMap(downloadData, null, null, isPause + "", "false");
        // A row counts as present when its URL matches, whatever its other values are.
        boolean exists = false;
        for (HashMap<Integer, String> item : dataList) {
            if (item.get(KEY_URL).equals(map.get(KEY_URL))) {
                exists = true;
            }
        }
        // A duplicate URL leaves the list unchanged, but the adapter is still notified.
        if (!exists) {
            dataList.add(map);
        }
        notifyDataSetChanged();
    }

    /**
     * Called with the outcome of a download. The matching in-progress row is dropped, and when
     * isError is false the DownloadData is appended to downloadedList, which moves a finished
     * download into the downloaded tab.
     */
    public void removeItem(DownloadData downloadData, boolean isError) {
        for (int i = 0; i < dataList.size(); i++) {
            String url = dataList.get(i).get(KEY_URL);
            if (url.equals(downloadData.FileURL)) {
                dataList.remove(i);
                if (!isError) {//下载完成,加入已经下载列表
                    downloadedList.add(downloadData);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 删除正在下载任务
     */
    public void removeItem(String download_url) {
        // Only drops the local row. The delete dialog removes the partial file and sends the
        // service intent before it calls this.
        for (int i = 0; i < dataList.size(); i++) {
            String url = dataList.get(i).get(KEY_URL);
            if (url.equals(download_url)) {
                dataList.remove(i);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Does not notify. deleteAllTask calls notifyDataSetChanged right after using it.
     */
    public void clearList() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    public void clearDownloadedList() {
        if (downloadedList != null) {
            downloadedList.clear();
        }
    }

    /**
     * 删除所有正在下载任务
     */
    public void deleteAllTask() {
        dsHelper.delDownloading();
        for (int i = 0; i < dataList.size(); i++) {
            String download_url = dataList.get(i).get(KEY_URL);
            // The partial file name is the row's file name plus ".download". For example, a row
            // named "Song" maps to FILE_ROOT + "Song.download". The name is looked up by URL in
            // dataList, which must therefore still be filled here.
            File file = new File(StorageUtils.FILE_ROOT + getDownloadingItemName(download_url) + ".download");
            System.out.println(file.getName());
            if (file.exists()) {
                System.out.println("success");
                file.delete();
            }
            // Each row gets its own service start carrying its URL. Setting the package makes the
            // intent explicit, which startService requires from Android 5.0 on.
            Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("type", 5);//删除任务
            intent.putExtra("url", download_url);
            mContext.startService(intent);
        }
        // The list is cleared only after the loop, because the loop reads each file name back from
        // it.
        clearList();
        notifyDataSetChanged();
    }

    /**
     * 删除所有已经下载任务
     */
    public void deleteAllDownloaded() {
        dsHelper.delDownloaded();
        for (int i = 0; i < downloadedList.size(); i++) {
            // A finished file is named FileName plus the suffix taken from its URL. The name is
            // found by URL through getDownloadedItemName, so it comes from the first item with
            // that URL.
            File file = new File(StorageUtils.FILE_ROOT + getDownloadedItemName(downloadedList.get(i).FileURL) + NetworkUtils.getFileSuffixFromUrl(downloadedList.get(i).FileURL));
            if (file.exists()) {
                file.delete();
            }
        }
        // Cleared after the loop for the same reason: the loop looks names up in this list.
        clearDownloadedList();
        notifyDataSetChanged();
    }

    /**
     * 获取已经下载的歌曲名
     */
    public String getDownloadedItemName(String download_url) {
        // Linear search where the first match wins. It returns "" when no item has the URL, and
        // the callers then build a path from the suffix alone.
        for (int i = 0; i < downloadedList.size(); i++) {
            String url = downloadedList.get(i).FileURL;
            if (url.equals(download_url)) {
                return downloadedList.get(i).FileName;
            }
        }
        return "";
    }

    /**
     * 获取正在下载的歌曲名
     */
    public String getDownloadingItemName(String download_url) {
        // Same search over the in-progress rows, reading KEY_FILE_NAME from the first matching
        // map.
        for (int i = 0; i < dataList.size(); i++) {
            String url = dataList.get(i).get(KEY_URL);
            if (url.equals(download_url)) {
                return dataList.get(i).get(KEY_FILE_NAME);
            }
        }
        return "";
    }

    /**
     * 删除已经下载任务
     */
    public void removeDownloadedItem(String download_url) {
        // Does not notify. The delete dialog calls notifyDataSetChanged right after.
        for (int i = 0; i < downloadedList.size(); i++) {
            String url = downloadedList.get(i).FileURL;
            if (url.equals(download_url)) {
                downloadedList.remove(i);
            }
        }
    }

    /**
     * Only marks every row as paused. It sends no service intent and does not notify.
     */
    public void pauseAllItem() {
        for (int i = 0; i < dataList.size(); i++) {
            HashMap<Integer, String> map = dataList.get(i);
            map.put(KEY_IS_PAUSED, "true");//保存当前的暂停状态
        }
    }

    /**
     * isError is stored as given. setData treats only "true" (ignoring case) as an error, and an
     * error outranks pause in the display.
     */
    public void pauseItem(String url, String isError) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).get(KEY_URL).equals(url)) {
                HashMap<Integer, String> map = dataList.get(i);
                map.put(KEY_IS_PAUSED, "true");//保存当前的暂停状态
                map.put(KEY_FILE_IS_ERROR, isError);//保存当前的错误
            }
        }
    }

    /**
     * Clearing speed makes every row show the waiting text until the service reports new numbers.
     */
    public void continueAllItem() {
        for (int i = 0; i < dataList.size(); i++) {
            HashMap<Integer, String> map = dataList.get(i);
            map.put(KEY_IS_PAUSED, "false");//保存当前的暂停状态
            map.put(KEY_FILE_IS_ERROR, "false");//保存当前的错误
            map.put(KEY_SPEED, null);//清空当前的速度
        }
    }

    /**
     * Same reset as continueAllItem, for the first row that matches the URL and any later ones.
     */
    public void continueItem(String url) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).get(KEY_URL).equals(url)) {
                HashMap<Integer, String> map = dataList.get(i);
                map.put(KEY_IS_PAUSED, "false");//保存当前的暂停状态
                map.put(KEY_FILE_IS_ERROR, "false");//保存当前的错误
                map.put(KEY_SPEED, null);//清空当前的速度
            }
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A recycled row view is reused as is. A new one is inflated without a parent.
            view = LayoutInflater.from(mContext).inflate(R.layout.download_list_item, null);
        }
        // A fresh holder is built on every call and rebinds the child views. The view's tag holds
        // the URL, not the holder.
        ViewHolder viewHolder = new ViewHolder(view);
        if (TYPE_DOWNLOADING.equals(type)) {//正在下载列表
            viewHolder.downloading();
            if (dataList != null && dataList.size() > 0) {
                HashMap<Integer, String> map = dataList.get(i);
                String url = map.get(KEY_URL);
                view.setTag(url);

                // Clears any "playing" highlight, because a recycled view may have been drawn by
                // the downloaded branch.
                viewHolder.cancelClick();
                viewHolder.setData(map);
                // All three buttons share one listener class, which branches on the clicked view's
                // id.
                viewHolder.contiLayout.setOnClickListener(new DownloadBtnListener(url, viewHolder));
                viewHolder.pauseButton.setOnClickListener(new DownloadBtnListener(url, viewHolder));
                viewHolder.deleteButton.setOnClickListener(new DownloadBtnListener(url, viewHolder));
            }
        } else if (TYPE_DOWNLOADED.equals(type)) {//已经下载列表
            viewHolder.downloaded();
            if (downloadedList != null && downloadedList.size() > 0) {
                DownloadData downloadData = downloadedList.get(i);
                String url = downloadData.FileURL;
                view.setTag(url);
                viewHolder.setDownloadedData(downloadData);
                viewHolder.deleteButton.setOnClickListener(new DownloadBtnListener(url, viewHolder));
            } else {
                Toast.makeText(mContext, R.string.no_downloaded, Toast.LENGTH_LONG).show();
            }
        }
        return view;
    }

    /**
     * Each listener is bound to one row's URL. For delete, the work is deferred to the confirm
     * dialog.
     */
    private class DownloadBtnListener implements View.OnClickListener {
        private String url;
        private ViewHolder mViewHolder;
        private boolean isCheck;

        public DownloadBtnListener(String url, ViewHolder mViewHolder) {
            this.url = url;
            this.mViewHolder = mViewHolder;
        }

        @Override
        public void onClick(View v) {
            // Built on every click. Continue and pause send it at once, and delete sends it from
            // the dialog only for an in-progress row.
            Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
            intent.setPackage(mContext.getPackageName());
            switch (v.getId()) {
                case R.id.continue_layout:
                    intent.putExtra("type", 6);//重新开始下载
                    intent.putExtra("url", url);
                    mContext.startService(intent);
                    // The local flags are reset right after the service request, so the row shows
                    // progress again without waiting for the service.
                    continueItem(url);
                    notifyDataSetChanged();
                    break;
                case R.id.btn_pause:
                    intent.putExtra("type", 4);//暂停下载
                    intent.putExtra("url", url);
                    mContext.startService(intent);
                    // A user pause always passes "false", so the row shows the continue look
                    // rather than the failed look.
                    pauseItem(url, "false");
                    notifyDataSetChanged();
                    break;
                case R.id.btn_delete:
                    deleteDialog = new AlertDialog.Builder(mContext).setMessage(
                            R.string.confirm_delete).setPositiveButton(
                            R.string.fc_message_detele,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The database entry for the URL is removed whichever list is
                                    // showing.
                                    dialog.dismiss();
                                    dsHelper.del(url);//删除DB中保存的下载信息
                                    // Uses the adapter's type when the user confirms, not when the
                                    // dialog was opened.
                                    if (TYPE_DOWNLOADED.equals(type)) {
                                        if(url.equals(MyApplication.getInstance().getClickURL())){//正在播放的文件删除了，重置当前播放项
                                            MyApplication.getInstance().resetClickURL();
                                        }
                                        // The file name must be read before removeDownloadedItem
                                        // runs, because afterwards the lookup returns "".
                                        File file = new File(StorageUtils.FILE_ROOT + getDownloadedItemName(url) + NetworkUtils.getFileSuffixFromUrl(url));//删除已经下载的
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                        removeDownloadedItem(url);//从已经下载列表中去除当前的url
                                        notifyDataSetChanged();
                                    } else {
                                        // Same order is needed here: the name is read from
                                        // dataList before removeItem drops the row.
                                        File file = new File(StorageUtils.FILE_ROOT + getDownloadingItemName(url) + ".download");//删除正在下载的
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                        intent.putExtra("type", 5);//删除任务
                                        intent.putExtra("url", url);
                                        mContext.startService(intent);
                                        // No separate notify is needed, because removeItem(String)
                                        // notifies when it drops a row.
                                        removeItem(url);//从正在下载列表中清除当前下载任务
                                    }
                                }
                            }).setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    deleteDialog.show();
                    break;
            }
        }
    }
}
