/*
 * Builds XML request messages for a conference-call service, posts each one to URL through
 * HttpConnectionDemo.getPostStr, and parses the XML reply with a DOM parser. The parsed reply
 * becomes a Result, a string, or updates to a ConferenceDataType or the AccountData singleton.
 * Every request carries VERSION and an id from generateId, so the shared static counter advances
 * once per call. Most control operations go through simpleConferenceInterface, which turns a
 * key/value map into child elements. Parse and IO errors are printed rather than thrown, and end
 * as a null or Result.NULL outcome.
 */
package com.ralreno.onconference.net;

import android.annotation.TargetApi;
import android.text.TextUtils;

import com.ralreno.onconference.data.AccountData;
import com.ralreno.onconference.data.ConferenceDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType;
import com.ralreno.onconference.data.ConferenceMemberDataType.Status;
import com.ralreno.onconference.util.OnconIdUtil;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HttpInterface {
	
	/**
	 * Written into the version attribute of the root message element of every request.
	 */
	public static final String VERSION = "1.0.1";
	/**
	 * Sent as the from element by conferenceInvite, conferenceEnds and conferenceRecord.
	 */
	public static final String FROM_DEVICE = "2";
	/**
	 * Not final: every method reads it at call time, so reassigning it redirects all later
	 * requests.
	 */
	public static String URL = "http://im.meeting.example:9090/plugins/conferenceService/conferenceservice";
	
	/**
	 * Selects the dialnum sent by conferenceInvite: CALLTYPE_ONCON sends the formatted id,
	 * CALLTYPE_NUMBER sends the phone number as given.
	 */
	public static final int CALLTYPE_ONCON = 1;
	public static final int CALLTYPE_NUMBER = 2;
	
	/**
	 * Shared by all requests and incremented without synchronization.
	 */
	public static int _id = 1;
	public static String generateId() {
		// Formats first, then increments, so with _id at 7 this returns "000007" and leaves _id at
		// 8; values above 999999 print with more than six digits.
		return String.format("%06d", _id++);
	}
	
	/**
	 * The methods in this class only produce NULL, SUCCESS and FAILED. NULL covers an empty reply,
	 * a parse error, a missing result element and any unrecognised code.
	 */
	public enum Result {	
		NULL,
		SUCCESS,
		FAILED,
		LOGIN_AUTHENTICATION_FAILED,
		REGISTRATED,
		REGISTRATION_MORE_THAN_LIMIT
	}
	
	/**
	 * Sends the user id and reads result, balance and limit. Balance and limit are stored even
	 * when the result is not success, and a missing element stores null.
	 */
	public static Result conferenceAuth() {
		String xml = "<message version=\"" + VERSION + "\"><id>"
				+ generateId()
				+ "</id><type>m2e_conference_auth</type><action>auth</action><userid>"
				+ AccountData.getInstance().getUsername()
				+ "</userid></message>";
		String retXml = HttpConnectionDemo.getPostStr(URL, xml);
		if (TextUtils.isEmpty(retXml)) {
			return Result.NULL;
		}
		// The reader is closed after parsing whether or not the parse succeeded.
		Reader is = new StringReader(retXml);
		String status = null;
		try  {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document d = db.parse(new InputSource(is));
			status = getXmlNodeTextContent(d, "result");
			AccountData.getInstance().setBalance(getXmlNodeTextContent(d, "balance"));
			AccountData.getInstance().setLimit(getXmlNodeTextContent(d, "limit"));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (org.xml.sax.SAXException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		// Auth uses its own codes: "0" is success and "3" is failure. For example, a reply of
		// <result>3</result> yields FAILED, while "1" yields NULL.
		if (status == null) {
			return Result.NULL;
		} else if (status.equals("0")) {
			return Result.SUCCESS;
		} else if (status.equals("3")) {
			return Result.FAILED;
		}
		return Result.NULL;
	}

	/**
	 * Returns NULL for a null conference without sending anything. The reply's confno and confid
	 * are copied into the conference even when the result is failure, and a missing element
	 * overwrites the field with null.
	 */
	public static Result conferenceStart(ConferenceDataType conference) {
		if (conference == null) {
			return Result.NULL;
		}
		String xml = "<message version=\"" + VERSION + "\"><id>"
				+ generateId()
				+ "</id><type>m2e_conference_start</type><action>start</action><userid>"
				+ AccountData.getInstance().getUsername()
				+ "</userid></message>";
		String retXml = HttpConnectionDemo.getPostStr(URL, xml);
		if (TextUtils.isEmpty(retXml)) {
			return Result.NULL;
		}
		Reader is = new StringReader(retXml);
		String result = null;
		try  {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document d = db.parse(new InputSource(is));
			result = getXmlNodeTextContent(d, "result");
			conference.confno = getXmlNodeTextContent(d, "confno");
			conference.confid = getXmlNodeTextContent(d, "confid");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (org.xml.sax.SAXException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		
		// Start uses the opposite convention to auth: "1" is success and "0" is failure.
		if (result == null) {
			return Result.NULL;
		} else if (result.equals("1")) {
			return Result.SUCCESS;
		} else if (result.equals("0")) {
			return Result.FAILED;
		}
		return Result.NULL;
	}
	
	/**
	 * Builds a fresh ConferenceDataType with the current user as host and status MEETING, and
	 * fills it from the first conference element of the reply. Node.getTextContent requires API
	 * level 8, hence the annotation. Returns null on an empty reply, a parse error or when no
	 * conference element exists, so callers cannot tell these cases apart.
	 */
	@TargetApi(8)
	public static ConferenceDataType conferenceQuery() {
		String xml = "<message version=\"" + VERSION + "\"><id>"
				+ generateId()
				+ "</id><type>m2e_conference_query</type><action>query</action><userid>"
				+ AccountData.getInstance().getUsername()
				+ "</userid></message>";
		String retXml = HttpConnectionDemo.getPostStr(URL, xml);
		if (TextUtils.isEmpty(retXml)) {
			return null;
		}
		Reader is = new StringReader(retXml);
		try  {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document d = db.parse(new InputSource(is));
			ConferenceDataType conferenceData = new ConferenceDataType();
			String selfOnconId = AccountData.getInstance().getUsername();
			conferenceData.host = new ConferenceMemberDataType(selfOnconId, "主持人",selfOnconId);
			conferenceData.status = ConferenceDataType.Status.MEETING;
			NodeList conferences = d.getElementsByTagName("conference");
			if (conferences.getLength() == 0) {
				return null;
			}
			Node conferenceNode = conferences.item(0);
			NamedNodeMap attr = conferenceNode.getAttributes();
			// The id attribute goes to confno and the num attribute goes to confid.
			conferenceData.confno = attr.getNamedItem("id").getTextContent();
			conferenceData.confid = attr.getNamedItem("num").getTextContent();
			// Members are read from the children of the first child node of the conference
			// element. If that node or its children are absent, the conference is returned with
			// only the host.
			Node list = conferenceNode.getFirstChild();
			if (list == null) {
				return conferenceData;
			}
			NodeList users = list.getChildNodes();
			if (users == null) {
				return conferenceData;
			}
			for (int i = 0; i < users.getLength();i++) {
				Node user = users.item(i);
				String dialnum = user.getAttributes().getNamedItem("dialnum").getTextContent();
				// Drops a single leading 9, so "913800000000" becomes "13800000000". The stripped
				// number is kept as the member's dial number and is also formatted into its id.
				if (dialnum.startsWith("9")) {
					dialnum = dialnum.substring(1);
				}
				String name = user.getTextContent();
				String onconid = OnconIdUtil.formatOnconIdWithCountryCode(dialnum);
				conferenceData.putMember(new ConferenceMemberDataType(onconid, name, dialnum));
			}
			return conferenceData;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (org.xml.sax.SAXException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * The int argument is sent as the text of the memberid element; the same holds for
	 * conferenceMute, conferenceUndeaf and conferenceDeaf.
	 */
	public static Result conferenceUnmute(ConferenceDataType conference, int volume) {
		HashMap<String, String> elements = new HashMap<String, String>();
		elements.put("confno", conference.confid);
		elements.put("memberid", volume + "");
		return simpleConferenceInterface("m2a_conference_unmute", "unmute", elements);
	}

	public static Result conferenceMute(ConferenceDataType conference, int volume) {
		HashMap<String, String> elements = new HashMap<String, String>();
		elements.put("confno", conference.confid);
		elements.put("memberid", volume + "");
		return simpleConferenceInterface("m2a_conference_mute", "mute", elements);
	}
	
	public static Result conferenceUnlock(ConferenceDataType conference) {
		HashMap<String, String> elements = new HashMap<String, String>();
		elements.put("confno", conference.confid);
		return simpleConferenceInterface("m2a_conference_unlock", "unlock", elements);
	}

	public static Result conferenceLock(ConferenceDataType conference) {
		HashMap<String, String> elements = new HashMap<String, String>();
		elements.put("confno", conference.confid);
		return simpleConferenceInterface("m2a_conference_lock", "lock", elements);
	}

	/**
	 * Uses the filename stored by conferenceRecord. If that field is null,
	 * simpleConferenceInterface drops the filename element from the request.
	 */
	public static Result conferenceNorecord(ConferenceDataType conference) {
		HashMap<String, String> elements = new HashMap<String, String>();
		elements.put("confno", conference.confid);
		elements.put("filename", conference.recordFilename);
		return simpleConferenceInterface("m2a_conference_norecord", "norecord", elements);
	}

	/**
	 * Requests the live member list and updates the status of members already held in the
	 * conference. Reply entries that match no held member are ignored and are not added.
	 */
	@TargetApi(8)
	public static void conferenceList(ConferenceDataType conference) {
		String xml = "<message version=\"" + VERSION + "\"><id>"
				+ generateId()
				+ "</id><type>m2a_conference_list</type><action>list</action><confno>"
				+ conference.confid
				+ "</confno></message>";
		String retXml = HttpConnectionDemo.getPostStr(URL, xml);
		if (TextUtils.isEmpty(retXml)) {
			return;
		}
		Reader is = new StringReader(retXml);
		try  {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document d = db.parse(new InputSource(is));
			NodeList memberid = d.getElementsByTagName("memberid");
			// The i-th memberid is paired with the i-th callee, so both lists must come in the
			// same order and the callee list must be at least as long.
			NodeList callee = d.getElementsByTagName("callee");
			List<String> onconIds = new ArrayList<String>();
			List<String> memberIds = new ArrayList<String>();
			for (int i = 0; i < memberid.getLength(); i++) {
				String memberidText = memberid.item(i).getTextContent().trim();
				String calleeText = callee.item(i).getTextContent().trim();
				// Four-character callees keep a leading 9, while others lose it. For example,
				// "9123" stays "9123", but "913800000000" becomes "13800000000".
				if (calleeText.length() != 4) {
					if (calleeText.startsWith("9")) {
						calleeText = calleeText.substring(1);
					}
				}
				// Formatted with the same OnconIdUtil call as conferenceQuery and
				// conferenceInvite, so the ids compare equal to the stored member onconid values.
				String onconid = OnconIdUtil.formatOnconIdWithCountryCode(calleeText);
				onconIds.add(onconid);
				memberIds.add(memberidText);
			}
			
			Iterator<Entry<String, ConferenceMemberDataType>> iterator = conference.getIteratorOfMemberData();
			while(iterator.hasNext()) {
				
				Entry<String, ConferenceMemberDataType> entry = iterator.next();
				ConferenceMemberDataType member = entry.getValue();
				int index = onconIds.indexOf(member.onconid);
				
				// A member missing from the list becomes HUNGUP only if it was INCALL; any other
				// status is left as it was.
				if (index == -1) {
					if(Status.INCALL == member.status) {
						member.status = Status.HUNGUP;
					}
					
				} else {
					// Stores the server's member id, which conferenceKick expects as its argument.
					member.status = Status.INCALL;
					member.memberid = memberIds.get(index);
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (org.xml.sax.SAXException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Defaults to CALLTYPE_ONCON, so the formatted id is dialled.
	 */
	public static Result conferenceInvite(ConferenceDataType conference, String phoneNumber) {
		return conferenceInvite(conference, phoneNumber, CALLTYPE_ONCON);
	}
	
	/**
	 * The callee is always the formatted id. A calltype other than the two constants sends no
	 * dialnum element.
	 */
	public static Result conferenceInvite(ConferenceDataType conference, String phoneNumber, int calltype) {
		HashMap<String, String> elements = new HashMap<String, String>();
		elements.put("confno", conference.confid);
		String onconid = OnconIdUtil.formatOnconIdWithCountryCode(phoneNumber);
		elements.put("callee", onconid);
		if (calltype == CALLTYPE_NUMBER) {
			elements.put("dialnum", phoneNumber);
		} else if (calltype == CALLTYPE_ONCON) {
			elements.put("dialnum", onconid);
		}
		// Returns NULL before any request is sent when there is no host to use as caller.
		if (conference.host == null) {
			return Result.NULL;
		}
		elements.put("caller", conference.host.onconid);
		elements.put("from", FROM_DEVICE);
		return simpleConferenceInterface("m2a_conference_invite", "invite", elements);
	}
	
	public static Result conferenceUndeaf(ConferenceDataType conference, int volume) {
		HashMap<String, String> elements = new HashMap<String, String>();
		elements.put("confno", conference.confid);
		elements.put("memberid", volume + "");
		return simpleConferenceInterface("m2a_conference_undeaf", "undeaf", elements);
	}

	public static Result conferenceDeaf(ConferenceDataType conference, int volume) {
		HashMap<String, String> elements = new HashMap<String, String>();
		elements.put("confno", conference.confid);
		elements.put("memberid", volume + "");
		return simpleConferenceInterface("m2a_conference_deaf", "deaf", elements);
	}

	/**
	 * The member id is passed through as a string, as stored on members by conferenceList.
	 */
	public static Result conferenceKick(ConferenceDataType conference, String memberid) {
		HashMap<String, String> elements = new HashMap<String, String>();
		elements.put("confno", conference.confid);
		elements.put("memberid", memberid);
		return simpleConferenceInterface("m2a_conference_kick", "kick", elements);
	}
	
	public static Result conferenceEnds(ConferenceDataType conference) {
		HashMap<String, String> elements = new HashMap<String, String>();
		elements.put("confno", conference.confid);
		elements.put("from", FROM_DEVICE);
		return simpleConferenceInterface("m2a_conference_ends", "ends", elements);
	}
	
	/**
	 * Wraps each map entry as <key>value</key> after the type and action elements, skipping
	 * entries whose key is null or empty or whose value is null. Element order follows HashMap
	 * iteration, so it is unspecified. A null map sends only type and action.
	 */
	public static Result simpleConferenceInterface(String type, String action, HashMap<String, String> elements) {
		String xml = "<message version=\"" + VERSION + "\"><id>"
				+ generateId()
				+ "</id><type>" + type + "</type><action>" + action + "</action>";
		
		if (elements != null) {
			Iterator<Entry<String, String>> iterator = elements.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, String> entry = iterator.next();
				
				String key = entry.getKey();
				String value = entry.getValue();
				if (key == null || key.equals("") || value == null) {
					continue;
				}
				xml += "<" + key + ">" + value + "</" + key + ">";
			}
		}
		xml += "</message>";
		
		String retXml = HttpConnectionDemo.getPostStr(URL, xml);
		if (TextUtils.isEmpty(retXml)) {
			return Result.NULL;
		}
		Reader is = new StringReader(retXml);
		String result = null;
		try  {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document d = db.parse(new InputSource(is));
			result = getXmlNodeTextContent(d, "status");
			// Prefers a status element and falls back to result when status is missing or blank.
			// For example, a reply holding only <result>200</result> yields SUCCESS.
			if (result == null || result.trim().length() == 0) {
				result = getXmlNodeTextContent(d, "result");
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (org.xml.sax.SAXException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		
		// "200" maps to SUCCESS, "300" to FAILED, and any other code to NULL.
		if (result == null) {
			return Result.NULL;
		} else if (result.equals("200")) {
			return Result.SUCCESS;
		} else if (result.equals("300")) {
			return Result.FAILED;
		}
		return Result.NULL;
	}
	
	/**
	 * Returns the reply's filename and stores it in recordFilename for conferenceNorecord. A
	 * missing filename element stores null, while a parse error leaves the field unchanged and
	 * returns null.
	 */
	public static String conferenceRecord(ConferenceDataType conference) {
		if (conference == null) {
			return null;
		}
		StringBuilder xml = new StringBuilder("<message version=\"" + VERSION + "\"><id>");
		xml.append(generateId())
				.append("</id>")
				.append("<type>m2e_conference_record</type>")
				.append("<action>record</action>")
				.append("<confno>")
				.append(conference.confid)
				.append("</confno>")
				.append("<from>")
				.append(FROM_DEVICE)
				.append("</from>")
				.append("</message>");
		String retXml = HttpConnectionDemo.getPostStr(URL, xml.toString());
		if (TextUtils.isEmpty(retXml)) {
			return null;
		}
		Reader is = new StringReader(retXml);
		String filename = null;
		try  {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document d = db.parse(new InputSource(is));
			filename = getXmlNodeTextContent(d, "filename");
			conference.recordFilename = filename;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (org.xml.sax.SAXException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		return filename;
	}
	
	/**
	 * Stores the reply's balance text in AccountData, or null when the element is absent, and
	 * returns the same string.
	 */
	public static String conferenceBalanceQuery() {
		String xml = "<message version=\"" + VERSION + "\"><id>"
				+ generateId()
				+ "</id><type>m2e_conference_record</type><action>record</action><userid>"
				+ AccountData.getInstance().getUsername()
				+ "</userid></message>";
		String retXml = HttpConnectionDemo.getPostStr(URL, xml);
		if (TextUtils.isEmpty(retXml)) {
			return null;
		}
		Reader is = new StringReader(retXml);
		String status = null;
		try  {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document d = db.parse(new InputSource(is));
			status = getXmlNodeTextContent(d, "balance");
			AccountData.getInstance().setBalance(status);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (org.xml.sax.SAXException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Sends the user id with the given time range; returns early on an empty reply and yields
	 * nothing to the caller.
	 */
	public static void conferenceHisQuery(String starttime, String endtime) {
		StringBuilder xml = new StringBuilder("<message version=\"" + VERSION + "\"><id>");
				xml.append(generateId())
				.append("</id>")
				.append("<type>m2e_conference_record</type>")
				.append("<action>record</action>")
				.append("<userid>")
				.append(AccountData.getInstance().getUsername())
				.append("</userid>")
				.append("<starttime>")
				.append(starttime)
				.append("</starttime>")
				.append("<endtime>")
				.append(endtime)
				.append("</endtime>")
				.append("</message>");
		String retXml = HttpConnectionDemo.getPostStr(URL, xml.toString());
		if (TextUtils.isEmpty(retXml)) {
			return;
		}
		Reader is = new StringReader(retXml);
		try  {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document d = db.parse(new InputSource(is));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (org.xml.sax.SAXException e) {
			e.printStackTrace();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Finds the first element with this tag anywhere in the document, in document order. Its text
	 * includes all descendant text, trimmed, so "<result> 0 </result>" gives "0" and an empty
	 * element gives "". Returns null when the document is null or no element matches.
	 */
	@TargetApi(8)
	public static String getXmlNodeTextContent(Document d, String nodeName) {
		if (d != null) {
			NodeList nodeList = d.getElementsByTagName(nodeName);
			if (nodeList != null && nodeList.getLength() > 0) {
				return nodeList.item(0).getTextContent().trim();
			}
		}
		return null;
	}
}
