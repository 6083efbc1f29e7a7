/*
 * Receives Xiaomi push callbacks and keeps the last seen values in public fields. Message
 * callbacks store the content and only the first non-empty value of topic, alias or user account.
 * Only a click passes the content on to ThirdIMCore.pushClicked. Command results store the
 * arguments of successful commands. Only a successful "register" in onCommandResult reports the
 * registration id through ThirdIMCore.reportToken with XIAOMI_APPID.
 */
package com.ralreno.oncon.api.xiaomi.push;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.oncon.api.core.im.core.IMConfig;
import com.ralreno.oncon.api.core.im.core.ThirdIMCore;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import unnamed.CommandMessage;
import unnamed.NotificationMessage;

public class XiaoMIiPushReceiver extends PushMessageReceiver {
    public String mRegId;
    public String mMessage;
    public String mAlias;
    public String mTopic;
    public String mUserAccount;
    public String mStartTime;
    public String mEndTime;
    public long mResultCode = -1;
    public String mReason;
    public String mCommand;
    public XiaoMIiPushReceiver() {
        super();
    }

    @Override
    public void onNotificationMessageClicked(Context context, NotificationMessage message) {
        mMessage = message.content;
        // The checks stop at the first non-empty field, so a message with both a topic and an
        // alias updates only mTopic.
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic;
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias;
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            mUserAccount = message.userAccount;
        }

        // Only clicked notifications reach ThirdIMCore; arrived and pass-through messages are just
        // recorded in the fields.
        ThirdIMCore.pushClicked(mMessage);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, NotificationMessage message) {
        mMessage = message.content;
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic;
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias;
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            mUserAccount = message.userAccount;
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, NotificationMessage message) {
        mMessage = message.content;
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic;
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias;
        } else if (!TextUtils.isEmpty(message.userAccount)) {
            mUserAccount = message.userAccount;
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, CommandMessage message) {
        String command = message.command;
        List<String> arguments = message.commandArguments;
        // A missing or short argument list yields null instead of an index error. For example, a
        // one-element list gives cmdArg1 and a null cmdArg2.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // This callback only stores the registration id; reporting it to ThirdIMCore happens in
        // onCommandResult.
        if ("register".equals(command)) {
            if (message.resultCode == 0) {
                mRegId = cmdArg1;
            }
        }
    }

    @Override
    public void onCommandResult(Context context, CommandMessage message) {
        String command = message.command;
        List<String> arguments = message.commandArguments;
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // For every command, a resultCode other than 0 leaves all fields unchanged.
        if ("register".equals(command)) {
            if (message.resultCode == 0) {
                mRegId = cmdArg1;
                // The id comes from the first argument, so a successful register with no arguments
                // reports a null token.
                ThirdIMCore.reportToken(context, IMConfig.getInstance().XIAOMI_APPID, mRegId);
            }
        } else if ("set-alias".equals(command)) {
            if (message.resultCode == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.resultCode == 0) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.resultCode == 0) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.resultCode == 0) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // accept-time carries two arguments, the start and the end of the accepted period,
            // stored in that order.
            if (message.resultCode == 0) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }
}
