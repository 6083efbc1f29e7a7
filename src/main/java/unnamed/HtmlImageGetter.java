/*
 * Supplies images for Html.fromHtml text. For an image URL it returns a placeholder at once and
 * starts a background task. That task loads the picture from a local cache folder when present, or
 * else downloads it and stores it there. The task then fills the placeholder and re-sets the
 * TextView's text so it lays out again. Sources of digits only are drawable resource ids, sized to
 * 14 dp when compact or 28 dp otherwise. An empty source, or any other source, gives no image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;
import com.ralreno.oncon.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HtmlImageGetter implements Html.ImageGetter
{

    public Context context;
    public TextView textView;
    public boolean compact;

    public HtmlImageGetter(Context context)
    {
        this.context = context;
    }

    public HtmlImageGetter(Context context, TextView textView, boolean compact)
    {
        this.context = context;
        this.textView = textView;
        this.compact = compact;
    }

    @Override
    public Drawable getDrawable(String source)
    {
        if (TextUtils.isEmpty(source))
        {
            return null;
        }

        if (BaseStringUtils.isImageUrl(source))
        {
            // 先返回占位图，异步下载完成后再刷新
            PlaceholderDrawable emojiDrawable = new PlaceholderDrawable(context);

            DownloadImageTask downloadImageTask = new DownloadImageTask(emojiDrawable);
            // Only the text before the first '$' is used: "abc.jpg$200" fetches "abc.jpg". The
            // task loads whatever ApiClient5.getDownloadUrl returns for that text.
            downloadImageTask.execute(ApiClient5.getDownloadUrl( source.split("\\$")[0]));
            
            return emojiDrawable;
        }
        // 纯数字视为本地资源 id
        else if (android.text.TextUtils.isDigitsOnly(source))
        {
            int imageResId = Integer.parseInt(source);

            Drawable img = MyApplication.instance.getResources().getDrawable(imageResId);
            if (compact)
            {
                // The image span draws a drawable only within its bounds, so a resource image must
                // be sized here; dpToPx converts the dp sizes to pixels for the current screen.
                img.setBounds(0, 0, GeneralUtils.dpToPx(MyApplication.instance, 14.0F), GeneralUtils.dpToPx(MyApplication.instance, 14.0F));
            }
            else
            {
                img.setBounds(0, 0, GeneralUtils.dpToPx(MyApplication.instance, 28.0F), GeneralUtils.dpToPx(MyApplication.instance, 28.0F));
            }
            
            return img;
        }

        return null;
    }

    public class DownloadImageTask extends AsyncTask<String, Void, Drawable>
    {

        public PlaceholderDrawable holder;

        public DownloadImageTask(PlaceholderDrawable one)
        {
            holder = one;
        }

        @Override
        public Drawable doInBackground(String... params)
        {
            String urlstring = params[0];
            
            // Stripping the download base leaves the remote path, which is placed under the cache
            // folder's group1/M00 subfolder, so one URL always maps to one cache file.
            urlstring = urlstring.replace(FastdfsHttp.DOWNLOAD_URL, "");
            String path = IMDataDB.FILE_TEMP_DIC + "/group1/M00/" + urlstring;
            Drawable drawable = null;
            try
            {
                File file = new File(path);
                // Checking the canonical path keeps a path with ".." segments from landing outside
                // the cache folder; such an image is still downloaded, but it is neither read from
                // nor written to the cache.
                boolean cacheable = isInsideDir(new File(IMDataDB.FILE_TEMP_DIC + "/group1/M00/"), file);
                if (cacheable && file.exists())
                {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    drawable = new BitmapDrawable(bitmap);
                }
                else
                {
                    InputStream in = new URL(params[0]).openStream();
                    try
                    {
                        drawable = Drawable.createFromStream(in, "");
                    }
                    finally
                    {
                        in.close();
                    }
                    if (cacheable)
                    {
                        // The cached copy is re-encoded as JPEG at quality 100, whatever the
                        // downloaded format was.
                        saveBitmap(drawable, path);
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure here, whether a bad URL, an I/O error or a failed decode, gives
                // null, and onPostExecute then leaves the placeholder as it was.
                return null;
            }

            // The drawable is resized here, before onPostExecute copies its bounds onto the
            // placeholder.
            PlaceholderDrawable.scaleToFit(drawable, context);
            return drawable;
        }

        @Override
        public void onPostExecute(Drawable result)
        {

            if (result != null)
            {
                holder.drawable = result;

                holder.setBounds( result.getBounds());
                // Setting the same text again makes the TextView measure and draw anew, so the
                // placeholder's new drawable and bounds show up.
                textView.setText(textView.getText());
            }
        }

        private boolean isInsideDir(File baseDir, File file)
        {
            try
            {
                String basePath = baseDir.getCanonicalPath();
                // The separator stops a sibling folder from matching: with base ".../M00",
                // ".../M00x/a.jpg" fails and ".../M00/a.jpg" passes; the base folder itself also
                // fails. An I/O error while resolving also counts as outside.
                return file.getCanonicalPath().startsWith(basePath + File.separator);
            }
            catch (IOException e)
            {
                return false;
            }
        }

        public void saveBitmap(Drawable drawable, String savePath)
        {
            File file = new File(savePath);
            // A null drawable or one that is not a BitmapDrawable throws here; since
            // doInBackground calls this inside its try, that load then returns null.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] buffer = baos.toByteArray();
            FileOutputStream fos = null;
            try
            {
                // Write errors are only logged, so the image is still shown and a later request
                // downloads it again.
                fos = new FileOutputStream(file);
                fos.write(buffer);

            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (fos != null)
                    {
                        fos.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }
}
