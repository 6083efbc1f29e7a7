/*
 * Dispatches taps on chat message views: onClick reads the list position stored in the view's
 * R.id.tag_position tag, picks that message from the shared messages list, and switches on the
 * ordinal of its content type to open a viewer, start a call, open a web or Weex page, or play a
 * video. Video taps go through playVideo, which sends http URLs to the system viewer and local
 * files to VideoViewActivity, and otherwise falls back to downloadAndPlayVideo. Downloads use a
 * Fastdfs HTTP client that writes into IMDataDB.FILE_TEMP_DIC. Progress is shown through
 * UiHandler: codes 0 and 1 start and stop the cover animation, and code 2 shows the no-resource
 * toast. Several branches cast context to BaseActivity or Activity, so the handler expects an
 * activity context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.activity.SnapImageShowActivity;
import com.ralreno.oncon.activity.VideoViewActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.appcenter.WebAppActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.dealer.LuckyPacketMsgDealer;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.app.im.ui.FileShowActivity;
import com.ralreno.oncon.app.im.ui.IMMessageRecordActivity;
import com.ralreno.oncon.app.im.ui.ImageBatchShowActivity;
import com.ralreno.oncon.app.im.ui.TalkPicImageShowActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.weex.WeexSDK;
import com.ralreno.oncon.widget.MsgVideoView;
import com.ralreno.oncon.widget.WebViewUI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 点击处理
 */
public class MessageClickHandler implements View.OnClickListener {

    /**
     * Name and id of the conversation peer; they are passed to calls and the record screen, and
     * onconId is the key under which a downloaded video path is saved in IMDataDB.
     */
    public String nickName,onconId;
    public Context context;
    /**
     * Indices taken from view tags are looked up here directly, so this list must match what the
     * adapter bound when a tap arrives.
     */
    public List<SIXmppMessage> messages;
    public MessageListAdapter chatManager;
    /**
     * Used both to redial from a call-record text (callAgain) and to start fresh voice or video
     * calls (startCall).
     */
    public BlockChecker callManager;
    public PublicAccountManager pubAccountHelper;
    /**
     * A no-argument Handler binds to the looper of the thread that creates this object, so view
     * changes posted from download callbacks run on that thread.
     */
    public UiHandler uiHandler = new UiHandler();

    public MessageClickHandler(Context context, List<SIXmppMessage> messages,
                               MessageListAdapter chatManager, BlockChecker callManager,String nickName,String onconId) {
        this.context = context;
        this.messages = messages;
        this.chatManager = chatManager;
        this.callManager = callManager;
        pubAccountHelper = new PublicAccountManager(context);
        this.nickName = nickName;
        this.onconId = onconId;
    }

    /**
     * Message codes: 0 starts the loading animation on the MsgVideoView in obj, 1 stops it and
     * shows the done icon, and 2 toasts that no video resource is available; any other code is
     * ignored.
     */
    public class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            MsgVideoView videoView = null;
            switch (msg.what) {
                case 0:
                    videoView = (MsgVideoView) msg.obj;
                    startSyncAnimation(context, videoView.videoCover, videoView.doneIcon);
                    break;
                case 1:
                    videoView = (MsgVideoView) msg.obj;
                    stopSyncAnimation(videoView.videoCover, videoView.doneIcon);
                    break;
                case 2:
                    ((BaseActivity)context).toastToMessage(R.string.no_camera_resource);
                    break;
            }
        }
    }

    /**
     * Picks the MIME subtype from the extension after lowercasing, so "clip.MP4" gives video/mp4;
     * an unknown extension leaves type empty and the intent type becomes just "video/".
     */
    public final void playVideo(String filePath, View v, SIXmppMessage message) {
        Intent intent = new Intent(
                "android.intent.action.VIEW");
        String type = "";
        if (filePath.toLowerCase().endsWith(".mp4")) {
            type = "mp4";
        } else if (filePath.toLowerCase().endsWith(".3gp")) {
            type = "3gp";
        } else if (filePath.toLowerCase().endsWith(".mov")) {
            type = "mov";
        } else if (filePath.toLowerCase().endsWith(".wmv")) {
            type = "wmv";
        }
        if (filePath.indexOf("http://") != -1) {
            Uri uri = Uri.parse(filePath);
            intent.setDataAndType(uri, "video/" + type);
            context.startActivity(intent);
        } else if (StringBuildUtils.isLocalFile(filePath)) {
            //本地播放
            Intent intent2 = new Intent(context, VideoViewActivity.class);
            intent2.putExtra("local_path", filePath);
            context.startActivity(intent2);
        } else {
            // Neither a remote URL nor a local file, so the video is fetched by the message's
            // videoFileId; v must be a MsgVideoView for this path.
            downloadAndPlayVideo(v, message);
        }
    }

    @Override
    public void onClick(View v) {
        // The position tag is set when the row is bound; casting a missing tag to Integer and
        // unboxing it would throw a NullPointerException.
        int position = (Integer) v.getTag(R.id.tag_position);
        SIXmppMessage message = messages.get(position);
        // Cases are enum ordinals, so they follow the declaration order of the content type enum;
        // reordering that enum would change which branch runs.
        switch (message.contentType.ordinal()) {
            case 0:
                // A text message reacts only when it equals one of the two call-record strings,
                // and tapping it redials the same peer.
                if (MessageParser.CALL_TEXT.equals(message.textContent)
                        || MessageParser.CALL_TEXT_ALT.equals(message.textContent)) {
                    callManager.callAgain(nickName,onconId);
                }
                break;
            case 1: {
                // Opens the batch image viewer for this conversation, positioned by the tapped
                // message's id.
                Intent intent = new Intent(context, ImageBatchShowActivity.class);
                intent.putExtra("onconId", onconId);
                intent.putExtra("msgId", message.id);
                context.startActivity(intent);
            }
            break;
            case 2:
                // Audio playback waits until the storage write permission is granted;
                // AudioPlayPermission carries this handler, the message and the tapped view for
                // that later step.
                BaseStringUtils.checkPermission(new AudioPlayPermission(this, message,  v), "android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            case 4: {
                // The parsed location is read as [address, longitude, latitude], and the map
                // screen opens only when all three parts are present.
                String[] element = MessageParser.parseLocation(message.textContent);
                if (element[0] != null && element[1] != null
                        && element[2] != null) {
                    Intent intent = new Intent(context,
                            LocationQueryActivity.class);
                    intent.putExtra("LONGITUDE", element[1]);
                    intent.putExtra("LATITUDE", element[2]);
                    intent.putExtra("ADDRESS", element[0]);
                    context.startActivity(intent);
                }
            }
            break;
            case 6: {
                // The talk-picture viewer gets the local image path, its remote file id and the
                // attached audio path together.
                Intent intent = new Intent(context, TalkPicImageShowActivity.class);
                intent.putExtra("filepath", message.imagePath);
                intent.putExtra("fileid", message.imageFileId);
                intent.putExtra("audioid", message.audioPath);
                context.startActivity(intent);
            }
            break;
            case 7:
                // A snap image opens only while its local file exists. The times list holds 0 and
                // the message's snapTime, and the result returns to the activity under request
                // code 101000 together with the list position.
                if (FileUtil.fileExists(message.imagePath)) {
                    Intent intent1 = new Intent(context,SnapImageShowActivity.class);
                    ArrayList<Integer> times = new ArrayList<Integer>();
                    times.add(0);
                    times.add(message.snapTime);
                    intent1.putIntegerArrayListExtra("times", times);
                    intent1.putExtra("filepath", message.imagePath);
                    intent1.putExtra("fileid", message.imageFileId);
                    intent1.putExtra("sendmessage", message.sourceType.ordinal());
                    intent1.putExtra("position", position);
                    ((Activity)context).startActivityForResult(intent1,101000);
                }
                break;
            case 10:
                // Any failure while building or launching the file screen is caught and logged, so
                // the tap then has no effect.
                try {
                    Intent intent = new Intent(context,
                            FileShowActivity.class);
                    intent.putExtra("path", message.imagePath);
                    intent.putExtra("url", message.imageFileId);
                    intent.putExtra("name", message.imageName);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17: {
                String extMsg = message.textContent;
                // If the extension map carries a non-empty weexurl2, that value is Base64 JSON and
                // the tap opens a Weex page and returns; otherwise the text is parsed below as a
                // list of items separated by |||.
                HashMap<String, String> hashMap = OnconIMMessage.parseExtMsg(extMsg);
                if (hashMap.containsKey("weexurl2")
                        && !TextUtils.isEmpty(hashMap.get("weexurl2"))) {
                    try {
                        String weexUrl2 = hashMap.get("weexurl2");
                        String decodeWeexUrl2 = new String(Base64.decode(weexUrl2.getBytes(), Base64.DEFAULT));
                        JSONObject jsonObject = new JSONObject(decodeWeexUrl2);
                        String openUrl = null;
                        // openUrl holds HTML; the URL of its first link span becomes the page
                        // address, and openUrl stays null when there is no link.
                        if (jsonObject.has("openUrl") && !TextUtils.isEmpty(jsonObject.getString("openUrl"))) {
                            String htmlOpenUrl = jsonObject.getString("openUrl");
                            int htmlOpenUrlStart = 0;
                            int htmlOpenUrlEnd = htmlOpenUrl.length();
                            URLSpan[] objURLSPan = PushHelper.fromHtml(htmlOpenUrl).
                                    getSpans(htmlOpenUrlStart, htmlOpenUrlEnd, URLSpan.class);
                            if (objURLSPan != null && objURLSPan.length > 0) {
                                openUrl = objURLSPan[0].getURL();
                            }

                        }

                        // With an andAppId the page opens under that app id, and an empty string
                        // replaces a missing URL; without it only the URL is passed.
                        if (jsonObject.has("andAppId") && !TextUtils.isEmpty(jsonObject.getString("andAppId"))) {
                            WeexSDK.getInstance().openWeexActivity(TextUtils.isEmpty(openUrl) ? "" : openUrl, jsonObject.getString("andAppId"));
                        } else {
                            WeexSDK.getInstance().openWeexActivity(openUrl);
                        }
                    } catch (Exception e) {
                        ((BaseActivity) context).toastToMessage(R.string.parameter_error);
                    }
                    // Returning here skips the item parsing that follows.
                    return;
                }
                Intent it3;
                String mMsgTag = null, mMsgHtmlContent = null;
                // Strips the fixed type=16 header and splits the rest on |||; the first item must
                // be key=value, and its value becomes the tag used in the signature.
                extMsg = extMsg.replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=16\\|\\|\\|", "");
                String mItemStrings[] = extMsg.split("\\|\\|\\|");
                String mTagPair[] = mItemStrings[0].split("=");
                if (mTagPair.length < 2) {
                    Toast.makeText(context, context.getString(R.string.msg_format_error), Toast.LENGTH_SHORT).show();
                    break;
                }
                mMsgTag = mTagPair[1];
                String txts[];
                // Where the Base64 HTML sits depends on the item count: more than 4 items use item
                // 4 (weexurl=), exactly 4 use item 3 (eipurl=), exactly 3 use item 1
                // (mobilehtml=), and fewer give no content. For example "tag=a|||mobilehtml=X|||z"
                // has 3 items, so X is decoded.
                if (mItemStrings.length > 4) {
                    txts = mItemStrings[4]
                            .replaceAll("weexurl=", "").split("\\|\\|\\|");
                } else if (mItemStrings.length > 3) {
                    txts = mItemStrings[3]
                            .replaceAll("eipurl=", "").split("\\|\\|\\|");
                } else if (mItemStrings.length > 2) {
                    txts = mItemStrings[1]
                            .replaceAll("mobilehtml=", "").split("\\|\\|\\|");
                } else {
                    txts = null;
                }
                if (txts != null) {
                    try {
                        // An invalid Base64 value gives empty content, which then has no link and
                        // ends in the format-error toast below.
                        mMsgHtmlContent = new String(
                                Base64.decode(txts[0].getBytes(), Base64.DEFAULT));
                    } catch (Exception e) {
                        mMsgHtmlContent = "";
                    }
                } else {
                    mMsgHtmlContent = "";
                }
                int start = 0;
                int end = mMsgHtmlContent.length();
                URLSpan getHtmlUrlSpan[] = PushHelper.fromHtml(
                        mMsgHtmlContent).getSpans(start, end, URLSpan.class);
                String mHtmlUrl = null;
                // Only the first link in the decoded HTML is used as the page address.
                if (getHtmlUrlSpan != null && getHtmlUrlSpan.length > 0)
                    mHtmlUrl = getHtmlUrlSpan[0].getURL();
                if (mHtmlUrl == null) {
                    Toast.makeText(context, context.getString(R.string.msg_format_error), Toast.LENGTH_SHORT).show();
                    break;
                }
                String mCallerId = AccountData.getInstance()
                        .getBindphonenumber();
                String mSession = AccountData.getInstance()
                        .getPassword();
                String sign;
                // A stored password that already starts with {md5}, in any letter case, goes into
                // the signature as is. Otherwise it is passed through Base64Util.digest, encoded
                // with Base64Decoder.encode and prefixed with {MD5}. The result is combined with
                // the tag, the bound phone number and SIGN_KEY, and the combination is
                // MD5-encoded.
                if (mSession.toLowerCase().startsWith("{md5}")) {
                    sign = Md5Util.encode(BaseStringUtils.buildSignSource(mMsgTag, mCallerId,
                            mSession, AppConstants.SIGN_KEY));
                } else {
                    sign = Md5Util.encode(BaseStringUtils.buildSignSource(mMsgTag, mCallerId,
                            StringBuildUtils.newBuilder("{MD5}").append(
                                    Base64Decoder.encode(Base64Util.digest(mSession.getBytes()))).toString(), AppConstants.SIGN_KEY));
                }
                it3 = new Intent(context, WebViewActivity.class);
                // The signature is appended only to URLs that WebViewUI.isAppServer accepts and
                // that do not contain the fixed marker string; all other URLs open unchanged.
                if (mHtmlUrl.indexOf("abcaf40ec8441ce3") >= 0 || !WebViewUI.isAppServer(mHtmlUrl)) {
                    it3.putExtra("url", mHtmlUrl);
                } else {
                    it3.putExtra("url", mHtmlUrl + sign);
                }
                // share_content is the plain-text form of the same HTML the link came from.
                it3.putExtra("share_content", PushHelper.fromHtmlToString(mMsgHtmlContent));
                context.startActivity(it3);
            }
            break;
            case 18: {
                String pubAccountId = "";
                String pubAccountName = "";
                // Only pubaccount_id is used to open the account; when it is missing, an empty id
                // is passed.
                HashMap<String, String> map = MessageParser.parseToMap(message.textContent);
                if (map.containsKey("pubaccount_id")) {
                    pubAccountId = map.get("pubaccount_id");
                }

                if (map.containsKey("pubaccount_name")) {
                    pubAccountName = map.get("pubaccount_name");
                }
                pubAccountHelper.openPublicAccount(pubAccountId);
            }
            break;
            case 22: {
                Intent it;
                // Strips the fixed type=26 header. Item 0 is mhtml= with Base64 HTML, and item 2,
                // when present, is key= whose value serves as the key for RSA encryption.
                String extMessage = message.textContent.replaceAll(
                        "m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=26\\|\\|\\|", "");
                String msgTextContent = "";
                String mMsgHtmlContent = extMessage;
                String msgItemStrings[] = extMessage.split("\\|\\|\\|");
                if (msgItemStrings != null && msgItemStrings.length > 0) {
                    String bbs[] = msgItemStrings[0]
                            .replaceAll("mhtml=", "").split("\\|\\|\\|");
                    try {
                        // A decode failure leaves the content empty, so no link is found later.
                        mMsgHtmlContent = new String(Base64.decode(bbs[0].getBytes(), Base64.DEFAULT));
                    } catch (Exception e) {
                        mMsgHtmlContent = "";
                    }
                }
                if (msgItemStrings != null && msgItemStrings.length > 2) {
                    msgTextContent = msgItemStrings[2].replaceAll("key=", "");
                }
                int start = 0;
                int end = mMsgHtmlContent.length();
                URLSpan getHtmlUrlSpan[] = PushHelper.fromHtml(
                        mMsgHtmlContent).getSpans(start, end, URLSpan.class);
                String mHtmlUrl = null;
                if (getHtmlUrlSpan != null && getHtmlUrlSpan.length > 0)
                    mHtmlUrl = getHtmlUrlSpan[0].getURL();

                String sessinfo = "";
                // With a key, the bound phone number and the session id (null treated as empty)
                // are joined as "phone,session" and RSA-encrypted with that key. The MD5 of the
                // ciphertext then replaces both ${sessinfo} and $$sessinfo$$ in the link URL.
                if (!TextUtils.isEmpty(msgTextContent)) {
                    String mCallerId = AccountData.getInstance()
                            .getBindphonenumber();
                    String mSession = AccountData.getInstance().getSessionId();
                    if (mSession == null) {
                        mSession = "";
                    }
                    String mTextContent = mCallerId.concat(",")
                            .concat(mSession);
                    byte[] result = null;
                    try {
                        result = RsaUtils.encryptWithPublicKey(mTextContent.getBytes(), msgTextContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A missing link, or encryption that threw or produced nothing, shows the
                    // format-error toast instead of opening a page.
                    if (mHtmlUrl != null && result != null && result.length > 0) {
                        sessinfo = Md5Util.encode(result);
                        it = new Intent(context, WebViewActivity.class);
                        it.putExtra(
                                "url",
                                mHtmlUrl.replace("${sessinfo}", sessinfo)
                                        .replace("$$sessinfo$$", sessinfo));
                        context.startActivity(it);
                    } else {
                        Toast.makeText(
                                context,
                                context.getString(R.string.msg_format_error),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without a key, the first link opens as is, together with the plain-text form
                    // of the HTML for sharing.
                    it = new Intent(context, WebViewActivity.class);
                    it.putExtra("url", mHtmlUrl);
                    it.putExtra("share_content", PushHelper.fromHtmlToString(mMsgHtmlContent));
                    context.startActivity(it);
                }
            }
            break;
            case 25:
                // A stored video path is played directly. Otherwise a file id triggers a download,
                // and with neither the no-resource toast is shown.
                if (!BaseStringUtils.isEmpty(message.videoPath)) {
                    playVideo(message.videoPath, v, message);
                } else if (!BaseStringUtils.isEmpty(message.videoFileId)) {
                    downloadAndPlayVideo(v, message);
                } else {
                    ((BaseActivity) context).toastToMessage(R.string.no_camera_resource);
                }
                break;
            case 26: {
                String callTextContent = message.textContent;
                CallErrorTypes.CallType callTypes = null;
                try {
                    JSONObject jsonObject = new JSONObject(callTextContent);
                    // opType and callType are indexes into the enums' values(). A JSON error or an
                    // out-of-range index is swallowed here and leaves callTypes null.
                    CallErrorTypes.OpType ct = CallErrorTypes.OpType.values()[jsonObject.getInt("opType")];
                    callTypes = CallErrorTypes.CallType.values()[jsonObject.getInt("callType")];
                    if (CallErrorTypes.OpType.HANGUP == ct) {
                        long startStreamTimeInMil = jsonObject.getLong("startStreamTimeInMil");
                        long endCallTimeInMil = jsonObject.getLong("endCallTimeInMil");
                    }
                } catch (Exception e) {
                }
                // Only a VIDEO call record starts a video call; every other case, including
                // unreadable content, starts a voice call.
                if (CallErrorTypes.CallType.VIDEO == callTypes) {
                    callManager.startCall(nickName, onconId, AbstractCallHelper.CallMode.VIDEO);
                } else {
                    callManager.startCall(nickName, onconId, AbstractCallHelper.CallMode.VOICE);
                }
            }
            break;
            case 39: {
                // 小程序
                Intent intent2 = new Intent(context,
                        WebAppActivity.class);
                // appid1, path and content from the extension map feed WebAppActivity, together
                // with the app record found by that id.
                HashMap<String, String> hashMap = OnconIMMessage.parseExtMsg(message.textContent);
                String appId = hashMap.get("appid1");
                String pagePath = hashMap.get("path");
                String title = hashMap.get("content");
                PersonAppData app = new MoreAppManager(context).getMyAppHelper().findApp(appId);
                intent2.putExtra("title",title);
                intent2.putExtra("appid", appId);
                intent2.putExtra("app", app);
                intent2.putExtra("path", pagePath);
                context.startActivity(intent2);
            }
            break;
            case 42:
            case 43:
            case 44:
                // These three card types delegate to the click listener built by
                // PushHelper.parseMessageCard.
                PushHelper.parseMessageCard(message).onClick(v);
                break;
            case 48: {
                String liveId2 = OnconIMMessage.parseExtMsg(message.textContent).get("liveId");
                // A live message opens only when a live controller is registered; otherwise the
                // tap does nothing.
                if (AccountLiveManager.getInstance().liveController != null) {
                    AccountLiveManager.getInstance().liveController.openLive(liveId2);
                }
            }
            break;
            case 50: {
                CouponManager couponHelper = new CouponManager(context);
                HashMap<String, String> mapf = OnconIMMessage.parseExtMsg(message.textContent);
                LuckyPacketMsgDealer luckyPacketManager = new LuckyPacketMsgDealer();
                // Parses the extension map into a sent lucky-packet record, converts it to a
                // coupon and opens it.
                couponHelper.openCoupon(couponHelper.couponFromSend(luckyPacketManager.parseSendMessage(mapf)));
            }
            break;
            case 54: {
                Intent intentf = new Intent(context,
                        WebViewActivity.class);
                String taskUrl = null;
                try {
                    HashMap<String, String> mapf = OnconIMMessage.parseExtMsg(message.textContent);
                    // taskUrl is stored Base64-encoded; a decode IOException is logged and no page
                    // opens.
                    taskUrl = new String(com.ralreno.onloc.common.util.Base64.decode(mapf
                            .get("taskUrl")));
                    intentf.putExtra("url", taskUrl);
                    intentf.putExtra("share_content", PushHelper.fromHtmlToString(taskUrl));
                    context.startActivity(intentf);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 56: {
                Intent intentf = new Intent(context,
                        IMMessageRecordActivity.class);
                String bizId = null;
                String title = null;
                try {
                    HashMap<String, String> mapf = OnconIMMessage.parseExtMsg(message.textContent);
                    bizId = mapf.get("bizId");
                    // Only the title is Base64-decoded; bizId is passed raw, along with the peer's
                    // nickname and id.
                    title = new String(com.ralreno.onloc.common.util.Base64.decode(mapf
                            .get("title")));
                    intentf.putExtra("bizid", bizId);
                    intentf.putExtra("title", title);
                    intentf.putExtra("mNickName", nickName);
                    intentf.putExtra("mOnconId", onconId);
                    context.startActivity(intentf);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * v must be a MsgVideoView or null. A file id whose target path resolves outside
     * FILE_TEMP_DIC, for example one containing "../", is refused with the no-resource toast
     * before anything is downloaded.
     */
    public final void downloadAndPlayVideo(final View v, final SIXmppMessage message) {
        final MsgVideoView videoView = (MsgVideoView) v;
        if (!BaseStringUtils.isEmpty(message.videoFileId)
                && !isInsideFolder(IMDataDB.FILE_TEMP_DIC, IMDataDB.FILE_TEMP_DIC + message.videoFileId)) {
            uiHandler.sendEmptyMessage(2);
            return;
        }
        // Progress is shown as the cover animation when the view has both its cover and done icon,
        // otherwise as a progress dialog; the download callback undoes whichever one was started.
        if (videoView != null && videoView.videoCover != null
                && videoView.doneIcon != null) {
            Message msg = Message.obtain();
            msg.obj = videoView;
            msg.what = 0;
            uiHandler.sendMessage(msg);
        } else {
            ((BaseActivity) context).showProgressDialog(R.string.wait, false);
        }
        String videoFileId = message.videoFileId;
        // The file lands at FILE_TEMP_DIC plus the file id, and parent directories are created
        // first so the download has somewhere to write.
        if (!BaseStringUtils.isEmpty(videoFileId)) {
            Fastdfs fastdfs = FastdfsFactory.create(context, FastdfsFactory.NetworkType.HTTP);
            StringBuilder localPathSb = new StringBuilder();
            localPathSb.append(IMDataDB.FILE_TEMP_DIC).append(videoFileId);
            final String localPath = localPathSb.toString();
            File file = new File(localPath);
            file = file.getParentFile();
            if (!file.exists()) {
                file.mkdirs();
            }
            fastdfs.download(videoFileId, localPath,
                    new Fastdfs.OnDownloadFinishLisener() {
                        @Override
                        public void onDownloadFinish(boolean isSuccess) {
                            // On success the local path is stored on the message and persisted
                            // under onconId, so later taps play the file directly, and then
                            // playback starts; on failure handler code 2 shows the toast.
                            if (isSuccess) {
                                message.videoPath = localPath;
                                IMDataDB.getInstance().updateMessage(onconId, message);
                                playVideo(localPath, v, message);
                            } else {
                                uiHandler.sendEmptyMessage(2);
                            }
                            // The stop request goes through uiHandler, so the view change runs on
                            // that handler's looper.
                            if (videoView != null && videoView.videoCover != null
                                    && videoView.doneIcon != null) {
                                Message msg = Message.obtain();
                                msg.obj = videoView;
                                msg.what = 1;
                                uiHandler.sendMessage(msg);
                            } else {
                                ((BaseActivity) context).hideProgressDialog();
                            }
                        }
                    });
        }
    }

    /**
     * Both paths are made canonical, which resolves ".." and symbolic links, and the target must
     * then start with the base plus a trailing separator. For example base /tmp/v and target
     * /tmp/v/../x resolve to /tmp/x, which fails; the added separator also stops /tmp/video from
     * matching. An IOException counts as outside.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows the cover, hides the done icon and spins the cover with the loading_sync_msg animation
     * at a constant rate; stopSyncAnimation swaps the two visibilities back and clears the
     * animation.
     */
    public void startSyncAnimation(Context context, ImageView videoCover,
                                   ImageView doneIcon) {
        Animation syncAnimation = AnimationUtils.loadAnimation(context,
                R.anim.loading_sync_msg);
        LinearInterpolator lir = new LinearInterpolator();
        syncAnimation.setInterpolator(lir);
        videoCover.setVisibility(View.VISIBLE);
        doneIcon.setVisibility(View.GONE);
        videoCover.startAnimation(syncAnimation);
    }

    public void stopSyncAnimation(ImageView videoCover, ImageView doneIcon) {
        videoCover.setVisibility(View.GONE);
        doneIcon.setVisibility(View.VISIBLE);
        videoCover.clearAnimation();
    }

}
