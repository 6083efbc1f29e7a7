/*
 * Lets the user browse external storage and pick one file, whose path goes back to the caller in
 * the "path" extra with RESULT_OK. Entering a directory or going up sets currentPath and posts a
 * message to the handler. The handler shows the path in the label, reloads fileItems in place and
 * refreshes the adapter. When going up, the label text serves as the current directory, and going
 * up from the storage root closes the screen instead.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.FileListAdapter;
import unnamed.FileListAdapter.FileType;
import unnamed.FileUtil;

public class FileSelectActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Read once when the class loads. It is both the starting directory and the level at which
     * going up finishes the screen.
     */
    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public String currentPath;

    public ListView fileList;
    public FileListAdapter fileAdapter;
    public TextView pathView;
    /**
     * One map per entry, with keys "name", "path" and "type". The adapter holds this list, so
     * loadFiles refills it rather than replacing it.
     */
    public ArrayList<HashMap<String, Object> > fileItems = new ArrayList<HashMap<String, Object> >();

    /**
     * Created along with the activity on the main thread, so directory reloads run there.
     */
    public FileSelectHandler handler = new FileSelectHandler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_title_TV_left:
        case R.id.app_im_file_select_path_bak:
            // 返回上一目录, 如果是根目录则返回上一页
            String text = pathView.getText().toString();
            if (!text.equalsIgnoreCase(rootPath)) {
                // The parent is taken from the label, not from currentPath. For example, a label
                // of rootPath + "/Download" yields rootPath, and the next back press then
                // finishes. The root comparison ignores case.
                File ap = (new File(pathView.getText().toString())).getParentFile();
                currentPath = ap.getAbsolutePath();
                handler.sendEmptyMessage(1);
            } else {
                finish();
            }
            break;
        case R.id.common_title_TV_right:
            // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
            finish();
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.app_im_file_select);
        pathView = (TextView)findViewById(R.id.app_im_file_select_path);
        pathView.setText(rootPath);
        fileList = (ListView)findViewById(R.id.app_im_file_select_list);
        currentPath = rootPath;
        // Files are loaded before the adapter is built, so the first draw already shows the root
        // listing.
        loadFiles();
        fileAdapter = new FileListAdapter(this, fileItems);
        fileList.setAdapter(fileAdapter);
        fileList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (fileItems == null || fileItems.size() <= position) {
            return;
        }
        // Type markers are enum constants, so an identity comparison is enough. Entries of neither
        // type do nothing.
        if (fileItems.get(position).get("type") == FileType.DIR) {
            currentPath = (String)fileItems.get(position).get("path");
            handler.sendEmptyMessage(2);
        } else if (fileItems.get(position).get("type") == FileType.FILE) {
            Intent intent = new Intent();
            intent.putExtra("path", (String)fileItems.get(position).get("path"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 
     * 加载文件夹内容
     */
    public final void loadFiles() {
        File[] files = null;
        try {
            // An exception or a null array leaves fileItems untouched and shows a read-error
            // toast, so the previous listing stays on screen.
            files = FileUtil.listFiles(new File(currentPath));
        } catch (Throwable e) {
            Log.error(e);
        }
        if (files == null) {
            toastToMessage(R.string.sd_card_read_err);
        } else {
            ArrayList<HashMap<String, Object> > dirs = new ArrayList<HashMap<String, Object> >();
            ArrayList<HashMap<String, Object> > fs = new ArrayList<HashMap<String, Object> >();
            for (File file : files) {
                // A directory is listed only when its own contents can be listed. Entries that are
                // neither directories nor regular files are skipped.
                if (file.isDirectory() && file.listFiles() != null) {
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("name", file.getName());
                    item.put("path", file.getPath());
                    item.put("type", FileType.DIR);
                    dirs.add(item);
                } else if (file.isFile()){
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("name", file.getName());
                    item.put("path", file.getPath());
                    item.put("type", FileType.FILE);
                    fs.add(item);
                }
            }
            fileItems.clear();
            // Directories come first and files after, each group in the order FileUtil.listFiles
            // returned.
            fileItems.addAll(dirs);
            fileItems.addAll(fs);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回上一目录, 如果是根目录则返回上一页
            String text = pathView.getText().toString();
            if (!text.equalsIgnoreCase(rootPath)) {
                File ap = (new File(pathView.getText().toString())).getParentFile();
                currentPath = ap.getAbsolutePath();
                handler.sendEmptyMessage(1);
            } else {
                finish();
            }
            // Consuming the back key stops the default back handling, so the key walks up one
            // directory instead of closing the screen.
            return true;
        }
        return false;
    }

    public class FileSelectHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // What 1 (going up) and 2 (entering a directory) do the same work.
            switch (msg.what) {
                case 1:
                    pathView.setText(currentPath);
                    loadFiles();
                    fileAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    pathView.setText(currentPath);
                    loadFiles();
                    fileAdapter.notifyDataSetChanged();
                    break;
    
            }
            super.handleMessage(msg);
        }
    }
}
