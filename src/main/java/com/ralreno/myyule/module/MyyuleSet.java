/*
 * Lets Weex pages measure and clear one cache folder and switch a do-not-disturb preference. The
 * constructor builds the folder path once from the root path, the package name and "myyule".
 * getAppCacheCallBack sizes that folder with the recursive getFileSize, and cleanAppCacheCallBack
 * deletes it through delFolder and delAllFile; both reply through the JSCallback. setNotice reads
 * and writes the isOpenDisturbModel flag in the application's preferences.
 */
package com.ralreno.myyule.module;

import android.content.SharedPreferences;

import com.ralreno.myyule.application.MyyuleApplication;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;

import unnamed.BaseJsonArray;
import unnamed.JsonObject;
import unnamed.StringBuildUtils;

public class MyyuleSet extends WXModule {


    /**
     * Ends with a separator, so delAllFile joins child names to it directly without adding
     * another.
     */
    public String path;

    public MyyuleSet() {
        StringBuilder builder = new StringBuilder();
        StringBuildUtils.appendRootPath(builder);
        path = builder.append(File.separator).append(MyyuleApplication.instance.getPackageName()).append(File.separator)
                .append("myyule").append(File.separator).toString();
    }


    @JSMethod(uiThread = false)
    public void cleanAppCacheCallBack(JSCallback callback) {
        JsonObject result = new JsonObject();
        try {
            // A size of 0 or less means there is nothing to delete and is reported as success
            // (status 1). An exception, such as a folder that cannot be listed, is also reported
            // as status 1.
            long sum = getFileSize(new File(path));
            if (sum <= 0) {
                result.map.put("status", "1");
            } else {
                // Status 0 appears only when delFolder could not remove the top folder itself.
                boolean isDeleted = delFolder(path);
                if (isDeleted) {
                    result.map.put("status", "1");
                } else {
                    result.map.put("status", "0");
                }
            }
            callback.invoke(result);
        } catch (Exception e) {
            e.printStackTrace();
            result.map.put("status", "1");
            callback.invoke(result);
        }
    }

    /*
     * 取得缓存数据大小
     */
    @JSMethod(uiThread = false)
    public void getAppCacheCallBack(JSCallback callback)
    {
        long sum=0;
        File f = new File(path);
        try {
            // If the folder cannot be listed, the exception leaves sum at 0, so the page sees a
            // cache of "0" bytes.
            sum = getFileSize(f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cache = String.valueOf(sum);
        JsonObject result = new JsonObject();
        result.map.put("cache",cache);
        callback.invoke(result);
    }

    @JSMethod(uiThread = false)
    public JsonObject setNotice(String params)
    {
        boolean isOpen  = false;
        JsonObject jsonObject = BaseJsonArray.parseObject(params);
        String model = jsonObject.getString("model");
        JsonObject jsonObject2 = new JsonObject();
        // The stored flag and the reported model are opposites. Model "on" stores false and
        // replies "off"; any other non-empty model stores true and replies "on". With no model the
        // flag is only read; for example, a stored true replies "off". Status is always "1".
        if(MyyuleApplication.instance.prefHelper.isDisturbModelOpen())
        {
            isOpen = true;
        }
        if(model!=null && model.length()!=0)
        {
            if(model.equals("on"))
            {
                isOpen = false;
                jsonObject2.map.put("status", "1");
                jsonObject2.map.put("model", "off");

            }else{
                isOpen = true;
                jsonObject2.map.put("status", "1");
                jsonObject2.map.put("model", "on");

            }
            SharedPreferences.Editor editor =MyyuleApplication.instance.prefHelper.prefs.edit();
            editor.putBoolean("isOpenDisturbModel", isOpen);
            // commit writes synchronously, so the flag is saved before the reply returns.
            editor.commit();
            return jsonObject2;
        }else{
            if(isOpen)
            {
                jsonObject2.map.put("status", "1");
                jsonObject2.map.put("model", "off");

            }else{
                jsonObject2.map.put("status", "1");
                jsonObject2.map.put("model", "on");
            }
            return jsonObject2;
        }
    }


    /*
     * 取得文件夹大小
     */
    private long getFileSize(File f) throws Exception
    {
        long size = 0;
        // listFiles returns null for a path that is not a readable folder. Reading its length then
        // throws, and both callers catch that.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++)
        {
            if (flist[i].isDirectory())
            {
                size = size + getFileSize(flist[i]);
            } else
            {
                size = size + flist[i].length();
            }
        }
        return size;
    }
    /*
     * 从手机缓存目录中删除一个文件夹
     */

    private boolean delFolder(String folderPath)
    {
        try
        {
            // Children must be removed first because File.delete fails on a non-empty folder. The
            // return value reflects only the deletion of the top folder.
            delAllFile(folderPath);
            // 删除空文件夹
            File myFilePath =new File(folderPath.toString());
            return myFilePath.delete();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 先删除文件夹里面的所有文件夹和文件
     *
     * @param path
     *            文件夹完整绝对路径
     */
    private boolean delAllFile(String path)
    {
        boolean result=false;
        File file = new File(path);
        if (!file.exists())
        {
            return result;
        }
        if (!file.isDirectory())
        {
            return result;
        }
        // result becomes true only when at least one subfolder is found; plain files alone leave
        // it false. delFolder does not use this value.
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++)
        {
            if (path.endsWith(File.separator))
            {
                temp = new File(StringBuildUtils.newBuilder(path).append(tempList[i]).toString());
            } else
            {
                temp = new File(StringBuildUtils.newBuilder(path).append(File.separator).append(tempList[i]).toString());
            }
            if (temp.isFile())
            {
                temp.delete();
            }
            if (temp.isDirectory())
            {
                // Each subfolder is emptied here and then removed through delFolder, which empties
                // it once more before deleting it.
                delAllFile(StringBuildUtils.newBuilderOfPair(path, "/").append(tempList[i]).toString());
                delFolder(StringBuildUtils.newBuilderOfPair(path, "/").append(tempList[i]).toString());// 再删除空文件夹
                result = true;
            }
        }
        return result;
    }

}
