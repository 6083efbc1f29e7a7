/*
 * Uploads the stored report files for one report code, at most once per that code's interval. It
 * reads the code's last upload time from shared preferences and returns early, without calling
 * back, while the interval has not passed. It then walks the code's subdirectory of the upload
 * base dir, deletes empty or expired files, zips .txt files and uploads the rest. Finally it saves
 * the current time and passes a result code and the uploaded names to the callback. The result is
 * 0 if any upload succeeded, 1 if all tried uploads failed, -1 if no file was tried and 2 if the
 * directory could not be listed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AnalyticsUploadTask extends PrioritizedTask {

    public Context context;
    public ReportType config;
    public UploadCallback callback;

    public AnalyticsUploadTask(Context context, ReportType config, UploadCallback uploadCallback) {
        this.context = context;
        this.config = config;
        this.callback = uploadCallback;
    }

    @Override
    public void execute() {
        // 1. 执行上传文件逻辑
        if (ErrorReporter.context == null) return;
        // Collects the names of files that uploaded, using the .zip name for converted files; this
        // list is what the callback receives.
        ArrayList<String> arrayList = new ArrayList<>();
        // Timestamps are read and written through ErrorReporter.context, while the directory below
        // is resolved from this task's own context.
        SharedPreferences sp = ErrorReporter.context.getSharedPreferences("ralreno_analytics", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        
        long intervalTime = 0;
        long lastUploadTime = 0;
        
        // 判断是否超过上传频率
        switch (config.code) {
            case 1:
                intervalTime = AnalyticsConfig.intervalTime1;
                lastUploadTime = sp.getLong("LAST_UPLOAD_TIME_1", 0);
                break;
            case 2:
                intervalTime = AnalyticsConfig.intervalTime2;
                lastUploadTime = sp.getLong("LAST_UPLOAD_TIME_2", 0);
                break;
            case 3:
                intervalTime = AnalyticsConfig.intervalTime3;
                lastUploadTime = sp.getLong("LAST_UPLOAD_TIME_3", 0);
                break;
            case 4:
                intervalTime = AnalyticsConfig.intervalTime4;
                lastUploadTime = sp.getLong("LAST_UPLOAD_TIME_4", 0);
                break;
            case 5:
                intervalTime = AnalyticsConfig.intervalTime5;
                lastUploadTime = sp.getLong("LAST_UPLOAD_TIME_5", 0);
                break;
        }
        // A code outside 1 to 5 leaves both values at 0, so this check never blocks and no time is
        // saved later. Example: with an interval of 600000 ms and a last upload 200000 ms ago,
        // 200000 < 600000 and the task returns.
        if (System.currentTimeMillis() - lastUploadTime < intervalTime) {
            return;
        }

        String baseDir = UploadFileHelper.getBaseDir(context) + File.separator + this.config.code + File.separator;
        File dir = new File(baseDir);
        int result = -1;
        String[] list;
        // File.list returns null when the path is not a directory or cannot be read, which leads
        // to result 2.
        if ((list = dir.list()) != null) {
            for (String filename : list) {
                String filePath = baseDir + filename;
                File file = new File(filePath);
                if (file.exists()) {
                    if (file.length() > 0) {
                        // Files older than the retention time, like the empty files handled below,
                        // are deleted without being uploaded.
                        if (System.currentTimeMillis() - file.lastModified() < AnalyticsConfig.retentionTime) {
                            if (filename.endsWith(".txt")) {
                                try {
                                    // Swaps the last three characters, so log.txt becomes log.zip.
                                    // If zipping throws, the .txt file is neither deleted nor
                                    // renamed and is uploaded under its own name.
                                    String newfilePath = filePath.substring(0, filePath.length() - 3) + "zip";
                                    GeneralUtils.zipPath(filePath, newfilePath);
                                    UploadFileHelper.deleteFile(filePath);
                                    filename = filename.substring(0, filename.length() - 3) + "zip";
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (UploadFileHelper.uploadFile(context, baseDir, filename)) {
                                arrayList.add(filename);
                                // Once any upload succeeds the result stays 0; a failure only sets
                                // 1 while no earlier file has succeeded.
                                result = 0;
                            } else if (result == -1) {
                                result = 1;
                            }
                        } else {
                            UploadFileHelper.deleteFile(filePath);
                        }
                    } else {
                        UploadFileHelper.deleteFile(filePath);
                    }
                }
            }

            // 记录上次上传时间
            switch (config.code) {
                // The time is saved whenever the directory was listed, even if nothing was
                // uploaded, so the next run waits a full interval.
                case 5:
                    edit.putLong("LAST_UPLOAD_TIME_5", System.currentTimeMillis());
                    edit.apply();
                    break;
                case 4:
                    edit.putLong("LAST_UPLOAD_TIME_4", System.currentTimeMillis());
                    edit.apply();
                    break;
                case 3:
                    edit.putLong("LAST_UPLOAD_TIME_3", System.currentTimeMillis());
                    edit.apply();
                    break;
                case 2:
                    edit.putLong("LAST_UPLOAD_TIME_2", System.currentTimeMillis());
                    edit.apply();
                    break;
                case 1:
                    edit.putLong("LAST_UPLOAD_TIME_1", System.currentTimeMillis());
                    edit.apply();
                    break;
            }
        } else {
            // No upload time is saved in this case, so the next run is not held back by the
            // interval.
            result = 2;
        }

        // 2. 执行上传结果回调函数
        if (callback != null) {callback.afterUpload(result, arrayList);}
    }
}
