/*
 * Handles taps on chat message rows. It reads the row position from the tapped view's tag, looks
 * up that message in the shared list, and branches on its content type. Images, talk pictures,
 * snap pictures, files and locations open viewer screens with extras taken from the message. Audio
 * plays, pauses or first downloads the clip, and call-record text starts a SIP call to the chat
 * peer. Two HTML card types are unpacked from a delimited, Base64-encoded payload; their first
 * link gets RSA-encrypted account data attached and opens in a web view.
 */
package com.ralreno.oncon.app.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.myyule.android.R;
import com.ralreno.core.util.Constants;
import com.ralreno.core.util.Encoding;
import com.ralreno.core.util.FileCore;
import com.ralreno.core.util.StringUtils;
import com.ralreno.core.util.UserSecret;
import com.ralreno.oncon.activity.LocationQueryActivity;
import com.ralreno.oncon.activity.SnapImageShowActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.app.sip.ui.SIPController;
import com.ralreno.oncon.application.MyApplication;
import unnamed.PublicAccountManager;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.WebViewUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天界面点击事件处理
 */
public class MsgOnClickListener implements View.OnClickListener {
    /**
     * Chat peer id, passed to the image viewer and used as the call target for call-record
     * messages.
     */
    private String mOnconId;
    private String mNickName;
    private Context mContext;
    private SIPController mSIPController;
    /**
     * Indexed by the position tag of the tapped view, so it must hold the same messages, in the
     * same order, as the rows on screen.
     */
    private ArrayList<SIXmppMessage> mDatas;
    /**
     * Player views keyed by audio file path, looked up when an audio message is tapped.
     */
    private Map<String, MiniIlbcPlayerView> audioMap;
    private PublicAccountManager mPublicAccountController;

    public MsgOnClickListener(Context context, ArrayList<SIXmppMessage> datas,
                              Map<String, MiniIlbcPlayerView> audioMap,
                              SIPController sipController, String nickName, String onconId) {

        mContext = context;
        mDatas = datas;
        this.audioMap = audioMap;
        mSIPController = sipController;
        // Built from the context for this listener and used only to open a public account from a
        // name card.
        mPublicAccountController = new PublicAccountManager(context);
        mNickName = nickName;
        mOnconId = onconId;
    }


    @Override
    public void onClick(View v) {
        // Every clickable view must carry an Integer under tag_position; without it the unboxing
        // throws before any branch runs.
        final int position = (Integer) v.getTag(R.id.tag_position);
        final SIXmppMessage message = mDatas.get(position);
        switch (message.getContentType()) {
            case TYPE_IMAGE:
                Intent intent = new Intent(mContext, ImageBatchShowActivity.class);
                intent.putExtra("onconId", mOnconId);
                intent.putExtra("msgId", message.getId());
                mContext.startActivity(intent);

                break;
            case TYPE_AUDIO:
                // If no player is registered for this path, or it has no message bound, the tap
                // does nothing.
                final MiniIlbcPlayerView playerView = audioMap.get(message.getAudioPath());
                if (playerView != null && playerView.getMessage() != null) {
                    // A clip already on disk is toggled. Otherwise a spinner shows while it
                    // downloads, and the view returns to idle whether or not the download
                    // succeeded, so a second tap is needed to play it.
                    if (FileCore.isExists(message.getAudioPath())) {
                        playerView.togglePlayback();
                    } else {
                        playerView.showLoading();
                        message.downloadFile(MyApplication.getInstance(),
                                SIXmppMessage.DownloadType.TYPE_AUDIO, new SIXmppMessage.OnDownloadFileFinishListener() {
                                    @Override
                                    public void onDownloadFinish(SIXmppMessage msg,
                                                                 boolean isSuccess) {
                                        playerView.showIdle();
                                    }
                                });
                    }
                }
                break;
            case TYPE_TEXT:
                // Only the two call-record texts react to a tap, and they dial the peer of this
                // chat rather than anyone named in the message.
                if (IMMessageFormat.SIP_MSG.equals(message.getTextContent())
                        || IMMessageFormat.MISSED_SIP_MSG.equals(message.getTextContent())) {
                    mSIPController.doCall(mNickName, mOnconId);
                }
                break;
            case TYPE_LOC:
                // The parsed array is read as address, longitude, latitude; if any of the three is
                // missing, the tap is ignored.
                String[] result = IMMessageFormat.getLocString(message.getTextContent());
                if (result != null && result[0] != null && result[1] != null
                        && result[2] != null) {
                    Intent loc_intent = new Intent(mContext,
                            LocationQueryActivity.class);
                    loc_intent.putExtra("LONGITUDE", result[1]);
                    loc_intent.putExtra("LATITUDE", result[2]);
                    loc_intent.putExtra("ADDRESS", result[0]);
                    mContext.startActivity(loc_intent);
                }

                break;
            case TYPE_TALK_PIC:
                Intent talkPicIntent = new Intent(mContext, TalkPicImageShowActivity.class);
                talkPicIntent.putExtra("filepath", message.getImagePath());
                talkPicIntent.putExtra("fileid", message.getImageFileId());
                talkPicIntent.putExtra("audioid", message.getAudioPath());
                mContext.startActivity(talkPicIntent);

                break;
            case TYPE_SNAP_PIC:
                // Snap pictures open only once the file exists. The times list holds 0 followed by
                // the snap time. The viewer is started for a result, so the context must be an
                // Activity for the cast to succeed.
                if (FileCore.isExists(message.getImagePath())) {
                    Intent image = new Intent(mContext, SnapImageShowActivity.class);
                    ArrayList<Integer> times = new ArrayList<Integer>();
                    times.add(0);
                    times.add(message.getSnapTime());
                    image.putIntegerArrayListExtra("times", times);
                    image.putExtra("filepath", message.getImagePath());
                    image.putExtra("fileid", message.getImageFileId());
                    // Source type travels as its ordinal, so the receiving side depends on the
                    // enum's declaration order.
                    image.putExtra("sendmessage", message.getSourceType().ordinal());
                    image.putExtra("position", position);
                    ((Activity) mContext).startActivityForResult(image, 101000);
                }
                break;
            case TYPE_FILE:
                progressDialogControl(message);
                break;
            case TYPE_HTML_TEXT_2:
                String htmlMsg = message.getTextContent();
                String url = null;
                // Strips the fixed type-16 header, leaving fields separated by |||, e.g.
                // "code=42|||mobilehtml=<base64>" splits into the code pair and the encoded HTML.
                htmlMsg = htmlMsg.replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=16\\|\\|\\|", "");
                String[] htmlMsgtemp2 = htmlMsg.split("\\|\\|\\|");
                // The first field must be key=value. Its value is the enter code encrypted below,
                // and a field with no '=' shows the format-error toast.
                String[] enterCodePair = htmlMsgtemp2[0].split("=");
                if (enterCodePair.length < 2) {
                    Toast.makeText(mContext, mContext.getString(R.string.msg_format_error), Toast.LENGTH_SHORT).show();
                    break;
                }
                String enter_code = enterCodePair[1];
                // Without a second field, the stripped text itself is parsed as HTML. A failed
                // Base64 decode leaves empty HTML, which yields no link and so the format error.
                if (htmlMsgtemp2.length > 1) {
                    String[] htmlMsgtemp3 = htmlMsgtemp2[1]
                            .replaceAll("mobilehtml=",
                                    "").split("\\|\\|\\|");
                    try {
                        byte[] htmlb = Base64.decode(
                                htmlMsgtemp3[0].getBytes(), Base64.DEFAULT);
                        htmlMsg = new String(htmlb);
                    } catch (Exception e) {
                        htmlMsg = "";
                    }
                }
                int end = htmlMsg.length();
                Spanned spannedHtml = Html.fromHtml(htmlMsg);
                // Only the first link found in the HTML is used.
                URLSpan[] urls = spannedHtml.getSpans(0, end, URLSpan.class);
                if (urls != null && urls.length > 0)
                    url = urls[0].getURL();
                if (url == null) {
                    Toast.makeText(mContext, mContext.getString(R.string.msg_format_error), Toast.LENGTH_SHORT).show();
                    break;
                }
                String phoneNum = AccountData.getInstance().getBindphonenumber();
                String pw = AccountData.getInstance().getPassword();
                String passwd_lc = pw.toLowerCase();
                String encStr = "";
                // A stored password already starting with {md5} in any case is sent as is.
                // Otherwise it is hashed with passwordEncrypt and given the {MD5} prefix, so both
                // branches pass the same prefixed form.
                if (passwd_lc.startsWith("{md5}")) {
                    encStr = Encoding.byte2string(UserSecret
                            .infoEncrypt_RSA(enter_code, phoneNum, pw,
                                    Constants.publicKey));
                } else {
                    encStr = Encoding.byte2string(UserSecret
                            .infoEncrypt_RSA(
                                    enter_code,
                                    phoneNum,
                                    "{MD5}"
                                            + UserSecret.passwordEncrypt(pw),
                                    Constants.publicKey));
                }


                Intent intentWeb = new Intent(mContext, WebViewActivity.class);
                // The encrypted string is appended to the link only for app-server URLs; any other
                // link opens unchanged.
                intentWeb.putExtra("url", WebViewUI.isAppServer(url) ? url + encStr : url);

                mContext.startActivity(intentWeb);
                break;

            case TYPE_PUBLICACCOUNT_NAMECARD:
                // Missing keys leave the id empty, and the empty id is still passed to
                // openPublicAccount.
                HashMap<String, String> map = IMMessageFormat.parseExtMsg(message.getTextContent());

                String pubaccountId = "";
                String pubaccountNameTmp = "";
                if (map.containsKey("pubaccount_id")) {
                    pubaccountId = map.get("pubaccount_id");
                }
                if (map.containsKey("pubaccount_name")) {
                    pubaccountNameTmp = map.get("pubaccount_name");
                }
                mPublicAccountController.openPublicAccount(pubaccountId);
                break;

            case TYPE_HTML_TEXT_GENERAL:
                String generalHtmlMsg = message.getTextContent();
                String mUrl_General = null;
                String privateKey_General = "";
                // Type-26 layout after the header: mhtml=<base64> first, then key=<key> as the
                // third field; the second field is not read.
                generalHtmlMsg = generalHtmlMsg.replaceAll("m1_extend_msg@@@sitech-oncon@@@v1.0\\|\\|\\|type=26\\|\\|\\|", "");
                String[] htmlMsgtemp2_general = generalHtmlMsg.split("\\|\\|\\|");
                if (htmlMsgtemp2_general.length > 0) {
                    String[] htmlMsgtemp3 = htmlMsgtemp2_general[0]
                            .replaceAll("mhtml=",
                                    "").split("\\|\\|\\|");
                    try {
                        byte[] htmlb = Base64.decode(
                                htmlMsgtemp3[0].getBytes(), Base64.DEFAULT);
                        generalHtmlMsg = new String(htmlb);
                    } catch (Exception e) {
                        generalHtmlMsg = "";
                    }
                }
                // With fewer than three fields, the key stays empty and is still handed to the
                // encryption.
                if (htmlMsgtemp2_general.length > 2) {
                    privateKey_General = htmlMsgtemp2_general[2].replaceAll("key=", "");
                }
                int end_general = generalHtmlMsg.length();
                Spanned spannedHtml_general = Html.fromHtml(generalHtmlMsg);
                URLSpan[] urls_general = spannedHtml_general.getSpans(0, end_general, URLSpan.class);
                if (urls_general != null && urls_general.length > 0)
                    mUrl_General = urls_general[0].getURL();
                String phoneNum_General = AccountData.getInstance().getBindphonenumber();
                String enterCoId_General = StringUtils.repNull(MyApplication.getInstance().mPreferencesMan.getEnterCode());
                // Session info is "phone,enterCode" encrypted with the key from the message. A
                // null or empty result, or no link, shows the format-error toast.
                byte[] sessinfo = UserSecret.infoEncrypt_RSA(phoneNum_General.concat(",").concat(enterCoId_General), privateKey_General);
                if (mUrl_General != null && sessinfo != null && sessinfo.length > 0) {
                    //session info 采取rsa加密发送（手机号码，企业ID）
                    String encStr_general = Encoding.byte2string(sessinfo);
                    Intent intentWeb_general = new Intent(mContext, WebViewActivity.class);
                    // String.replace swaps every ${sessinfo} placeholder for the encrypted text; a
                    // link without the placeholder opens unchanged.
                    mUrl_General = mUrl_General.replace("${sessinfo}", encStr_general);
                    intentWeb_general.putExtra("url", mUrl_General);

                    mContext.startActivity(intentWeb_general);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.msg_format_error), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 打开文件展示页面
     *
     * @param msg
     */
    private void progressDialogControl(final SIXmppMessage msg) {
        // Any exception from starting the file viewer is printed and swallowed, so the tap then
        // shows nothing.
        try {
            Intent intent = new Intent(mContext, FileShowActivity.class);
            // The file id is sent under the "url" key and the local path under "path".
            intent.putExtra("path", msg.getImagePath());
            intent.putExtra("url", msg.getImageFileId());
            intent.putExtra("name", msg.getImageName());

            mContext.startActivity(intent);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
