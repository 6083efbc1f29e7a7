package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.manager.MsgSender;

import java.util.ArrayList;

/**
 * Group chat facade. Most methods forward to the MsgSender singleton with this groupId and the
 * GROUP chat type.
 */
public class SIXmppGroupChat {
    public String groupId;

    public SIXmppGroupChat(String groupId) {
        this.groupId = groupId;
    }

    public SIXmppMessage sendMessage(SIXmppMessage message, boolean storable) {
        // Overwrites the chat type on the caller's message object. groupId is not applied here, so
        // the message must already name its target.
        message.chatType = SIXmppThreadInfo.Type.GROUP;
        return MsgSender.getInstance().sendMessage(message, storable, true, false);
    }

    /**
     * 发送图片消息
     *
     * @param imgPath    图片path
     * @param isCompress 是否压缩
     * @return 发送成功返回消息，否则返回失败
     */
    public SIXmppMessage sendImageMessage(String imgPath, boolean isCompress) {
        return MsgSender.getInstance().sendImageMessage(groupId, imgPath, isCompress, SIXmppThreadInfo.Type.GROUP);
    }

    /**
     * 发送文件
     *
     * @param path 文件路径
     * @return 发送成功返回消息，否则返回失败
     */
    public SIXmppMessage sendFileMessage(String path) {
        return MsgSender.getInstance().sendFileMessage(groupId, path, SIXmppThreadInfo.Type.GROUP);
    }

    /**
     * 发送快拍图片
     *
     * @param path     快拍图片路径
     * @param snapTime 快拍时长
     * @return 发送成功返回消息，否则返回失败
     */
    public SIXmppMessage sendSnapPicMessage(String path, int snapTime) {
        return MsgSender.getInstance().sendSnapPicMessage(groupId, path, snapTime, SIXmppThreadInfo.Type.GROUP);
    }

    /**
     * 发送对讲图片业务
     *
     * @param file 对讲图片路径
     * @return 发送成功返回消息，否则返回失败
     */
    public SIXmppMessage sendTalkPicMessage(String file, String body) {
        // body is passed through after the file path. Its content is not checked here.
        return MsgSender.getInstance().sendTalkPicMessage(groupId, file, body, SIXmppThreadInfo.Type.GROUP);
    }

    /**
     * 发送公众号名片消息
     *
     * @param msgId 消息id
     * @param title 名片title
     * @return 发送成功返回消息，否则返回失败
     */
    public SIXmppMessage sendPublicAccountNameCardMessage(String msgId, String title) {
        return MsgSender.getInstance().sendPublicAccountNameCardMessage(groupId, msgId, title, SIXmppThreadInfo.Type.GROUP);
    }

    /**
     * 发送地图消息
     *
     * @param body    地址
     * @param lonStr  经度
     * @param latiStr 纬度
     */
    public SIXmppMessage sendLocMessage(String body, String lonStr, String latiStr, String title) {
        return MsgSender.getInstance().sendLocMessage(groupId, body, lonStr, latiStr, title, SIXmppThreadInfo.Type.GROUP);
    }

    /**
     * 发送语音
     *
     * @param path 语音路径
     * @return 发送成功返回消息，否则返回失败
     */
    public SIXmppMessage sendAudioMessage(String path) {
        return MsgSender.getInstance().sendAudioMessage(groupId, path, SIXmppThreadInfo.Type.GROUP);
    }

    /**
     * 实时视频流分享
     *
     * @param data 分享数据
     * @return 发送成功返回消息，否则返回失败
     */
    public SIXmppMessage sendLiveShareMessage(String data) {
        return MsgSender.getInstance().sendLiveShareMessage(groupId, data, SIXmppThreadInfo.Type.GROUP, true);
    }

    /**
     * 发送动态表情消息
     *
     * @param data        动态表情json
     * @param description 动态表情描述
     */
    public SIXmppMessage sendDynExpMessage(String data, String description) {
        // Unlike the other senders, the description follows the chat type in this call.
        return MsgSender.getInstance().sendDynExpMessage(groupId, data, SIXmppThreadInfo.Type.GROUP, description);
    }

    /**
     * 发送视频消息
     *
     * @param path      视频路径
     * @param videoPath 视频流路径
     * @return 发送成功返回消息，否则返回失败
     */
    @SuppressWarnings("unused")
    public SIXmppMessage sendVideoMessage(String videoPath, String path) {
        // Arguments are forwarded in declared order, videoPath before path, whatever order the doc
        // lists them in.
        return MsgSender.getInstance().sendVideoMessage(groupId, videoPath, path, SIXmppThreadInfo.Type.GROUP);
    }

    public SIXmppMessage forwardMessage(String title, String description, SIXmppMessage.ContentType contentType) {
        // No groupId is passed here, unlike the other senders. Only the GROUP type ties the
        // forward to a group.
        return MsgSender.getInstance().forwardMessage(title, description, SIXmppThreadInfo.Type.GROUP, contentType);
    }

    /**
     * 发送音乐类消息
     *
     * @param title       音乐标题
     * @param description 音乐描述
     * @param url         音乐外链地址
     * @param hqUrl       音乐高品质外链地址
     * @param thumb       音乐缩略图
     * @param data        应用数据
     * @return 发送成功返回消息，否则返回失败
     */
    public SIXmppMessage sendMusicMessage(String title, String description, String url, String hqUrl, String thumb, String data) {
        return MsgSender.getInstance().sendMusicMessage(groupId, title, description, url, hqUrl, thumb, data, SIXmppThreadInfo.Type.GROUP);
    }

    /**
     * 发送留言消息
     *
     * @param title       留言标题
     * @param description 留言消息描述
     * @return 发送成功返回消息，否则返回失败
     */
    public SIXmppMessage sendMessageRecordMsg(String title, String description, String data) {
        return MsgSender.getInstance().sendMessageRecordMsg(groupId, title, description, data, SIXmppThreadInfo.Type.GROUP);
    }

    /**
     * 发送结构化图文消息
     *
     * @param title       标题
     * @param description 描述
     * @param url         访问url
     * @param thumb       缩略图
     * @param logoUrl     标签图
     * @param data        应用数据
     * @return 发送成功返回消息，否则返回失败
     */
    public SIXmppMessage sendImageTextMessage(String title, String description, String url, String thumb, String logoUrl, String data) {
        return MsgSender.getInstance().sendImageTextMessage(groupId, title, description, url, thumb, logoUrl, data, SIXmppThreadInfo.Type.GROUP);
    }

    /**
     * 发送链接类型消息
     *
     * @param title       链接显示标题
     * @param description 链接描述
     * @param url         应用调转连接
     * @param thumb       缩略图
     * @param logoUrl     标签图
     * @param data        应用数据
     * @return 发送成功返回消息，否则返回失败
     */
    public SIXmppMessage sendLinktMessage(SIXmppMessage.LinkMsgType linkMsgType, String title, String description, String url, String thumb, String logoUrl, String source, String data) {
        return MsgSender.getInstance().sendLinkMessage(groupId, linkMsgType, title, description, url, thumb, logoUrl, source, data, SIXmppThreadInfo.Type.GROUP);
    }

    /**
     * 群聊已阅消息
     *
     * @param msgId 消息的发送id
     */
    public void sendReadMessage(String msgId) {
        // No chat type is passed. The read receipt is identified by groupId, msgId and the
        // trailing flag.
        MsgSender.getInstance().sendReadMessage(groupId, msgId, true);
    }


    /**
     * 发送文本消息
     *
     * @param body    消息body
     * @param atUsers 被@的user列表
     * @return 发送的消息
     */
    public SIXmppMessage sendTextMessage(String body, ArrayList<String> atUsers) {
        // atUsers is forwarded unchanged; the list is neither checked nor copied here.
        return MsgSender.getInstance().sendTextMessage(groupId, body, atUsers, SIXmppThreadInfo.Type.GROUP, true);
    }
}
