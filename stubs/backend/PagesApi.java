package backend;

import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stands in for the operator's web pages that the app opens (under /h5/, and the Weex bundles
 * under /weex/), beside Backend: the privacy policy (privacy_policy_url: the policy the app ships,
 * src/main/assets/privacy_policy.htm), the fault report (OpenTroubleOrderListener.orderUrl: a
 * form whose posts it keeps in troubleOrders), the app center's "Add apps" (appAddUrl: the apps
 * of the store, Backend.apps) and the other pages of the server setting (createTeamUrl, manageTeamUrl,
 * createEnterpriseUrl, enterpriseSquareUrl, help, feedback, the home and issue bundles, ...), whose
 * HTML or script a run puts into pages (none by default: not found).
 */
public class PagesApi {

    public static final String PRIVACY_POLICY = "src/main/assets/privacy_policy.htm";

    /** The operator's pages by path ("/h5/team/create", "/weex/home.js"): their HTML or script. */
    public final Map<String, String> pages = new ConcurrentHashMap<String, String>();
    /** Fault reports sent from the report page, oldest first: the form's fields (content, mobile). */
    public final List<Map<String, String>> troubleOrders = new CopyOnWriteArrayList<Map<String, String>>();

    private final Backend backend;

    public PagesApi(Backend backend) {
        this.backend = backend;
    }

    /** The page at path (GET, or POST of a form), null when there is none. */
    public byte[] answer(String path, String method, String form) throws Exception {
        String html;
        if ("/h5/privacy_policy.htm".equals(path)) {
            return Files.readAllBytes(Paths.get(PRIVACY_POLICY));
        } else if ("/h5/trouble/orderApp".equals(path) && "POST".equalsIgnoreCase(method)) {
            Map<String, String> fields = new LinkedHashMap<String, String>();
            for (String kv : form.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
            troubleOrders.add(fields);
            html = "<p>Report " + troubleOrders.size() + " received: " + escape(fields.get("content")) + "</p>";
        } else if ("/h5/trouble/orderApp".equals(path)) {
            html = "<form method=\"post\" action=\"/h5/trouble/orderApp\">"
                    + "<p><label>What went wrong <textarea name=\"content\"></textarea></label></p>"
                    + "<p><label>Your mobile <input name=\"mobile\"></label></p>"
                    + "<p><input type=\"submit\" value=\"Send report\"></p></form>";
        } else if ("/h5/app/add".equals(path)) {
            StringBuilder list = new StringBuilder("<ul>");
            for (JSONObject app : backend.apps.values()) {
                list.append("<li>").append(escape(app.optString("app_name"))).append("</li>");
            }
            html = list.append("</ul>").toString();
        } else {
            return pages.containsKey(path) ? pages.get(path).getBytes("UTF-8") : null;
        }
        return ("<html><head><meta charset=\"utf-8\"></head><body>" + html + "</body></html>").getBytes("UTF-8");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
