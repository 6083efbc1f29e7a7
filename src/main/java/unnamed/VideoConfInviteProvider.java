/*
 * Supplies the invite template shown for a video-conference message. loadVideoConf returns the
 * copy stored by message id in the local VideoConfHelper database and, when none exists, queues an
 * InviteRequestThread on the shared pool. That task sends a video_conference_invitetemplet request
 * for the room; on status "0" it saves the parsed title, image and content under the message id,
 * hands them to the MsgVideoConfView behind the callback and signals that view's handler.
 * videoConfHelper stays null until init runs, so init must come before loadVideoConf.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.VideoConfData;
import com.ralreno.oncon.data.db.VideoConfHelper;
import com.ralreno.oncon.widget.MsgVideoConfView;
import com.ralreno.oncon.widget.MsgVideoConfView.InviteListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频会议列表邀请模板管理类
 *
 */
public class VideoConfInviteProvider extends BaseManager {

    public VideoConfHelper videoConfHelper;
    /**
     * Up to ten requests run at once; further tasks wait in the pool's queue. Idle threads end
     * after a minute, so a provider its message view has left holds none.
     */
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(10, 10, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    {
        executor.allowCoreThreadTimeOut(true);
    }

    public VideoConfInviteProvider(Context context) {
        super(context);
    }

    /**
     * True when the text contains the fixed marker string anywhere; null or empty text is false.
     */
    public static boolean isVideoConfTemplateMsg(String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        String festivalRequest = "1b5764c3687efbdf";
        boolean ret = false;
        int requestIndex = data.indexOf(festivalRequest);
        if (requestIndex >= 0) {
            ret = true;
        }
        return ret;
    }

    @Override
    public void init() {
        // The helper is bound to the account signed in when init runs; the background task opens
        // its own helper for the account current at save time.
        videoConfHelper = new VideoConfHelper(AccountData.getInstance().getUsername());
    }

    public interface InviteCallback {

    }

    /**
     * The conference saved for the message, or null while its invite template is requested in the
     * background.
     */
    public VideoConfData loadVideoConf(String msgId, String roomId, InviteCallback callback) {
        // Each call that finds no stored copy queues another request, so repeated calls for one
        // message before the first save queue duplicate requests.
        VideoConfData conf = videoConfHelper.find(msgId);
        if (conf == null) {
            executor.execute(new InviteRequestThread(msgId, roomId, callback));
        }
        return conf;
    }

    /**
     * Extends Thread but is only passed to the executor as a Runnable, so run executes on a pool
     * thread rather than a thread of its own.
     */
    public class InviteRequestThread extends Thread {
        public InviteCallback callback;
        public String msgId;
        public String roomId;

        public InviteRequestThread(String msgId, String roomId, InviteCallback callback) {
            this.callback = callback;
            this.msgId = msgId;
            this.roomId = roomId;
        }

        @Override
        public void run() {
            OnconApiClient c = new OnconApiClient(context);
            JSONObject jsonObject = new JSONObject();
            String status = null;
            VideoConfData video = null;
            try {
                // The envelope carries the client's version and a new request id, the type and
                // action of the template request, then the room, package name, stored entercode
                // and language.
                jsonObject.put("version", c.apiVersion);
                jsonObject.put("id", c.generateRequestId());
                jsonObject.put("type", "video_conference_invitetemplet");
                jsonObject.put("action", "request");

                jsonObject.put("roomid", roomId);
                jsonObject.put("appid", MyApplication.instance.getPackageName());
                jsonObject.put("entercode", MyApplication.instance.prefHelper.getEnterCode());

                jsonObject.put("lang", "zh-cn");
                String response = c.dispatchRequest(OnconApiClient.baseUrl, "video_conference_invitetemplet", c.apiVersion, jsonObject);
                // An empty response is marked "1", which is not "0", so nothing is saved.
                if (CommonUtils.isEmpty(response)) {
                    status = "1";
                } else {
                    JSONObject resultAction = CommonUtils.parseJson(response);
                    // A reply without a status leaves video null; missing title, image or content
                    // become empty strings.
                    if (resultAction != null && !resultAction.isNull("status")) {
                        status = resultAction.getString("status");
                        String requestDesc = resultAction.has("desc")?resultAction.getString("desc"):"";
                        video = new VideoConfData();
                        video.roomid = roomId;
                        // 标题
                        video.title = resultAction.has("title")?resultAction.getString("title"):"";
                        // 图片URL
                        video.image = resultAction.has("image")?resultAction.getString("image"):"";
                        // 内容
                        video.content = resultAction.has("content")?resultAction.getString("content"):"";
                    }
                }
            } catch (JSONException e) {
                // A JSON error resets status to "1" even if video was already built, so a
                // half-parsed reply is never saved.
                status = "1";
            }

            // Saving and notifying need both status exactly "0" and a parsed reply; on any other
            // outcome nothing is cached, so the next loadVideoConf for the message requests again.
            if ("0".equals(status) && video != null) {
                // 保存到本地数据缓存
                VideoConfHelper dbhelper = new VideoConfHelper(AccountData.getInstance().getUsername());
                dbhelper.add(video, msgId);
                if (callback != null) {
                    // The callback is cast to InviteListener to reach its owner view, which gets
                    // the conference directly and an empty message 0 through its handler, so the
                    // update reaches that handler's thread.
                    MsgVideoConfView owner = ((InviteListener) callback).owner;
                    owner.videoConf = video;
                    owner.handler.sendEmptyMessage(0);
                }
            }
        }
    }

    @Override
    public void release() {
    }
}
