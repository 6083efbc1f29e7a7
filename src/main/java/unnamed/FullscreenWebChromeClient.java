/*
 * Drives the app's UI from X5 WebView chrome events. Page progress toggles a progress bar, a
 * loading image and the title's right image. Received titles go to whichever title view is set,
 * and file-chooser requests open a system chooser offering files, a new photo or a new video.
 * Fullscreen video relies on shared state: onShowCustomView moves the page's custom view into
 * fullscreenParent and hides webContentView, onHideCustomView undoes this, and customViewShowing
 * records which side is active. Both views must be set through their setters before a custom view
 * is shown. For a fullscreen VideoView the class also acts as MediaPlayer listener, so the end of
 * playback or an error leaves fullscreen.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.CustomWebTitleView;
import com.ralreno.oncon.widget.TitleView;
import com.ralreno.oncon.widget.WebViewUI;
import com.ralreno.oncon.widget.webview.MyWebView;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

public class FullscreenWebChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{

    public ImageView progressImage;

    public ProgressBar progressBar;

    /**
     * Shown by onReceivedTitle whenever the page reports an empty or null title.
     */
    public String defaultTitle = "";

    public TitleView titleView;

    public CustomWebTitleView customTitleView;

    public Context context;

    public ViewGroup fullscreenParent;

    public View webContentView;

    /**
     * True only between a handled onShowCustomView and the next onHideCustomView; it makes
     * repeated hide calls no-ops.
     */
    public boolean customViewShowing = false;

    public FrameLayout customView;

    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    public View loadingView;

    public WebViewUI webViewUI;

    /**
     * Static, so one value is shared by every instance; 0 means no image is loaded into
     * progressImage.
     */
    public static int loadingImageRes;

    /**
     * Callback from the single-URI openFileChooser path, kept because the chosen file arrives
     * later through the Activity's result, not in this call.
     */
    public ValueCallback<Uri> uploadMessage;

    /**
     * Callback from onShowFileChooser, held for the same reason as uploadMessage.
     */
    public ValueCallback<Uri[]> uploadMessageArray;

    /**
     * Both paths are rewritten with fresh timestamps on every createFileChooserIntent call, so
     * they always describe the most recent chooser.
     */
    public String cameraImagePath; // 相机照片文件路径
    public String videoFilePath;    // 摄像视频文件路径

    /**
     * Only the progress views, UI wrapper and context are set here; the fullscreen parent, content
     * view, loading view and listener come later through setters.
     */
    public FullscreenWebChromeClient(Context context, WebViewUI webViewUI, ProgressBar progressBar, ImageView progressImage)
    {
        super();
        this.progressImage = progressImage;
        this.progressBar = progressBar;
        this.webViewUI = webViewUI;
        this.context = context;
    }

    public void setFullscreenParent(ViewGroup fullscreenParent)
    {
        this.fullscreenParent = fullscreenParent;
    }

    public void setWebContentView(View webContentView)
    {
        this.webContentView = webContentView;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
    	// Playback end of a fullscreen VideoView returns the page to normal layout.
    	onHideCustomView();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        // Logs level, line number and text. Returning true marks the message as handled.
        Log.debug(StringBuildUtils.newBuilder("webview.").append(consoleMessage.messageLevel()).append(".Line:").append(consoleMessage.lineNumber()).append(":").append(consoleMessage.message()).toString());
        return true;
    }

    @Override
    public void onHideCustomView()
    {
    	// The order matters: the parent is hidden and emptied and the page shown before the
    	// callback is notified. A failing callback is only logged, so the state fields below are
    	// still reset and the listener is still told about the exit.
    	if (customViewShowing)
    	{
	        fullscreenParent.setVisibility(View.INVISIBLE);
	        fullscreenParent.removeView(customView);
	        webContentView.setVisibility(View.VISIBLE);
	        if (customViewCallback != null)
	        {
		        try
	            {
		        	customViewCallback.onCustomViewHidden();
	            }
	            catch (Exception e)
	            {
	                Log.error(AppConstants.defaultError, e.getMessage(), e);
	            }
	        }
	        customViewShowing = false;
	        customView = null;
	        customViewCallback = null;
	        if (fullscreenListener != null)
	        {
	            fullscreenListener.onFullscreenChanged(false);
	        }
    	}
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        // Hides the loading view once the fullscreen video is ready to play; nothing happens if no
        // loading view was set.
        if (loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
        }
    }

    @JavascriptInterface
    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        // Every step is wrapped in a Throwable catch, so a missing view or a UI error is logged
        // instead of escaping into the WebView callback.
        try
        {
		    super.onProgressChanged(view, newProgress);

		    view.addJavascriptInterface(webViewUI.jsapi, "JSApi");

		    progressBar.setProgress(newProgress);
		    // When the current URL equals the last finished URL, both indicators stay hidden
		    // whatever the progress value. For example, progress 40 reported for an already
		    // finished page shows no bar.
		    if (!TextUtils.isEmpty(view.getUrl()) && view.getUrl().equals(webViewUI.lastFinishedUrl))
		    {
		        progressBar.setVisibility(View.GONE);
		        progressImage.setVisibility(View.GONE);
		    }
		    else
		    {
		        // Below 100 the bar is shown. The image is shown only when
		        // AppConstants.showLoadingImage is set, and Glide loads into it only for a nonzero
		        // loadingImageRes. The title's right image is hidden while loading.
		        if (newProgress < 100)
		        {
		            progressBar.setVisibility(View.VISIBLE);
					if (AppConstants.showLoadingImage) {
						progressImage.setVisibility(View.VISIBLE);
						if (loadingImageRes != 0) {
							Glide.with(MyApplication.instance).load(loadingImageRes).into(progressImage);
						}
					}
					if(titleView != null){
						titleView.setRightImgVisible(false);
					}

		        }
		        // At 100 both indicators go away. The right image reappears only when the JS API
		        // does not ask to hide the share title and the page has a non-empty URL.
		        if (newProgress == 100)
		        {
		            progressBar.setVisibility(View.GONE);
		            progressImage.setVisibility(View.GONE);

                    if(titleView != null){
						if (webViewUI.getJsapi().getHideShareTitle()) {
							titleView.setRightImgVisible(false);
						}else {
							if (!TextUtils.isEmpty(view.getUrl())) {
								titleView.setRightImgVisible(true);
							}else {
								titleView.setRightImgVisible(false);
							}
						}
					}
		        }
		    }

		}
		catch (Throwable e)
		{
            Log.error(AppConstants.defaultError, e.getMessage(), e);
		}
    }

    /**
     * Receives true when fullscreen is entered and false when it is left; null means nobody is
     * notified.
     */
    public FullscreenListener fullscreenListener;

    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        try
        {
		    super.onReceivedTitle(view, title);
		    // titleView takes precedence over customTitleView; when neither is set the title is
		    // dropped.
		    if(titleView != null){
				if (TextUtils.isEmpty(title)) {
					if(titleView != null){
						titleView.setTitle(defaultTitle);
					}
				} else {
					titleView.setTitle(title);
				}
			}else if(customTitleView != null){
				if (TextUtils.isEmpty(title)) {
					customTitleView.setYxTitleCenterTxt(defaultTitle);
				} else {
					customTitleView.setYxTitleCenterTxt(title);
				}
			}
		}
		catch (Throwable e)
		{
            Log.error(AppConstants.defaultError, e.getMessage(), e);
		}
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback)
    {
    	// Only FrameLayout views are handled. For any other view nothing is stored, the page stays
    	// visible and the callback is never kept.
    	if (view instanceof FrameLayout)
    	{
	        FrameLayout frame = (FrameLayout) view;
	        // The focused child decides below how the end of the video is detected.
	        View focusedChild = frame.getFocusedChild();
	        customViewShowing = true;
	        customView = frame;
	        customViewCallback = callback;
	        webContentView.setVisibility(View.INVISIBLE);
	        fullscreenParent.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        fullscreenParent.setVisibility(View.VISIBLE);
	        // A native VideoView reports end, readiness and errors to this class directly.
	        if ((focusedChild instanceof VideoView))
	        {
	            VideoView videoView = (VideoView) focusedChild;
	            videoView.setOnPreparedListener(this);
	            videoView.setOnCompletionListener(this);
	            videoView.setOnErrorListener(this);
	        }
	        else
	        {
	            // For a SurfaceView with JavaScript enabled, the end is caught in the page
	            // instead. The injected script attaches an 'ended' listener to the first video
	            // element that calls _VideoEnabledWebView.notifyVideoEnd(), and
	            // _ytrp_html5_video_last stops the same element from getting the listener twice.
	            if (webViewUI != null && webViewUI.getSettings().getJavaScriptEnabled() && (focusedChild instanceof SurfaceView))
	            {
	                // Run javascript code that detects the video end and notifies the Javascript interface
	                String js = "javascript:";
	                js = StringBuildUtils.concat(js, "var _ytrp_html5_video_last;");
	                js = StringBuildUtils.concat(js, "var _ytrp_html5_video = document.getElementsByTagName('video')[0];");
	                js = StringBuildUtils.concat(js, "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {");
	                {
	                    js = StringBuildUtils.concat(js, "_ytrp_html5_video_last = _ytrp_html5_video;");
	                    js = StringBuildUtils.concat(js, "function _ytrp_html5_video_ended() {");
	                    {
	                        js = StringBuildUtils.concat(js, "_VideoEnabledWebView.notifyVideoEnd();");
	                    }
	                    js = StringBuildUtils.concat(js, "}");
	                    js = StringBuildUtils.concat(js, "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);");
	                }
	                js = StringBuildUtils.concat(js, "}");
	
	                webViewUI.loadUrl(js);
	            }
	        }
	        if (fullscreenListener != null)
	        {
	            fullscreenListener.onFullscreenChanged(true);
	        }
    	}
    }

    public void setLoadingView(View loadingView)
    {
        this.loadingView = loadingView;
    }

    public interface FullscreenListener
    {
        void onFullscreenChanged(boolean inFullscreen);
    }

    public void setFullscreenListener(FullscreenListener fullscreenListener)
    {
        this.fullscreenListener = fullscreenListener;
    }

    /**
     * Returns true only when fullscreen was active and has just been left, so a caller can tell
     * whether anything was closed.
     */
    public boolean hideCustomViewIfShowing()
    {
    	if (customViewShowing)
    	{
	        onHideCustomView();
	        return true;
    	}
        return false;
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra)
    {
        // Returning false means the error is not handled, so MediaPlayer goes on to call
        // onCompletion, which leaves fullscreen.
        return false;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
    {
        // Only the first accept type shapes the chooser. The request code is read from
        // MyWebView.sWebViewCount after createFileChooserIntent has set it. The context must be an
        // Activity for the cast to work.
        uploadMessageArray = filePathCallback;
        // 调用相机相册
        Intent intent = createFileChooserIntent(fileChooserParams.getAcceptTypes()[0]);
        ((Activity) context).startActivityForResult(intent, MyWebView.sWebViewCount);
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
    {
        // Older single-file entry point; the capture argument is not used, and the request code is
        // chosen the same way as in onShowFileChooser.
        uploadMessage = uploadMsg;
        // 调用相机相册
        Intent intent = createFileChooserIntent(acceptType);
        ((Activity) context).startActivityForResult(intent, MyWebView.sWebViewCount);
    }

    /**
     * Builds an ACTION_CHOOSER whose main intent picks openable content and whose extra entries
     * take a photo or record a video. As side effects it sets the request code in
     * MyWebView.sWebViewCount, creates the photo and video directories, and records both output
     * paths.
     */
    public final Intent createFileChooserIntent(String acceptType)
    {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        if (TextUtils.isEmpty(acceptType))
        {
            i.setType("*/*");
            MyWebView.sWebViewCount = 1001;
        }
        else
        {
            if (acceptType.startsWith("image"))
            {
                MyWebView.sWebViewCount = 1001;
            }
            else if (acceptType.startsWith("video"))
            {
                MyWebView.sWebViewCount = 1002;
            }
            i.setType(acceptType);
        }
        Intent[] intentArray;

        // 相机
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定开启系统相机的Action
        StringBuilder sb = new StringBuilder();
        StringBuildUtils.append(sb, "/");
        // The directory is "/" followed by AppConstants.storageRoot and "/oncon/photos/".
        String rootPath = StringBuildUtils.appendToString(sb, AppConstants.storageRoot, "/oncon/photos/");
        File file = new File(rootPath);
        file.mkdirs();
        // The name carries the current milliseconds, for example camera_<millis>.jpg, so each call
        // targets a new file.
        cameraImagePath = file.getAbsolutePath() + File.separator + "camera_" + System.currentTimeMillis() + ".jpg";
        // From Android N on, these flags let the camera app read and write the output URI it is
        // handed.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
            takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, BaseStringUtils.getFileUri(context, new File(cameraImagePath)));
        intentArray = new Intent[]{takePhotoIntent};// 直接获取图像

        // 摄像
        Intent takeVideoIntent =new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // set 视频录制指定的Action
        takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        StringBuilder sb2 = new StringBuilder();
        StringBuildUtils.append(sb2, "/");
        String rootPath2 = StringBuildUtils.appendToString(sb2, AppConstants.storageRoot, "/oncon/videos/");
        File file2 = new File(rootPath2);
        file2.mkdirs();
        videoFilePath = file2.getAbsolutePath() + File.separator + "video_" + System.currentTimeMillis() + ".mp4";
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
            takeVideoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, BaseStringUtils.getFileUri(context, new File(videoFilePath)));
        // The photo entry is listed first, then the video entry.
        intentArray = new Intent[]{takePhotoIntent, takeVideoIntent};

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        // The capture intents appear as extra choices next to the apps that handle the
        // content-picking intent.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        return chooserIntent;
    }

     @Override
    public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
         // The requested orientation is ignored; showing works as in the two-argument overload.
         onShowCustomView(view,callback);
    }
}
