/*
 * Maps JS calendar calls onto the device calendar provider through CalendarResolver. The
 * constructor looks up, or first creates, a calendar for the bound phone number and stores its id
 * in calId. addEvent, deleteEvent and queryEvents each ask for calendar read and write permission,
 * then act on events scoped to calId. Each answers through ResultListener with JSON: status "1",
 * plus an "events" array for add and query, or status "0" on denial or on any exception.
 */
package com.ralreno.core.util.js;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;

import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CalendarResolver;
import unnamed.PushHelper;
import unnamed.PinyinUtils;
import unnamed.BaseStringUtils;

public class CalendarEventUtil {
	public Activity activity;
	public CalendarResolver calendarsResolver;
	public int calId;
	/**
	 * The constructor queries, and may insert into, the calendar provider straight away, with no
	 * permission request of its own. A failed insert leaves calId at -1.
	 */
	public CalendarEventUtil(Activity activity) {
		super();
		this.activity = activity;
		calendarsResolver=new CalendarResolver(activity.getContentResolver());
		String accountName=AccountData.getInstance().getBindphonenumber();
		String displayName=AccountData.getInstance().getBindphonenumber();
		int id=calendarsResolver.findCalendarId(activity);
		if(id<0){
			// no calendar account yet: create one for the bound phone number
			TimeZone timeZone=TimeZone.getDefault();
			ContentValues value=new ContentValues();
			value.put("name", CalendarResolver.CALENDARS_NAME);
			value.put("account_name", accountName);
			value.put("account_type", CalendarResolver.CALENDARS_ACCOUNT_TYPE);
			value.put("calendar_displayName", displayName);
			value.put("visible", 1);
			value.put("calendar_color", -16776961);
			value.put("calendar_access_level", 700);
			value.put("sync_events", 1);
			value.put("calendar_timezone", timeZone.getID());
			value.put("ownerAccount", accountName);
			value.put("canOrganizerRespond", 0);
			// The insert goes through a URI marked caller_is_syncadapter and carrying the account
			// name and type, which the provider requires when a calendar row is created directly.
			Uri calendarUri=calendarsResolver.calendarsUri.buildUpon()
					.appendQueryParameter("caller_is_syncadapter", "true")
					.appendQueryParameter("account_name", accountName)
					.appendQueryParameter("account_type", CalendarResolver.CALENDARS_ACCOUNT_TYPE)
					.build();
			Uri result=activity.getContentResolver().insert(calendarUri, value);
			// ContentUris.parseId reads the row id from the last path segment. A null insert
			// result counts as failure (-1).
			long newId=result==null?-1L:ContentUris.parseId(result);
			if(newId>=0L){
				// After a successful insert, the id is re-read through findCalendarId rather than
				// taken from the returned URI.
				id=calendarsResolver.findCalendarId(activity);
			}else{
				id=-1;
			}
		}
		calId=id;
	}
	/**
	 * Builds {"status":"1","events":[...]} by copying a fixed set of keys from each map. A key
	 * mapped to null is left out by org.json's put. "reminders" is always written, as an empty
	 * array when the map has none. "events" is left out entirely for a null or empty list. On an
	 * exception, the listener is never called.
	 */
	private void deal(final JSApi.ResultListener resultListener,boolean flag,List<Map<String, Object>> list){
		if(resultListener == null){
			return;
		}
		try {
			JSONObject result=new JSONObject();
			if(flag){
				result.put("status", "1");
				if(list!=null&&!list.isEmpty()&&list.size()>0){
					JSONArray events=new JSONArray();

					JSONObject event=null;
					for(Map<String, Object> o:list){
						event=new JSONObject();
						event.put("id",o.get("id"));
						event.put("calendarId",o.get("calendarId"));
						event.put("title",o.get("title"));
						event.put("description",o.get("description"));
						event.put("location",o.get("location"));
						event.put("startDate",o.get("startDate"));
						event.put("endDate",o.get("endDate"));
						event.put("timeZone",o.get("timeZone"));
						event.put("hasAlarm",o.get("hasAlarm"));
						event.put("allDay",o.get("allDay"));
						event.put("availability",o.get("availability"));
						event.put("accessLevel",o.get("accessLevel"));
						event.put("status",o.get("status"));

						JSONArray rs=new JSONArray();
						JSONObject r=null;
						if(o.containsKey("reminders")){
							List<Map<String, Object>> reminders=(List<Map<String, Object>>) o.get("reminders");
							if(reminders!=null&&!reminders.isEmpty()&&reminders.size()>0){
								for(Map<String, Object> reminder:reminders){
									r=new JSONObject();
									r.put("id", reminder.get("id"));
									r.put("eventId", reminder.get("eventId"));
									r.put("minutes", reminder.get("minutes"));
									r.put("method", reminder.get("method"));
									rs.put(r);
								}
							}
						}
						event.put("reminders", rs);
						events.put(event);
					}
					result.put("events", events);
				}
			}else{
				result.put("status", "0");
			}
			resultListener.deal(result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends only {"status":"1"} or {"status":"0"}, and skips a null listener.
	 */
	private void deal(final JSApi.ResultListener resultListener,boolean flag){
		if(resultListener == null){
			return;
		}
		try {
			JSONObject result=new JSONObject();
			if(flag){
				result.put("status", "1");
			}else{
				result.put("status", "0");
			}
			resultListener.deal(result.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * calendarId is always overwritten with calId. The update path runs only when "id" is a
	 * non-empty string that parses as a long and names an existing event. Any other id, such as
	 * "abc" or a deleted event's id, falls through to inserting a new event.
	 */
	public void addEvent(final Map<String, Object> param,final JSApi.ResultListener resultListener){
		new RTPermission.Builder()
		.permissions(
				Manifest.permission.WRITE_CALENDAR,
				Manifest.permission.READ_CALENDAR
		)
		.start(activity, new OnPermissionResultListener() {
			@Override
			public void onAllGranted(String[] permissionList) {
				param.put("calendarId", ""+calId);
				if(param.containsKey("id") && !TextUtils.isEmpty((String) param.get("id")) && hasNumericEvent((String) param.get("id"))){
					try {
						calendarsResolver.updateEvent(param);
						if(param.containsKey("reminders")){
							List<Map<String, Object>> list=(List<Map<String, Object>>) param.get("reminders");
							for(Map<String, Object> o:list){
								o.put("eventId", (String) param.get("id"));
								// A reminder is updated only when it carries an id that exists in
								// the provider. Otherwise it is inserted, and its new row id is
								// written back into the map as a string.
								if(PinyinUtils.isEmpty((String) o.get("id")) || !calendarsResolver.hasReminder(Long.parseLong((String) o.get("id")))){
									Uri reminderUri = calendarsResolver.insertReminder(o,null);
									o.put("id", Long.parseLong(reminderUri.getPath().substring(reminderUri.getPath().lastIndexOf("/")+1))+"");
								}else{
									calendarsResolver.updateReminder(o);
								}
							}
						}
						// After an update, the event is re-read from the provider by calendarId
						// and id, so the reply reflects the stored state rather than the request
						// map.
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("calendarId", ""+calId);
						map.put("id", (String) param.get("id"));
						List<Map<String, Object>> list=calendarsResolver.queryEventList(map);
						deal(resultListener, true,list);
					} catch (Exception e) {
						deal(resultListener, false);
						e.printStackTrace();
					}
				}else{
					try {
						Uri rowUri=calendarsResolver.insertEvent(param);
						// The new event id is the last segment of the returned row URI. For
						// example, ".../events/42" gives 42. It goes into param as a long, and the
						// mutated param itself is returned as the single event.
						long id=Long.parseLong(rowUri.getPath().substring(rowUri.getPath().lastIndexOf("/")+1));
						param.put("id", id);
						if(param.containsKey("reminders")){
							List<Map<String, Object>> list=(List<Map<String, Object>>) param.get("reminders");
							for(Map<String, Object> o:list){
								o.put("eventId", id+"");
								Uri reminderUri = calendarsResolver.insertReminder(o,null);
								o.put("id", Long.parseLong(reminderUri.getPath().substring(reminderUri.getPath().lastIndexOf("/")+1))+"");
							}
						}
						List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
						list.add(param);
						deal(resultListener, true, list);
					} catch (Exception e) {
						deal(resultListener, false);
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onDeined(String[] permissionList) {
				PushHelper.makeGravityToast(activity,BaseStringUtils.getString(R.string.please_permit_calendar_operate),Gravity.CENTER, 0, 0,0).show();
				deal(resultListener, false);
			}
		});
	}
	/**
	 * A NumberFormatException counts as "no such event", which sends non-numeric ids down the
	 * insert path.
	 */
	private boolean hasNumericEvent(String id){
		try {
			return calendarsResolver.hasEvent(Long.parseLong(id));
		} catch (NumberFormatException e) {
			return false;
		}
	}
	public void deleteEvent(final List<String> ids,final JSApi.ResultListener resultListener){
		new RTPermission.Builder()
		.permissions(
				Manifest.permission.WRITE_CALENDAR,
				Manifest.permission.READ_CALENDAR
		)
		.start(activity, new OnPermissionResultListener() {
			@Override
			public void onAllGranted(String[] permissionList) {
				try {
					// Deletion is limited to events in calId. Any exception reports status "0".
					calendarsResolver.deleteEvents(ids, ""+calId,false);
					deal(resultListener, true);
				} catch (Exception e) {
					deal(resultListener, false);
					e.printStackTrace();
				}
			}
			@Override
			public void onDeined(String[] permissionList) {
				PushHelper.makeGravityToast(activity,BaseStringUtils.getString(R.string.please_permit_calendar_operate),Gravity.CENTER, 0, 0,0).show();
				deal(resultListener, false);
			}
		});
	}
	public void queryEvents(final JSApi.ResultListener resultListener){
		new RTPermission.Builder()
		.permissions(
				Manifest.permission.WRITE_CALENDAR,
				Manifest.permission.READ_CALENDAR
		)
		.start(activity, new OnPermissionResultListener() {
			@Override
			public void onAllGranted(String[] permissionList) {
				try {
					Map<String, Object> param=new HashMap<String, Object>();
					param.put("calendarId", ""+calId);
					// Returns every event in calId, with their reminders, through the list form of
					// deal.
					List<Map<String, Object>> list=calendarsResolver.queryEventList(param);
					deal(resultListener, true,list);
				} catch (Exception e) {
					deal(resultListener, false);
					e.printStackTrace();
				}
			}
			@Override
			public void onDeined(String[] permissionList) {
				// On denial, a centred toast asks for calendar permission and status "0" goes back
				// to the caller.
				PushHelper.makeGravityToast(activity,BaseStringUtils.getString(R.string.please_permit_calendar_operate),Gravity.CENTER, 0, 0,0).show();
				deal(resultListener, false);
			}
		});
	}
}
