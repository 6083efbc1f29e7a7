/*
 * Dispatches alarm and push broadcasts by action. The scan and zero-point actions start their
 * services. LOC_ACTION and LOC_ACTION_ALARM start ScheduledLocService when the network is up and
 * the service is not initialised, and the alarm action also re-arms itself. The server message
 * action parses the "msg" extra into a ResponseMessage and, for command 0003, runs decoder on a
 * new thread. decoder maps the TLV tags to BusiDealService calls and reminder counters, then shows
 * the resulting text as a notification. A CPU wake lock is held from the start of onReceive until
 * it returns.
 */
package com.ralreno.onloc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.onloc.OnLocUtils;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.busi.LogDealService;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.net.udp.ResponseMessage;
import com.ralreno.onloc.net.udp.TlvBean;
import com.ralreno.onloc.preferences.PreferencesMan;

import java.util.HashMap;
import java.util.List;

import unnamed.AnalyticsUploadTask;
import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.ErrorReporter;
import unnamed.MessageManager;
import unnamed.MessageParser;
import unnamed.MoreAppManager;
import unnamed.NetworkHelper;
import unnamed.ReportType;
import unnamed.UploadCallback;

public class OnLocReceiver extends BroadcastReceiver {
    public static final String LOC_ACTION = "LOC_ACTION";
    public static final String ZERO_POINT_ACTION = "ZERO_POINT_ACTION";
    public static final String LOC_ACTION_ALARM = "LOC_ACTION_ALARM";
    public static final String BROAD_ONCON_APP_MSG = "com.myyule.android.action.ONCON_APP_MSG";
    public static final String SCHEDULED_SCANNING_ACTION = "SCHEDULED_SCANNING_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 保持CPU唤醒直到处理结束
        AlarmAlertWakeLock.acquireCpuWakeLock(context);
        String action = intent.getAction();
        if (SCHEDULED_SCANNING_ACTION.equals(action)) {
            Log.d(AppConstants.LOG_TAG, "2小时扫描" + "action==" + action);
            context.startService(new Intent(context, ScheduledScanService.class));
        } else if (ZERO_POINT_ACTION.equals(action)) {
            Log.d(AppConstants.LOG_TAG, "0点" + "action==" + action);
            OnLocUtils.startLocFGService();
        } else if (LOC_ACTION.equals(action)) {
            if (NetworkHelper.isNetworkConnected(context)) {
                // The service is started only when isInit reports false, so an instance that is
                // already initialised is not started again by repeated broadcasts.
                if (!ScheduledLocService.isInit()) {
                    Log.d(AppConstants.LOG_TAG, "定时定位" + "action==" + action);
                    Intent service = new Intent(context, ScheduledLocService.class);
                    context.startService(service);
                }
            }
        } else if (LOC_ACTION_ALARM.equals(action)) {
            boolean hasNetwork = NetworkHelper.isNetworkConnected(context);
            boolean isScheduledLocServiceInit = ScheduledLocService.isInit();
            Log.d(AppConstants.LOG_TAG, "LOC AlARM 定时定位" + "action==" + action + ";"
                    + "hasNetwork:" + hasNetwork + ";"
                    + "isScheduledLocServiceInit:" + isScheduledLocServiceInit
            );
            if (hasNetwork) {
                if (!ScheduledLocService.isInit()) {
                    Intent service = new Intent(context, ScheduledLocService.class);
                    context.startService(service);
                }
            }
            // 设置再次定时
            AppHelper.scheduleLocAlarm();
        } else if (BROAD_ONCON_APP_MSG.equals(action)) { // 处理易位服务器下发的通知
            String msgStr = null;
            try {
                msgStr = intent.getStringExtra("msg");
                Log.d(AppConstants.LOG_TAG, "收到易位发送的广播信息==" + msgStr);
                if (StringUtil.isNull(msgStr)) {
                    // This return skips the release at the bottom, so the lock is released here
                    // first.
                    AlarmAlertWakeLock.releaseCpuLock();
                    return;
                }
                HashMap<String, String> messageMap = MessageParser.parseToMap(msgStr);
                // These are the defaults when the parsed map lacks the "text" or "codeid" key: a
                // generic new-message text and an empty id.
                String text = "您有一条新的消息";
                String msgId = "";
                if (messageMap.containsKey("text")) {
                    text = messageMap.get("text");
                }
                if (messageMap.containsKey("codeid")) {
                    msgId = messageMap.get("codeid");
                }
                final ResponseMessage receivedMsg = new ResponseMessage(msgId, text);
                // Ids 9001 and 9002 are matched but do nothing. Only 0003 is acted on, and any
                // other id is ignored.
                if ("9001".equals(receivedMsg.getCommandId())) {
                    // 状态查询
                } else if ("9002".equals(receivedMsg.getCommandId())) {
                    // 握手信息
                } else if ("0003".equals(receivedMsg.getCommandId())) {
                    // 易位服务器下发的提醒
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                decoder(receivedMsg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            } catch (Exception e) {
                // This catch covers parsing and thread start, so a malformed message still reaches
                // the wake-lock release below.
                Log.e(AppConstants.LOG_TAG, e.getMessage(), e);
            }
        }
        // 释放wakeLock
        AlarmAlertWakeLock.releaseCpuLock();
    }

    /**
     * Starts with the message content as the text and scans the TLV list, stopping at the first
     * entry whose tag has a handler. Tags 1000 and unknown tags move on to the next entry. The
     * final text is shown as a notification unless StringUtil.isNull rejects it, and is returned
     * either way. For example, entries [9999, 1007] skip the first, add a task reminder, and show
     * the new-task text.
     */
    public static String decoder(ResponseMessage receivedMsg) throws Exception {
        String text = receivedMsg.getContent();
        List<TlvBean> msgList = receivedMsg.getList();
        BusiDealService busiDealService = new BusiDealService(MyApplication.instance);
        for (TlvBean msg : msgList) {
            String type = msg.getTag();
            // For tag 2222, value 7001 fetches the location log record, 7002 uploads logs through
            // ErrorReporter, and any other value becomes an app notification. None of these stop
            // the loop or change the text, because 2222 then reaches the final else and continues.
            if ("2222".equals(type)) {
                if ("7001".equals(msg.getValue())) {
                    //拉取位置日志
                    LogDealService logDealService = new LogDealService(MyApplication.instance);
                    logDealService.getLogFetchRecord();
                } else if ("7002".equals(msg.getValue())) {
                    // 主动上传日志
                    Log.d(AppConstants.LOG_TAG, "上传易位状态日志提醒接收");
                    MyApplication app = MyApplication.instance;
                    ReportType reportType = ReportType.ONLOC;
                    // 日志接口调用
                    final UploadCallback uploadCallback = new UploadCallback() {
                        @Override
                        public void afterUpload(int success, List<String> nameList) {
                            Log.d(AppConstants.LOG_TAG, "易信日志框架上传日志，返回状态：" + success + ";上传日志列表：" + nameList);
                        }
                    };
                    // The instance is checked again after init, so the upload is skipped if init
                    // leaves it null.
                    if (ErrorReporter.instance == null) {
                        ErrorReporter.init();
                    }
                    if (ErrorReporter.instance != null) {
                        AnalyticsUploadTask uploadTask = new AnalyticsUploadTask(app, reportType, uploadCallback);
                        ErrorReporter.instance.upload(uploadTask);
                    }
                } else {
                    MoreAppManager mgr = new MoreAppManager(MyApplication.instance);
                    mgr.addAppNotification(msg.getValue(), "");
                }
            }
            // 定位规则更新
            if ("1001".equals(type)) {
                text = "收到新的定位规则";
                NetInterfaceStatusDataStruct locStrategyUpdate = busiDealService.dealLocRule();
                if (locStrategyUpdate != null && "1".equalsIgnoreCase(locStrategyUpdate.getStatus())) {
                    text = "收到新的定位规则";
                } else {
                    text = "定位规则接收失败";
                }
                // Tags 1001, 1002, 1003, 1004, 1025 and 1005 each break here themselves. The chain
                // below shares the break at the end of the loop.
                break;
            }
            // 管理员取消定位请求
            if ("1002".equals(type)) {
                text = "管理员取消了你的定位";
                busiDealService.dealLocCancel();
                break;
            }
            // 立即定位请求
            if ("1003".equals(type)) {
                // The text is emptied so the final isNull check can keep an immediate-location
                // request from showing a notification.
                text = "";
                busiDealService.dealLocImmediate();
                break;
            }
            // 收到服务器最新的客户模板
            if ("1004".equals(type)) {
                text = "收到新的客户模版";
                boolean custTemplateUpdate = busiDealService.dealCustTemplate();
                if (custTemplateUpdate) {
                    text = "收到新的客户模版";
                } else {
                    text = "客户模版接收失败";
                }
                break;
            }
            // 信息采集通知
            if ("1025".equals(type)) {
                NetInterfaceStatusDataStruct infoCollSuccess = busiDealService.dealInfoCollTemplate();
                if (infoCollSuccess != null && "1".equalsIgnoreCase(infoCollSuccess.getStatus())) {
                    text = "收到新的信息采集模版";
                } else {
                    text = "信息采集模版获取失败";
                }
                // The reminder counter grows even when the template fetch fails.
                PreferencesMan pm = PreferencesMan.getInstance(MyApplication.instance);
                pm.addInfoCollectRemindNum();
                break;
            }
            // 客户资料审批通知
            if ("1005".equals(type)) {
                NetInterfaceStatusDataStruct custUpdate = busiDealService.dealCustomerInfoValidate();
                if (custUpdate != null && "1".equalsIgnoreCase(custUpdate.getStatus())) {
                    text = "有新的客户资料完成了审批";
                } else {
                    text = "客户资料审批信息接收失败";
                }
                PreferencesMan pm = PreferencesMan.getInstance(MyApplication.instance);
                pm.addCustRemindNum();
                break;
            }
            // Tag 1010 calls the same dealCustomerInfoValidate as 1005 and bumps the same customer
            // counter, but shows change-specific text.
            if ("1010".equals(type)) {
                // 客户变更资料审批
                NetInterfaceStatusDataStruct custUpdate = busiDealService.dealCustomerInfoValidate();
                if (custUpdate != null && "1".equalsIgnoreCase(custUpdate.getStatus())) {
                    text = "收到新的客户资料变更信息";
                } else {
                    text = "客户资料变更信息接收失败";
                }
                PreferencesMan pm = PreferencesMan.getInstance(MyApplication.instance);
                pm.addCustRemindNum();
            } else if ("1007".equals(type)) {
                // 新的任务提醒
                PreferencesMan pm = PreferencesMan.getInstance(MyApplication.instance);
                pm.addTaskRemindNum();
                text = "你有新的任务信息";
            } else if ("1008".equals(type)) {
                // 任务完成
                text = "任务完成";
            } else if ("1012".equals(type)) {
                // 客户拜访审核提醒
                PreferencesMan pm = PreferencesMan.getInstance(MyApplication.instance);
                pm.addActiveRemindNum();
                text = "收到新的客户拜访审核信息";
            } else if ("1009".equals(type)) {
                // 通告信息，下载
                PreferencesMan pm = PreferencesMan.getInstance(MyApplication.instance);
                pm.addNoticeRemindNum();
                busiDealService.dealNoticeGet();
                text = "你有新的通告信息";
            } else if ("1011".equals(type)) {
                // 信息日志上传
                busiDealService.dealMobileLogPost();
            } else if ("1013".equals(type)) {
                text = "收到反馈信息修改";
            } else if ("1024".equals(type)) {
                // 新的打卡规则获取
                boolean attendanceUpdate = busiDealService.dealNewAttendance();
                if (attendanceUpdate) {
                    text = "收到新的考勤规则";
                } else {
                    text = "考勤规则获取失败";
                }
                PreferencesMan pm = PreferencesMan.getInstance(MyApplication.instance);
                pm.addAttendanceRemindNum();
            } else if ("1023".equals(type)) {
                busiDealService.uploadMobileStatus();
            } else if ("1000".equals(type)) {
                msg.getValue();
                // Tag 1000 is handled like an unknown tag: the loop goes on to the next entry
                // instead of breaking.
                continue;
            } else if ("1026".equals(type)) {
                // 新的产品目录获取
                boolean productDirectoryUpdate = busiDealService.dealproductGroupGet();
                if (productDirectoryUpdate) {
                    text = "收到新的产品目录";
                } else {
                    text = "产品目录获取失败";
                }
            } else if ("1027".equals(type)) {
                // 新的产品模版获取
                boolean productUpdate = busiDealService.dealProductDirectorTemplate();
                if (productUpdate) {
                    text = "收到新的产品模板";
                } else {
                    text = "产品模板获取失败";
                }
            } else if ("1028".equals(type)) {
                // Tag 1028 only sets the text and fetches nothing, unlike 1024.
                text = "收到新的考勤规则";
            } else {
                continue;
            }
            // Reached by every branch of the chain above, so the first matching entry ends the
            // scan.
            break;
        }
        Log.d(AppConstants.LOG_TAG, "易位 推送提醒消息text===" + text);
        if (!StringUtil.isNull(text)) {
            MessageManager.getInstance().showNotification(text, "", "", "", null);
        }
        return text;
    }

}
