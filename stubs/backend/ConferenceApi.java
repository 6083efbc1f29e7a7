package backend;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stands in for the phone conference service, beside Backend (which hands it the posts to
 * .../plugins/conferenceService/conferenceservice): the XML messages of
 * com.ralreno.onconference.net.HttpInterface (message version, id, type, action and the request's
 * elements; the reply echoes id and type). A registered user (Backend.users, by the mobile sent as
 * userid) passes auth with the balance and limit the operator set for him in accounts (empty
 * when none), and starts one conference at a time; the server gives it a number (confno) and an
 * id (confid), and the conference operations name it by that confid (in their confno element).
 * Members invited are listed by their memberid and callee until kicked; ends removes the
 * conference. Results as the client reads them: auth "0" / "3", start "1" / "0", the other
 * operations status "200" / "300".
 */
public class ConferenceApi {

    /** The operator's accounts of the service by userid: balance (minutes left), limit. None set: both empty. */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
    /**
     * Running conferences by the userid of their host: confno, confid, host and members
     * (memberid, callee, dialnum, caller), in the order they were invited.
     */
    public final Map<String, JSONObject> conferences = new ConcurrentHashMap<String, JSONObject>();

    private final Backend backend;
    private int lastConfno = 0;

    public ConferenceApi(Backend backend) {
        this.backend = backend;
    }

    /** The reply to one posted message. */
    public synchronized String answer(String xml) throws Exception {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        String type = text(d, "type");
        StringBuilder out = new StringBuilder("<message version=\"1.0.1\"><id>").append(Backend.xmlText(text(d, "id")))
                .append("</id><type>").append(Backend.xmlText(type)).append("</type>");
        String userid = text(d, "userid");
        JSONObject conference = byConfid(text(d, "confno"));
        switch (type) {
            case "m2e_conference_auth": {
                JSONObject account = accounts.get(userid);
                out.append("<result>").append(backend.users.containsKey(userid) ? "0" : "3").append("</result>")
                        .append("<balance>").append(Backend.xmlText(account == null ? "" : account.optString("balance"))).append("</balance>")
                        .append("<limit>").append(Backend.xmlText(account == null ? "" : account.optString("limit"))).append("</limit>");
                break;
            }
            case "m2e_conference_start": {
                if (!backend.users.containsKey(userid) || conferences.containsKey(userid)) {
                    out.append("<result>0</result>");
                    break;
                }
                lastConfno++;
                conference = new JSONObject().put("confno", String.valueOf(80000000 + lastConfno))
                        .put("confid", UUID.randomUUID().toString().replace("-", "")).put("host", userid)
                        .put("members", new JSONArray()).put("lastMemberid", 0);
                conferences.put(userid, conference);
                out.append("<result>1</result><confno>").append(conference.getString("confno")).append("</confno><confid>")
                        .append(conference.getString("confid")).append("</confid>");
                break;
            }
            case "m2e_conference_query": {
                conference = conferences.get(userid);
                if (conference == null) {
                    break;
                }
                out.append("<conference id=\"").append(conference.getString("confno")).append("\" num=\"")
                        .append(conference.getString("confid")).append("\"><list>");
                JSONArray members = conference.getJSONArray("members");
                for (int i = 0; i < members.length(); i++) {
                    JSONObject m = members.getJSONObject(i);
                    JSONObject user = backend.users.get(m.getString("callee"));
                    String name = user == null || user.optString("nickname").length() == 0 ? m.getString("dialnum") : user.optString("nickname");
                    out.append("<user dialnum=\"").append(Backend.xmlText(m.getString("dialnum"))).append("\">")
                            .append(Backend.xmlText(name)).append("</user>");
                }
                out.append("</list></conference>");
                break;
            }
            case "m2a_conference_list": {
                if (conference == null) {
                    out.append("<status>300</status>");
                    break;
                }
                out.append("<status>200</status>");
                JSONArray members = conference.getJSONArray("members");
                for (int i = 0; i < members.length(); i++) {
                    out.append("<member><memberid>").append(members.getJSONObject(i).getString("memberid")).append("</memberid><callee>")
                            .append(Backend.xmlText(members.getJSONObject(i).getString("callee"))).append("</callee></member>");
                }
                break;
            }
            case "m2a_conference_invite": {
                // only the host calls members in; a callee in the call already keeps his memberid
                String callee = text(d, "callee");
                if (conference == null || callee.length() == 0 || !conference.getString("host").equals(text(d, "caller"))) {
                    out.append("<status>300</status>");
                    break;
                }
                if (member(conference, "callee", callee) < 0) {
                    int memberid = conference.getInt("lastMemberid") + 1;
                    conference.put("lastMemberid", memberid);
                    conference.getJSONArray("members").put(new JSONObject().put("memberid", String.valueOf(memberid))
                            .put("callee", callee).put("dialnum", text(d, "dialnum")).put("caller", text(d, "caller")));
                }
                out.append("<status>200</status>");
                break;
            }
            case "m2a_conference_kick": {
                int at = conference == null ? -1 : member(conference, "memberid", text(d, "memberid"));
                if (at < 0) {
                    out.append("<status>300</status>");
                    break;
                }
                conference.getJSONArray("members").remove(at);
                out.append("<status>200</status>");
                break;
            }
            case "m2a_conference_ends":
                if (conference == null) {
                    out.append("<status>300</status>");
                    break;
                }
                conferences.remove(conference.getString("host"));
                out.append("<status>200</status>");
                break;
            default:
                out.append("<status>300</status>");
        }
        return out.append("</message>").toString();
    }

    private JSONObject byConfid(String confid) throws Exception {
        for (JSONObject c : conferences.values()) {
            if (c.getString("confid").equals(confid)) {
                return c;
            }
        }
        return null;
    }

    /** The index of the member whose key has the value, -1 if none. */
    private static int member(JSONObject conference, String key, String value) throws Exception {
        JSONArray members = conference.getJSONArray("members");
        for (int i = 0; i < members.length(); i++) {
            if (value.equals(members.getJSONObject(i).optString(key))) {
                return i;
            }
        }
        return -1;
    }

    /** The text of the message's first element of that name, "" when it has none. */
    private static String text(Document d, String name) {
        NodeList nodes = d.getElementsByTagName(name);
        Node node = nodes.getLength() == 0 ? null : nodes.item(0);
        return node == null ? "" : node.getTextContent().trim();
    }
}
