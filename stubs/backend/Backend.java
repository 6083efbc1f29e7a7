package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CryptoUtil;

/**
 * Stands in for the app's servers (the contacts/account interfaces of NetInterface, the signed
 * app-service template of OnconApiClient/ApiClient5, the location httpServer, the file proxy) on
 * 127.0.0.1, on the JDK's HTTP server. It keeps its data in memory while it runs and answers each
 * request from what earlier requests stored. The wire is the app's own: JSON bodies with
 * version/id/type/action, replies with status/desc echoing id and type; a URL with
 * issecurity=true carries CryptoUtil cipher text both ways. A type it does not know gets status
 * "1" and a description naming it. Registered users also get their XMPP account on the local
 * prosody when prosodyConfig is set.
 */
public class Backend implements HttpHandler {

    /** Shared secrets of the app (AppConstants.secretKey, AppConstants.encryptKey). */
    public static final String SECRET_KEY = "YOUR_SECRET_KEY0";
    public static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    public static final String XMPP_DOMAIN = "localhost";
    public static final String SETTINGS = "src/main/assets/server_config.properties";

    public final HttpServer server;
    /** prosodyctl config of the XMPP server on this machine; null leaves XMPP accounts out. */
    public String prosodyConfig;

    /** Users by mobile: mobile, password, sessionid, onconuuid, nickname, sex, district. */
    public final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
    public final Map<String, String> verifyCodes = new ConcurrentHashMap<String, String>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    public final Map<String, Map<String, JSONObject>> friendsOf = new ConcurrentHashMap<String, Map<String, JSONObject>>();
    /**
     * The operator's skin of the main screen (get_app_model): its tab buttons in order, each with
     * the attributes of a skin button (name, displayName, onclick, type, wks, noSignin, ...), and
     * its version. No buttons (the default): no skin is published.
     */
    public final JSONArray skinTabs = new JSONArray();
    public String skinVersion = "1";
    /** Further files of the operator's skin package by name, e.g. the night skin BlackFantacy.skin. */
    public final Map<String, byte[]> skinFiles = new ConcurrentHashMap<String, byte[]>();
    /** The app store: apps by app_id (app_id, app_name, app_type, app_version, app_logo, load_url, attr_code, attr_name, class...) and the app classes. */
    public final Map<String, JSONObject> apps = new java.util.LinkedHashMap<String, JSONObject>();
    public final JSONArray appClasses = new JSONArray();
    /** Organisation trees by enter_code: {"depts": [dept_id, dept_name, dept_pid, level, sort_no, emp_num, and the department's room: roomid, thd_roomid, roomname], "emps": [...]}. */
    public final Map<String, JSONObject> orgTrees = new ConcurrentHashMap<String, JSONObject>();
    /** Merchant pages by enter_code: the enter_detail fields, "button" (menus) and "discuss" (comments, oldest first). */
    public final Map<String, JSONObject> merchants = new ConcurrentHashMap<String, JSONObject>();
    /** The customer organisation by dept_id ("0" the top): {"custs": [client_id, client_name, client_nickname, client_sex, mphone, email, priv_type], "depts": [dept_id, dept_name]}. */
    public final Map<String, JSONObject> customerDepts = new ConcurrentHashMap<String, JSONObject>();
    /** School records by mobile: [{school_id, school_name, dept_id, dept_name, class_id, class_name, auth}]. */
    public final Map<String, JSONArray> students = new ConcurrentHashMap<String, JSONArray>();
    /** Departments and classes of each school by its enter_code: [{deptid, deptname, parentid}] ("0" the top). */
    public final Map<String, JSONArray> schoolDepts = new ConcurrentHashMap<String, JSONArray>();
    /** The music catalogue by resId (resId, title, nickName, songer, logo, descn, mobile, path, downtype). */
    public final Map<String, JSONObject> songs = new java.util.LinkedHashMap<String, JSONObject>();
    /** Per mobile: collected songs (resId -> collectId) and song sheets (id -> sheet with "songs"). */
    public final Map<String, Map<String, String>> collections = new ConcurrentHashMap<String, Map<String, String>>();
    public final Map<String, Map<String, JSONObject>> songSheets = new ConcurrentHashMap<String, Map<String, JSONObject>>();
    /** The wallet, lucky packets, sign-in, home news, mall and search servers (AppsApi). */
    public final AppsApi appsApi = new AppsApi(this);
    public final ConferenceApi conferenceApi = new ConferenceApi(this);
    /** The public accounts and the members' privacy (PublicAccountsApi), asked through AppsApi. */
    public final PublicAccountsApi publicAccountsApi = new PublicAccountsApi(this);
    /** Likes, comments, deletes, follows and covers of the friend circle (CircleApi). */
    public final CircleApi circleApi = new CircleApi(this);
    /** The app store: installs, orders, developer apps, base info, invitation and share templates (AppStoreApi). */
    public final AppStoreApi appStore = new AppStoreApi(this);
    /** The web pages the app opens: privacy policy, fault report, the setting's other pages (PagesApi). */
    public final PagesApi pagesApi = new PagesApi(this);
    /** Members edited or removed, secret settings, the legacy contact and app interfaces, NetInterface's address form (MembersApi). */
    public final MembersApi membersApi = new MembersApi(this);
    /** The files under /dfs/ again, with "Content-Length" as servers spell it (Downloads): where an update's package downloads from. */
    public final Downloads downloads = new Downloads(this);
    private final Random random = new Random();

    public Backend(int port) throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this);
    }

    /** Starts on the port (0: a free one); see port() and base(). */
    public static Backend start(int port) throws java.io.IOException {
        Backend b = new Backend(port);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        downloads.stop();
    }

    /**
     * java backend.Backend [port] [prosody config]: the port defaults to the one of "server" in
     * the app's settings, the prosody config to stubs/prosody/prosody.cfg.lua when present.
     */
    public static void main(String[] args) throws Exception {
        int port = 8780;
        File settings = new File(SETTINGS);
        if (settings.exists()) {
            Properties p = new Properties();
            InputStream in = new FileInputStream(settings);
            p.load(in);
            in.close();
            port = Integer.parseInt(p.getProperty("server").replaceAll(".*:", ""));
        }
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        }
        Backend b = start(port);
        String cfg = args.length > 1 ? args[1] : "stubs/prosody/prosody.cfg.lua";
        if (new File(cfg).exists()) {
            b.prosodyConfig = new File(cfg).getAbsolutePath();
        }
        System.out.println("backend on " + b.base() + ", downloads on " + b.downloads.base() + (b.prosodyConfig == null ? "" : ", XMPP accounts via " + b.prosodyConfig));
    }

    /** The stored file that a /dfs/ path names, null when none: an upload's token (group1/M00/<key>) names the same file as its key. */
    public byte[] dfsFile(String path) {
        return path.startsWith("/dfs/") ? files.get(path.substring("/dfs/".length()).replaceFirst("^group1/M00/", "")) : null;
    }

    @Override
    public void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        byte[] body = read(ex.getRequestBody());
        byte[] out;
        try {
            if (path.startsWith("/dfs/")) {
                out = dfsFile(path);
                if (out == null) {
                    send(ex, 404, new byte[0]);
                    return;
                }
            } else if (path.endsWith("/onloc/upload")) {
                // the location app's uploads (photos, log packages) go to the same store
                out = fileProxy("upload", param(query, "fileNameOrId"), body).getBytes("UTF-8");
            } else if (path.endsWith("/fileproxy")) {
                out = fileProxy(param(query, "type"), param(query, "fileNameOrId"), body).getBytes("UTF-8");
            } else if (path.startsWith("/masmanage/") || path.endsWith("/sms/query")) {
                out = mas(path, param(query, "method"), new String(body, "UTF-8")).getBytes("UTF-8");
            } else if (path.endsWith("/conferenceService/conferenceservice")) {
                out = conferenceApi.answer(new String(body, "UTF-8")).getBytes("UTF-8");
            } else if (path.startsWith("/sign/")) {
                out = appsApi.sign(new String(body, "UTF-8")).getBytes("UTF-8");
            } else if (path.endsWith("/feed/user/upload.json")) {
                out = circleApi.upload(body).getBytes("UTF-8");
            } else if (path.endsWith("/feed/getRelation.json")) {
                out = circleApi.relation(param(new String(body, "UTF-8"), "phone"), param(new String(body, "UTF-8"), "toPhone")).getBytes("UTF-8");
            } else if (path.startsWith("/h5/") || path.startsWith("/weex/")) {
                out = pagesApi.answer(path, ex.getRequestMethod(), new String(body, "UTF-8"));
                if (out == null) {
                    send(ex, 404, new byte[0]);
                    return;
                }
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".js") ? "application/javascript" : "text/html; charset=UTF-8");
            } else if (path.endsWith("/update/report")) {
                out = updateReport(new String(body, "UTF-8")).getBytes("UTF-8");
            } else if (path.endsWith("/dataInterface/httpServer")) {
                out = locationServer(param(query, "action"), query.contains("true"), new String(body, "GBK")).getBytes("UTF-8");
            } else {
                out = jsonApi(path, query.contains("issecurity=true"), new String(body, "UTF-8")).getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes("UTF-8"));
            return;
        }
        send(ex, 200, out);
    }

    /**
     * The newest version of the app as the operator put it up: version, url (of the package),
     * date, content (what is new), isEnforce ("1" the update is a must). Null (the default): the
     * app that asks has the latest.
     */
    public JSONObject appUpdate;

    /**
     * A device's login report (m2d_report_login_device, the XML of url_report_request): the answer
     * echoes its id and type and carries the versioninfo of appUpdate, with no version when none
     * was put up ("already the latest").
     */
    public String updateReport(String xml) throws Exception {
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("<id>([^<]*)</id>").matcher(xml);
        java.util.regex.Matcher type = java.util.regex.Pattern.compile("<type>([^<]*)</type>").matcher(xml);
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><message version=\"1.0.1\"><id>")
                .append(id.find() ? id.group(1) : "").append("</id><type>").append(type.find() ? type.group(1) : "")
                .append("</type><action>response</action><result>0</result><versioninfo>");
        for (String k : new String[]{"version", "url", "date", "content", "isEnforce"}) {
            String v = appUpdate == null ? "" : appUpdate.optString(k);
            out.append("<").append(k).append(">").append(v.replace("&", "&amp;").replace("<", "&lt;")).append("</").append(k).append(">");
        }
        return out.append("</versioninfo></message>").toString();
    }

    /** The JSON interfaces: type from the body, else from the path (.../<type>/v1.0). */
    public String jsonApi(String path, boolean secure, String text) throws Exception {
        if (secure && !text.startsWith("{")) {
            text = String.valueOf(CryptoUtil.decrypt(text, SECRET_KEY));
        }
        JSONObject req;
        try {
            req = new JSONObject(text);
        } catch (org.json.JSONException e) {
            // Not a JSON interface of the app (a form post, a page): unknown here.
            String reply = fail("1", "unknown request " + path).toString();
            return secure ? CryptoUtil.encrypt(reply, SECRET_KEY) : reply;
        }
        String type = req.optString("type");
        String[] parts = path.split("/");
        String named = parts.length > 1 ? parts[parts.length - 2] : "";
        // a friend-circle post carries its resource type under "type"; the path names the interface
        if (type.length() == 0 || "put_user_blog".equals(named)) {
            type = named;
        }
        JSONObject res = answer(type, req);
        res.put("id", req.opt("id") == null ? "" : req.opt("id"));
        res.put("type", type);
        String reply = res.toString();
        return secure ? CryptoUtil.encrypt(reply, SECRET_KEY) : reply;
    }

    public JSONObject answer(String type, JSONObject req) throws Exception {
        String mobile = first(req, "mobile", "username", "account", "user_mobile");
        JSONObject user = users.containsKey(mobile) ? users.get(mobile) : byName(mobile);
        switch (type) {
            case "m1_send_verify_code": {
                String code = String.valueOf(100000 + random.nextInt(900000));
                verifyCodes.put(mobile, code);
                System.out.println("verify code for " + mobile + ": " + code);
                return ok();
            }
            case "m1_register_via_mobile": {
                // "0" registered, "5" known already: the password is new either way.
                if (mobile.length() == 0 || !req.optString("verify_code").equals(verifyCodes.get(mobile))) {
                    return fail("1", "wrong verification code");
                }
                verifyCodes.remove(mobile);
                String password = String.valueOf(100000 + random.nextInt(900000));
                String status = user == null ? "0" : "5";
                register(mobile, password);
                return ok(status).put("password", password);
            }
            case "m1_contact_reg":
                if (user != null) {
                    return fail("1", "user exists");
                }
                register(mobile, req.optString("password"));
                return ok();
            case "m1_contact_login": {
                // a work-number login names the account by its work name and brings the mobile to
                // bind to it when it has none yet
                if (req.optString("mobile").length() > 0) {
                    user = byName(req.optString("username"));
                }
                if (user == null || !user.optString("password").equals(req.optString("password"))) {
                    return fail("1", "wrong user name or password");
                }
                if (user.optString("mobile").length() == 0 && req.optString("mobile").length() > 0) {
                    user.put("mobile", req.optString("mobile"));
                    users.put(req.optString("mobile"), user);
                }
                user.put("sessionid", UUID.randomUUID().toString());
                JSONObject res = ok().put("version", req.optString("version"));
                for (String k : new String[]{"username", "mobile", "sessionid", "onconuuid", "imusername", "impassword", "nickname"}) {
                    res.put(k, user.optString(k));
                }
                // the country code the user's number is known under: a number without a code is a
                // 0086 one (the app sends those bare); update_mobile records it for the others
                String country = user.optString("nationalnumber", user.optString("mobile").startsWith("00") ? "" : "0086");
                return country.length() == 0 ? res : res.put("nationalnumber", country);
            }
            // The operator's skin: its package, and its version; a client that has this version
            // gets no address (model_version), the list form (datas) always names the package.
            case "get_app_model": {
                String url = skinPackage();
                JSONArray datas = new JSONArray();
                if (url.length() > 0) {
                    datas.put(new JSONObject().put("priority", "1").put("model_version", skinVersion).put("model_url", url).put("md5", ""));
                }
                boolean current = url.length() == 0 || skinVersion.equals(req.optString("model_version"));
                return ok().put("reqTime", String.valueOf(System.currentTimeMillis())).put("isFullData", "1")
                        .put("datas", datas).put("model_url", current ? "" : url).put("model_version", url.length() == 0 ? "" : skinVersion);
            }
            // Catalogues of the main screen: nothing has stored into them, so they are empty.
            case "get_app_badge":
                return ok().put("appidlist", new JSONArray());
            case "get_app_appclassbylevel":
                return ok().put("classlist", appClasses);
            case "get_app_version_info": {
                JSONObject app = apps.get(req.optString("appid"));
                JSONArray versions = app == null ? null : app.optJSONArray("versions");
                return app == null ? fail("1", "no such app " + req.optString("appid"))
                        : ok().put("versionlist", versions == null ? new JSONArray() : versions);
            }
            case "get_all_dept_emp": {
                // The departments (data1) and employees (data2) of an organisation.
                JSONObject tree = orgTree(req.optString("enter_code"));
                return ok().put("data1", tree.getJSONArray("depts")).put("data2", tree.getJSONArray("emps"));
            }
            case "create_deptment": {
                JSONObject tree = orgTree(req.optString("enter_code"));
                JSONArray depts = tree.getJSONArray("depts");
                String id = nextId(depts, "dept_id");
                String pid = req.optString("dept_pid", "0");
                int level = 1;
                for (int i = 0; i < depts.length(); i++) {
                    if (depts.getJSONObject(i).optString("dept_id").equals(pid)) {
                        level = depts.getJSONObject(i).optInt("level") + 1;
                    }
                }
                depts.put(new JSONObject().put("dept_id", id).put("dept_name", req.optString("dept_name")).put("dept_pid", pid)
                        .put("level", String.valueOf(level)).put("sort_no", req.optString("sort_no")).put("emp_num", "0"));
                return ok().put("dept_id", id).put("resp_desc", "");
            }
            case "modify_deptment":
            case "remove_deptment": {
                // rename or move a department; remove it with its sub-departments and their members
                JSONObject tree = orgTree(req.optString("enter_code"));
                JSONArray depts = tree.getJSONArray("depts");
                java.util.Set<String> gone = new java.util.HashSet<String>();
                gone.add(req.optString("dept_id"));
                JSONObject dept = null;
                for (int i = 0; i < depts.length(); i++) {
                    if (depts.getJSONObject(i).optString("dept_id").equals(req.optString("dept_id"))) {
                        dept = depts.getJSONObject(i);
                    }
                }
                if (dept == null) {
                    return fail("1", "no such department " + req.optString("dept_id")).put("resp_desc", "no such department");
                }
                if (type.startsWith("modify")) {
                    dept.put("dept_name", req.optString("dept_name")).put("dept_pid", req.optString("dept_pid", dept.optString("dept_pid")))
                            .put("sort_no", req.optString("sort_no"));
                    return ok().put("resp_desc", "");
                }
                for (int size = 0; size != gone.size(); ) {
                    size = gone.size();
                    for (int i = 0; i < depts.length(); i++) {
                        if (gone.contains(depts.getJSONObject(i).optString("dept_pid"))) {
                            gone.add(depts.getJSONObject(i).optString("dept_id"));
                        }
                    }
                }
                for (String k : new String[]{"depts", "emps"}) {
                    JSONArray left = new JSONArray();
                    for (int i = 0; i < tree.getJSONArray(k).length(); i++) {
                        if (!gone.contains(tree.getJSONArray(k).getJSONObject(i).optString("dept_id"))) {
                            left.put(tree.getJSONArray(k).getJSONObject(i));
                        }
                    }
                    tree.put(k, left);
                }
                return ok().put("resp_desc", "");
            }
            case "add_member": {
                // members put into a department of the tree; a registered member gets the organisation
                JSONObject tree = orgTree(req.optString("enter_code"));
                JSONArray data = req.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    JSONObject m = data.getJSONObject(i);
                    String id = nextId(tree.getJSONArray("emps"), "emp_id");
                    tree.getJSONArray("emps").put(new JSONObject(m.toString()).put("emp_id", id).put("dept_id", req.optString("dept_id"))
                            .put("level", "1").put("enter_id", m.optString("enter_id").length() > 0 ? m.optString("enter_id") : id));
                    JSONObject member = users.get(m.optString("emp_mobile"));
                    JSONObject company = company(req.optString("enter_code"));
                    if (member != null && company != null && !memberOf(member, req.optString("enter_code"))) {
                        JSONArray companies = member.optJSONArray("companies");
                        member.put("companies", (companies == null ? new JSONArray() : companies).put(new JSONObject().put("enter_code", company.optString("enter_code"))
                                .put("enter_name", company.optString("enter_name")).put("role", "1").put("audit_status", company.optString("audit_status")).put("isprimary", "0")));
                    }
                }
                return ok().put("resp_desc", "");
            }
            case "create_company": {
                // a new organisation, its creator's, waiting for its review (audit_status "1")
                JSONObject creator = users.get(req.optString("creator"));
                if (creator == null) {
                    return fail("1", "no such user " + req.optString("creator")).put("resp_desc", "no such user");
                }
                if (req.optString("enter_name").trim().length() == 0) {
                    return fail("1", "no name").put("resp_desc", "no name");
                }
                String code;
                do {
                    code = String.valueOf(100000 + random.nextInt(900000));
                } while (orgTrees.containsKey(code));
                orgTree(code);
                if (req.optString("enter_cert").length() > 0) {
                    files.put("cert/" + code + "." + req.optString("enter_cert_filetype"), java.util.Base64.getMimeDecoder().decode(req.optString("enter_cert")));
                }
                JSONArray companies = creator.optJSONArray("companies");
                creator.put("companies", (companies == null ? new JSONArray() : companies).put(new JSONObject().put("enter_code", code)
                        .put("enter_name", req.optString("enter_name")).put("role", "2").put("audit_status", "1").put("isprimary", "0")
                        .put("contact_email", req.optString("contact_email")).put("creator", req.optString("creator"))
                        .put("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))));
                return ok().put("resp_desc", "").put("enter_code", code);
            }
            case "myyule_put_user_info": {
                // the profile step of registration: the nickname, and the school record when one was picked
                JSONArray records = new JSONArray();
                if (req.optString("schoolName").length() > 0) {
                    records.put(new JSONObject().put("school_id", req.optString("enterCode")).put("school_name", req.optString("schoolName"))
                            .put("dept_name", req.optString("deptName")).put("class_name", req.optString("className")).put("year", req.optString("year")));
                }
                students.put(req.optString("mobile"), records);
                if (users.containsKey(req.optString("mobile"))) {
                    users.get(req.optString("mobile")).put("nickname", req.optString("nickname"));
                }
                return ok();
            }
            case "get_student_info":
                return ok().put("data", students.containsKey(req.optString("mobile")) ? students.get(req.optString("mobile")) : new JSONArray());
            case "get_deptlist_parentid": {
                JSONArray all = schoolDepts.containsKey(req.optString("enter_code")) ? schoolDepts.get(req.optString("enter_code")) : new JSONArray();
                JSONArray list = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).optString("parentid", "0").equals(req.optString("parent_id"))) {
                        list.put(all.getJSONObject(i));
                    }
                }
                return ok().put("deptlist", list);
            }
            case "list_customer_dept": {
                String id = req.optString("dept_id").length() == 0 ? "0" : req.optString("dept_id");
                JSONObject dept = customerDept(id);
                return ok().put("node_id", id).put("custs", dept.getJSONArray("custs")).put("depts", dept.getJSONArray("depts"));
            }
            case "get_operate_authority":
                return ok().put("authority", user == null ? "R" : "M");
            case "add_customer_info":
            case "upd_customer_info": {
                if (user == null) {
                    return fail("1", "no such user " + mobile);
                }
                JSONArray custs = customerDept(req.optString("dept_id").length() == 0 ? "0" : req.optString("dept_id")).getJSONArray("custs");
                JSONObject c = null;
                for (int i = 0; i < custs.length(); i++) {
                    if (custs.getJSONObject(i).optString("client_id").equals(req.optString("client_id"))) {
                        c = custs.getJSONObject(i);
                    }
                }
                if (c == null) {
                    if ("upd_customer_info".equals(type)) {
                        return fail("1", "no such customer " + req.optString("client_id"));
                    }
                    c = new JSONObject().put("client_id", String.valueOf(200000 + random.nextInt(800000))).put("priv_type", "M");
                    custs.put(c);
                }
                for (String k : new String[]{"client_name", "client_nickname", "client_sex", "mphone", "email"}) {
                    c.put(k, req.optString(k));
                }
                return ok().put("resp_desc", "").put("client_id", c.getString("client_id"));
            }
            default:
                break;
        }
        JSONObject members = membersApi.answer(type, req);
        if (members != null) {
            return members;
        }
        JSONObject profile = contactsAndProfile(type, req);
        if (profile != null) {
            return profile;
        }
        JSONObject circle = circle(type, req);
        if (circle != null) {
            return circle;
        }
        JSONObject music = music(type, req);
        if (music != null) {
            return music;
        }
        JSONObject merchant = merchant(type, req);
        if (merchant != null) {
            return merchant;
        }
        JSONObject appsAnswer = appsApi.answer(type, req);
        if (appsAnswer != null) {
            return appsAnswer;
        }
        JSONObject circleAnswer = circleApi.answer(type, req);
        if (circleAnswer != null) {
            return circleAnswer;
        }
        JSONObject imAnswer = imMessages(type, req);
        if (imAnswer != null) {
            return imAnswer;
        }
        if (type.startsWith("meeting_")) {
            return meeting(type, req);
        }
        if (type.startsWith("video_conf_") || type.equals("put_videomeeting_mng")) {
            return videoConf(type, req);
        }
        if (!USER_TYPES.contains(type)) {
            return fail("1", "unknown interface " + type);
        }
        if (user == null && (type.equals("update_user_friend") || type.equals("delete_user_friend"))) {
            // FriendManager's delete names only the friend's key, which is one of a single user's
            user = friendOwner(req.optString("primarykey"));
        }
        if (user == null) {
            return fail("1", "no such user " + mobile);
        }
        switch (type) {
            case "m1_contact_logout":
                user.remove("sessionid");
                return ok();
            case "get_accountimpwd":
                return ok().put("pwd", user.optString("impassword"));
            case "m1_contact_updatePwd":
                if (!user.optString("password").equals(req.optString("password"))) {
                    return fail("1", "wrong password");
                }
                user.put("password", req.optString("new_password"));
                return ok();
            case "m1_contact_nickname_query":
                return ok().put("nickname", user.optString("nickname"));
            case "m1_contact_nickname_upd":
                user.put("nickname", req.optString("nickname"));
                return ok();
            case "userinfo_get":
            case "userinfo_set": {
                for (String k : new String[]{"sex", "district"}) {
                    if (req.has(k)) {
                        user.put(k, req.optString(k));
                    }
                }
                // The NetInterface form reads errorcode/errormsg, the signed form status/desc.
                return ok().put("errorcode", "0").put("errormsg", "").put("sex", user.optString("sex"))
                        .put("district", user.optString("district")).put("district_zh_cn", user.optString("district"))
                        .put("district_en", user.optString("district"));
            }
            case "get_company_list": {
                // Every row carries all the fields of the server's list (blank where not set).
                JSONArray list = new JSONArray();
                JSONArray companies = user.optJSONArray("companies");
                for (int i = 0; companies != null && i < companies.length(); i++) {
                    JSONObject row = new JSONObject(companies.getJSONObject(i).toString());
                    for (String k : new String[]{"enter_engname", "enter_alias", "audit_status", "role", "isprimary"}) {
                        row.put(k, row.optString(k));
                    }
                    row.put("eip_role", row.optString("eip_role", "[]"));
                    list.put(row);
                }
                return ok().put("list", list);
            }
            case "m1_contact_primaryenterinfo": {
                // The user's organisation by its code (the one made current): from now on it is
                // the primary one of the company list.
                JSONArray companies = user.optJSONArray("companies");
                for (int i = 0; companies != null && i < companies.length(); i++) {
                    if (companies.getJSONObject(i).optString("enter_code").equals(req.optString("enter_code"))) {
                        for (int j = 0; j < companies.length(); j++) {
                            companies.getJSONObject(j).put("isprimary", i == j ? "1" : "0");
                        }
                        return ok().put("data", companies.getJSONObject(i));
                    }
                }
                return fail("1", "not a member of " + req.optString("enter_code"));
            }
            case "get_personal_applist": {
                // The user's apps (ordered or installed) in the organisation asked for.
                JSONArray list = new JSONArray();
                JSONArray mine = user.optJSONArray("apps");
                for (int i = 0; mine != null && i < mine.length(); i++) {
                    JSONObject app = apps.get(mine.getString(i));
                    if (app != null) {
                        JSONObject row = new JSONObject(app.toString());
                        for (String k : new String[]{"attr_code", "attr_name", "app_type", "app_version", "app_logo", "app_rel_time", "load_url"}) {
                            row.put(k, app.optString(k));
                        }
                        list.put(row);
                    }
                }
                return ok().put("enter_code", req.optString("enter_code")).put("applist", list);
            }
            case "query_offlinemsg_notify":
                return ok().put("sms_notify", user.optString("sms_notify", "0")).put("email_notify", user.optString("email_notify", "0"));
            case "set_offlinemsg_notify":
                user.put("1".equals(req.optString("notify_type")) ? "sms_notify" : "email_notify", req.optString("op_type"));
                return ok();
            case "m1_switch_query":
                return ok().put("switch_status", user.optString("switch_" + req.optString("switch_type"), "0"));
            case "m1_switch_turn":
                user.put("switch_" + req.optString("switch_type"), req.optString("turn_type"));
                return ok();
            case "m1_storage_query": {
                JSONObject storage = user.optJSONObject("storage");
                return storage == null ? ok().put("space_total", 0).put("space_unused", 0).put("data", new JSONArray())
                        : new JSONObject(storage.toString()).put("status", "0").put("desc", "");
            }
            case "list_company": {
                // The user's organisations with the fields of the enterprise administration.
                JSONArray companies = user.optJSONArray("companies");
                JSONArray list = new JSONArray();
                for (int i = 0; companies != null && i < companies.length(); i++) {
                    JSONObject c = companies.getJSONObject(i);
                    JSONObject row = new JSONObject().put("enter_code", c.optString("enter_code")).put("enter_name", c.optString("enter_name"))
                            .put("review_status", c.optString("audit_status", "2")).put("is_primary", c.optString("isprimary"))
                            .put("authority", "2".equals(c.optString("role")) ? "1" : c.optString("authority", "0"));
                    for (String k : new String[]{"contact_email", "contact_fax", "contact_mobile", "contact_name", "create_time",
                            "creator", "enter_address", "remark"}) {
                        row.put(k, c.optString(k));
                    }
                    list.put(row);
                }
                return ok().put("data", list);
            }
            case "get_all_applist": {
                // The store's apps of a class, a page at a time (start_page counts from 0 or 1).
                JSONArray mine = user.optJSONArray("apps");
                JSONArray list = new JSONArray();
                for (JSONObject app : apps.values()) {
                    if (req.optString("classname").length() == 0 || req.optString("classname").equals(app.optString("app_class"))) {
                        String status = app.optString("install_status", "2");
                        for (int i = 0; mine != null && i < mine.length(); i++) {
                            if (mine.getString(i).equals(app.optString("app_id"))) {
                                status = "1";
                            }
                        }
                        list.put(new JSONObject(app.toString()).put("install_status", status));
                    }
                }
                int count = req.optInt("count", 10);
                int from = Math.max(0, req.optInt("start_page") - 1) * count;
                JSONArray page = new JSONArray();
                for (int i = from; i < list.length() && i < from + count; i++) {
                    page.put(list.get(i));
                }
                return ok().put("applist", page);
            }
            case "m1_apps_uninstall": {
                JSONArray mine = user.optJSONArray("apps");
                JSONArray left = new JSONArray();
                for (int i = 0; mine != null && i < mine.length(); i++) {
                    if (!mine.getString(i).equals(req.optString("app_id"))) {
                        left.put(mine.getString(i));
                    }
                }
                if (mine == null || left.length() == mine.length()) {
                    return fail("1", "app not installed " + req.optString("app_id"));
                }
                user.put("apps", left);
                return ok();
            }
            case "save_my_services": {
                // the changed entries, each {app id, flag}: "0" adds the app, any other takes it out
                JSONArray list = user.has("services") ? user.getJSONArray("services") : new JSONArray();
                JSONArray saved = new JSONArray(req.optString("services", "[]"));
                for (int i = 0; i < saved.length(); i++) {
                    String id = saved.getJSONArray(i).optString(0);
                    for (int j = list.length() - 1; j >= 0; j--) {
                        if (id.equals(list.getJSONObject(j).optString("app_id"))) {
                            list.remove(j);
                        }
                    }
                    if ("0".equals(saved.getJSONArray(i).optString(1))) {
                        list.put(new JSONObject().put("app_id", id));
                    }
                }
                user.put("services", list);
                return ok();
            }
            case "get_my_services":
                return ok().put("list", user.has("services") ? user.getJSONArray("services") : new JSONArray());
            case "add_user_friend": {
                // keys are numbers (FriendManager sends them back as integers)
                String key = String.valueOf(friendKeys.incrementAndGet());
                JSONObject friend = new JSONObject().put("primarykey", key).put("mobile", req.optString("friend_mobile"))
                        .put("remark", req.optString("remark"));
                JSONObject known = users.get(req.optString("friend_mobile"));
                if (known != null) {
                    friend.put("onconuuid", known.optString("onconuuid"));
                }
                friends(user).put(key, friend);
                return ok().put("primarykey", key);
            }
            case "get_user_friend":
                return ok().put("list", new JSONArray(friends(user).values()));
            case "update_user_friend":
            case "delete_user_friend": {
                JSONObject friend = friends(user).get(req.optString("primarykey"));
                if (friend == null) {
                    return fail("1", "no such friend");
                }
                if (type.startsWith("delete")) {
                    friends(user).remove(req.optString("primarykey"));
                } else {
                    friend.put("remark", req.optString("remark"));
                }
                return ok();
            }
            case "query_user_friend": {
                JSONArray list = new JSONArray();
                for (JSONObject u : users.values()) {
                    if (u != user && (u.optString("mobile").contains(req.optString("key")) || u.optString("nickname").contains(req.optString("key")))) {
                        list.put(new JSONObject().put("mobile", u.optString("mobile")).put("remark", u.optString("nickname"))
                                .put("onconuuid", u.optString("onconuuid")));
                    }
                }
                return ok().put("list", list);
            }
            default:
                return fail("1", "unknown interface " + type);
        }
    }

    /** The last primarykey given to a friend (add_user_friend). */
    private final java.util.concurrent.atomic.AtomicInteger friendKeys = new java.util.concurrent.atomic.AtomicInteger();

    /** Interfaces that answer for a known user (by mobile, username or account). */
    public static final java.util.Set<String> USER_TYPES = new java.util.HashSet<String>(java.util.Arrays.asList(
            "m1_contact_logout", "get_accountimpwd", "m1_contact_updatePwd", "m1_contact_nickname_query",
            "m1_contact_nickname_upd", "userinfo_get", "userinfo_set", "get_company_list", "download_lately_msg",
            "save_my_services", "get_my_services", "add_user_friend", "get_user_friend", "update_user_friend",
            "delete_user_friend", "query_user_friend", "get_personal_applist", "m1_apps_uninstall", "m1_contact_primaryenterinfo",
            "query_offlinemsg_notify", "set_offlinemsg_notify", "m1_switch_query", "m1_switch_turn", "m1_storage_query",
            "get_all_applist", "list_company"));

    /**
     * The user's contacts and profile: frequent contacts (from the user's friends), shipping
     * addresses, blacklist, tags, base info, work and education experiences, department rooms and
     * the uploaded phone contacts. Null when type is none of these.
     */
    public JSONObject contactsAndProfile(String type, JSONObject req) throws Exception {
        String key = type.startsWith("shippingaddress_") && !type.endsWith("_get") ? "member"
                : type.contains("blacklist") || type.startsWith("m1_contact_label") ? "username"
                : type.startsWith("sync_") ? "account" : "mobile";
        JSONObject user = users.get(req.optString(key));
        switch (type) {
            case "account_job_delete":
            case "account_edu_delete": {
                String list = type.contains("job") ? "jobs" : "edus";
                String id = req.optString(type.contains("job") ? "jid" : "eid");
                for (JSONObject u : users.values()) {
                    if (u.has(list) && u.getJSONObject(list).remove(id) != null) {
                        return ok().put(type.contains("job") ? "jid" : "eid", id);
                    }
                }
                return fail("1", "no such experience " + id);
            }
            case "get_dep_room_relation": {
                // The rooms (circles) of the organisation's departments, as the operator set them
                // in its tree (a department's roomid, thd_roomid); one department's when depid names one.
                JSONArray depts = orgTree(req.optString("entercode")).getJSONArray("depts");
                JSONArray list = new JSONArray();
                for (int i = 0; i < depts.length(); i++) {
                    JSONObject d = depts.getJSONObject(i);
                    if (d.optString("roomid").length() > 0
                            && (req.optString("depid").length() == 0 || d.optString("dept_id").equals(req.optString("depid")))) {
                        list.put(new JSONObject().put("dep_id", d.optString("dept_id")).put("roomid", d.optString("roomid"))
                                .put("thd_roomid", d.optString("thd_roomid")));
                    }
                }
                return ok().put("list", list);
            }
            case "sms": {
                // The SMS service (/sms/send): kept as sent by the sender's number.
                JSONObject sender = users.get(req.optString("send_phone"));
                if (sender == null || req.optString("acceptors").length() == 0) {
                    return fail("1", "cannot send from " + req.optString("send_phone"))
                            .put("errorMsg", "cannot send from " + req.optString("send_phone"));
                }
                String id = UUID.randomUUID().toString();
                map(sender, "sms").put(id, new JSONObject().put("acceptors", req.optString("acceptors"))
                        .put("msgContent", req.optString("msgContent"))
                        .put("sendTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
                return ok().put("id", id);
            }
            case "get_frequent_contact": case "shippingaddress_get": case "shippingaddress_add":
            case "shippingaddress_update": case "shippingaddress_delete": case "query_blacklist": case "set_blacklist":
            case "m1_contact_label": case "m1_contact_label_query": case "account_baseinfo_show": case "account_baseinfo_set":
            case "account_background_show": case "account_job_set": case "account_job_update": case "account_edu_set":
            case "account_edu_update": case "sync_put": case "sync_get":
                break;
            default:
                return null;
        }
        if (user == null) {
            return fail("1", "no such user " + req.optString(key));
        }
        switch (type) {
            case "get_frequent_contact": {
                JSONArray list = new JSONArray();
                int size = Math.max(1, req.optInt("pagesize", 20));
                int from = (Math.max(1, req.optInt("pageno", 1)) - 1) * size;
                int i = 0;
                for (JSONObject f : friends(user).values()) {
                    if (i++ >= from && list.length() < size) {
                        list.put(new JSONObject().put("contact_name", f.optString("remark")).put("contact_mobile", f.optString("mobile"))
                                .put("contact_desc", "").put("header_img", "").put("call_times", "0").put("p2p_times", "0")
                                .put("email_times", "0").put("communication_times", "0")
                                .put("update_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
                    }
                }
                return ok().put("user_mobile", user.optString("mobile")).put("frequent_contact_list", list);
            }
            case "shippingaddress_get":
                return ok().put("addresslist", values(map(user, "addresses")));
            case "shippingaddress_add":
            case "shippingaddress_update": {
                String id = type.endsWith("_add") ? UUID.randomUUID().toString() : req.optString("addressid");
                if (type.endsWith("_update") && !map(user, "addresses").has(id)) {
                    return fail("1", "no such address " + id);
                }
                JSONObject a = new JSONObject().put("id", id).put("member", user.optString("mobile"));
                for (String k : new String[]{"address", "district", "name", "postcode", "mobile", "telephone"}) {
                    a.put(k, req.optString(k));
                }
                a.put("district_zh_cn", req.optString("district")).put("district_en", req.optString("district"));
                map(user, "addresses").put(id, a);
                return ok().put("addressid", id);
            }
            case "shippingaddress_delete":
                return map(user, "addresses").remove(req.optString("addressid")) != null ? ok()
                        : fail("1", "no such address " + req.optString("addressid"));
            case "set_blacklist":
                if ("1".equals(req.optString("op_type"))) {
                    map(user, "blacklist").put(req.optString("blacklist"), true);
                } else {
                    map(user, "blacklist").remove(req.optString("blacklist"));
                }
                return ok();
            case "query_blacklist": {
                JSONArray list = new JSONArray();
                for (java.util.Iterator<String> it = map(user, "blacklist").keys(); it.hasNext(); ) {
                    list.put(it.next());
                }
                return ok().put("blacklist", list.toString());
            }
            case "m1_contact_label":
                user.put("labels", req.optString("label_content"));
                return ok();
            case "m1_contact_label_query":
                return ok().put("label_content", user.optString("labels"));
            case "account_baseinfo_set":
            case "account_baseinfo_show": {
                JSONObject info = map(user, "baseinfo");
                for (String k : new String[]{"name", "sex", "direction", "company", "jobtitle", "workaddress", "email", "wechat", "qq"}) {
                    if (type.endsWith("_set")) {
                        info.put(k, req.optString(k));
                    }
                }
                JSONObject res = ok();
                for (String k : new String[]{"name", "sex", "direction", "company", "jobtitle", "workaddress", "email", "wechat", "qq"}) {
                    res.put(k, info.optString(k));
                }
                return res;
            }
            case "account_job_set":
            case "account_job_update":
            case "account_edu_set":
            case "account_edu_update": {
                boolean job = type.contains("job");
                String id = type.endsWith("_set") ? UUID.randomUUID().toString() : req.optString(job ? "jid" : "eid");
                if (type.endsWith("_update") && !map(user, job ? "jobs" : "edus").has(id)) {
                    return fail("1", "no such experience " + id);
                }
                JSONObject e = job ? new JSONObject().put("jid", id).put("jname", req.optString("cname")).put("jtitle", req.optString("jobtitle"))
                        .put("jtime", req.optString("time")).put("jdesc", req.optString("desc"))
                        : new JSONObject().put("eduid", id).put("ename", req.optString("school")).put("emajor", req.optString("major"))
                        .put("edegree", req.optString("degree")).put("etime", req.optString("time")).put("edesc", req.optString("desc"));
                map(user, job ? "jobs" : "edus").put(id, e);
                return ok().put(job ? "jid" : "eid", id);
            }
            case "account_background_show":
                return ok().put("joblist", values(map(user, "jobs")))
                        .put("edulist", values(map(user, "edus")));
            case "sync_put": {
                JSONArray contacts = req.optJSONArray("contacts");
                for (int i = 0; contacts != null && i < contacts.length(); i++) {
                    map(user, "phonecontacts").put(contacts.getJSONObject(i).optString("uuid"), contacts.getJSONObject(i));
                }
                return ok().put("nowtime", req.optString("nowtime"));
            }
            default:
                return ok().put("contacts", values(map(user, "phonecontacts")));
        }
    }

    /** Reports of connections (rm_person_report): {mobile, rmobile, reason, other}, as sent. */
    public final java.util.List<JSONObject> circleReports = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();

    /**
     * The blacklist check and "my circle" (rm_person_*), from what the users stored: the first
     * degree of a user are the numbers of the phone contacts the user uploaded (sync_put), the
     * second degree the numbers in the uploads of the registered first-degree contacts that are
     * neither the user nor of the first degree. A connection's id (rmid) is its number; its work
     * comes from the account's base info (account_baseinfo_set), its background from the account's
     * jobs and schools. Lists page by cpage and pagesize. Null when type is none of these.
     */
    public JSONObject circle(String type, JSONObject req) throws Exception {
        if (!type.equals("check_blacklist") && !type.startsWith("rm_person_")) {
            return null;
        }
        String mobile = first(req, "username", "mobile");
        JSONObject me = users.get(mobile);
        if (me == null) {
            return fail("1", "no such user " + mobile);
        }
        if (type.equals("check_blacklist")) {
            return ok().put("is_blacklist", map(me, "blacklist").has(req.optString("blacklist")) ? "1" : "0");
        }
        Map<String, String> one = phoneBook(me);
        one.remove(mobile);
        JSONArray rows = new JSONArray();
        switch (type) {
            case "rm_person_level1_list":
            case "rm_person_level1_search":
                for (Map.Entry<String, String> e : one.entrySet()) {
                    rows.put(circleRow(e.getKey(), e.getValue(), "", e.getKey(), one));
                }
                break;
            case "rm_person_level2_list":
            case "rm_person_level2_search":
                for (Map.Entry<String, String[]> e : levelTwo(mobile, one).entrySet()) {
                    String[] via = e.getValue();
                    rows.put(circleRow(e.getKey(), via[0], one.get(via[1]), via[1], one));
                }
                break;
            case "rm_person_friends_list": {
                // the contacts the user and the connection (rmid) have in common
                JSONObject other = users.get(req.optString("rmid"));
                Map<String, String> theirs = other == null ? new java.util.LinkedHashMap<String, String>() : phoneBook(other);
                for (Map.Entry<String, String> e : one.entrySet()) {
                    if (theirs.containsKey(e.getKey())) {
                        rows.put(circleRow(e.getKey(), e.getValue(), "", e.getKey(), one));
                    }
                }
                break;
            }
            case "rm_person_info": {
                String rmid = req.optString("rmid");
                Map<String, String[]> two = levelTwo(mobile, one);
                if (!one.containsKey(rmid) && !two.containsKey(rmid)) {
                    return fail("1", "no such connection " + rmid);
                }
                JSONObject row = one.containsKey(rmid) ? circleRow(rmid, one.get(rmid), "", rmid, one)
                        : circleRow(rmid, two.get(rmid)[0], one.get(two.get(rmid)[1]), two.get(rmid)[1], one);
                JSONObject info = users.containsKey(rmid) ? map(users.get(rmid), "baseinfo") : new JSONObject();
                JSONObject res = ok().put("mobile", rmid).put("bmobile", one.containsKey(rmid) ? rmid : "");
                for (String k : new String[]{"image", "name", "workinfo", "isoncon", "relationship", "friends"}) {
                    res.put(k, row.optString(k));
                }
                for (String k : new String[]{"email", "wechat", "qq"}) {
                    res.put(k, info.optString(k));
                }
                return res;
            }
            case "rm_person_background": {
                JSONObject other = users.get(req.optString("mobile"));
                JSONArray jobs = new JSONArray();
                JSONArray edus = new JSONArray();
                for (int i = 0; other != null && i < values(map(other, "jobs")).length(); i++) {
                    JSONObject j = values(map(other, "jobs")).getJSONObject(i);
                    jobs.put(new JSONObject().put("company", j.optString("jname")).put("time", j.optString("jtime"))
                            .put("jobtitle", j.optString("jtitle")).put("jobdesc", j.optString("jdesc")));
                }
                for (int i = 0; other != null && i < values(map(other, "edus")).length(); i++) {
                    JSONObject e = values(map(other, "edus")).getJSONObject(i);
                    edus.put(new JSONObject().put("school", e.optString("ename")).put("major", e.optString("emajor"))
                            .put("degree", e.optString("edegree")).put("edudesc", e.optString("edesc")).put("edutime", e.optString("etime")));
                }
                return ok().put("joblist", jobs).put("edulist", edus);
            }
            case "rm_person_type": {
                // the values of one filter (ptype 1 company, 2 job title, 3 work place) among the second degree
                String field = CIRCLE_FILTERS[Math.max(0, Math.min(CIRCLE_FILTERS.length - 1, req.optInt("ptype", 1) - 1))];
                java.util.Set<String> names = new java.util.LinkedHashSet<String>();
                for (String m : levelTwo(mobile, one).keySet()) {
                    String v = users.containsKey(m) ? map(users.get(m), "baseinfo").optString(field) : "";
                    if (v.length() > 0) {
                        names.add(v);
                    }
                }
                JSONArray list = new JSONArray();
                for (String n : names) {
                    list.put(new JSONObject().put("name", n));
                }
                return ok().put("list", list);
            }
            case "rm_person_report":
                if (req.optString("rmobile").length() == 0) {
                    return fail("1", "no connection to report");
                }
                circleReports.add(new JSONObject().put("mobile", mobile).put("rmobile", req.optString("rmobile"))
                        .put("reason", req.optString("reason")).put("other", req.optString("other")));
                return ok();
            default:
                return fail("1", "unknown interface " + type);
        }
        // a search keeps the rows whose name, work or number holds the text; level2_list filters by [{type, value}]
        String key = req.opt("search") instanceof String ? req.optString("search") : "";
        JSONArray filters = req.optJSONArray("search");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject r = rows.getJSONObject(i);
            boolean in = (r.optString("name") + " " + r.optString("workinfo") + " " + r.optString("rmid")).contains(key);
            JSONObject info = users.containsKey(r.optString("rmid")) ? map(users.get(r.optString("rmid")), "baseinfo") : new JSONObject();
            for (int f = 0; filters != null && f < filters.length(); f++) {
                int t = filters.getJSONObject(f).optInt("type", 1) - 1;
                in &= t >= 0 && t < CIRCLE_FILTERS.length && info.optString(CIRCLE_FILTERS[t]).equals(filters.getJSONObject(f).optString("value"));
            }
            if (in) {
                kept.put(r);
            }
        }
        int size = Math.max(1, req.optInt("pagesize", 10));
        int from = (Math.max(1, req.optInt("cpage", 1)) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < kept.length() && page.length() < size; i++) {
            page.put(kept.get(i));
        }
        return ok().put("list", page);
    }

    /** The base info fields of the second-degree filters, by filter type 1, 2, 3. */
    public static final String[] CIRCLE_FILTERS = {"company", "jobtitle", "workaddress"};

    /** The numbers of the user's uploaded phone contacts (mphone1..3), each with its name there. */
    private Map<String, String> phoneBook(JSONObject user) throws Exception {
        Map<String, String> book = new java.util.LinkedHashMap<String, String>();
        JSONArray contacts = values(map(user, "phonecontacts"));
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject c = contacts.getJSONObject(i);
            for (String k : new String[]{"mphone1", "mphone2", "mphone3"}) {
                String n = c.optString(k).replaceAll("[^0-9]", "");
                if (n.length() > 0 && !book.containsKey(n)) {
                    book.put(n, c.optString("name"));
                }
            }
        }
        return book;
    }

    /** The second degree: number -> {its name in the upload it came from, the first-degree number it came through}. */
    private Map<String, String[]> levelTwo(String mobile, Map<String, String> one) throws Exception {
        Map<String, String[]> two = new java.util.LinkedHashMap<String, String[]>();
        for (String friend : one.keySet()) {
            JSONObject f = users.get(friend);
            if (f == null) {
                continue;
            }
            for (Map.Entry<String, String> e : phoneBook(f).entrySet()) {
                if (!e.getKey().equals(mobile) && !one.containsKey(e.getKey()) && !two.containsKey(e.getKey())) {
                    two.put(e.getKey(), new String[]{e.getValue(), friend});
                }
            }
        }
        return two;
    }

    /** A connection as the lists show it; via names the first-degree contact a second-degree one comes through. */
    private JSONObject circleRow(String number, String name, String via, String inter, Map<String, String> one) throws Exception {
        JSONObject u = users.get(number);
        JSONObject info = u == null ? new JSONObject() : map(u, "baseinfo");
        int common = 0;
        for (String m : u == null ? new java.util.HashSet<String>() : phoneBook(u).keySet()) {
            if (one.containsKey(m)) {
                common++;
            }
        }
        return new JSONObject().put("rmid", number).put("image", "").put("name", name)
                .put("workinfo", (info.optString("company") + " " + info.optString("jobtitle")).trim())
                .put("isoncon", u == null ? "0" : "1").put("relationship", via == null || via.length() == 0 ? "" : via)
                .put("friends", String.valueOf(common)).put("intermobile", inter);
    }

    /** The values of a JSON object, in its order. */
    private static JSONArray values(JSONObject o) throws Exception {
        JSONArray list = new JSONArray();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            list.put(o.get(it.next()));
        }
        return list;
    }

    /** A JSON object kept in the user's JSON under name (made when missing). */
    private static JSONObject map(JSONObject user, String name) throws Exception {
        if (!user.has(name)) {
            user.put(name, new JSONObject());
        }
        return user.getJSONObject(name);
    }

    /** The organisation tree of an enterprise, made empty on first use. */
    private JSONObject orgTree(String enterCode) throws Exception {
        JSONObject tree = orgTrees.get(enterCode);
        if (tree == null) {
            tree = new JSONObject().put("depts", new JSONArray()).put("emps", new JSONArray());
            orgTrees.put(enterCode, tree);
        }
        return tree;
    }

    /** One more than the greatest number among the list's ids under key, so no id in use is given again. */
    private static String nextId(JSONArray list, String key) {
        long max = 0;
        for (int i = 0; i < list.length(); i++) {
            try {
                max = Math.max(max, Long.parseLong(list.optJSONObject(i).optString(key)));
            } catch (NumberFormatException e) {
                // an id of the operator's that is no number
            }
        }
        return String.valueOf(max + 1);
    }

    /** The organisation of that code in some user's company list, null when none has it. */
    private JSONObject company(String enterCode) throws Exception {
        for (JSONObject u : users.values()) {
            JSONArray companies = u.optJSONArray("companies");
            for (int i = 0; companies != null && i < companies.length(); i++) {
                if (companies.getJSONObject(i).optString("enter_code").equals(enterCode)) {
                    return companies.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private static boolean memberOf(JSONObject user, String enterCode) throws Exception {
        JSONArray companies = user.optJSONArray("companies");
        for (int i = 0; companies != null && i < companies.length(); i++) {
            if (companies.getJSONObject(i).optString("enter_code").equals(enterCode)) {
                return true;
            }
        }
        return false;
    }

    /** The user who has the friend of that key, null when none. */
    private JSONObject friendOwner(String key) {
        for (Map.Entry<String, Map<String, JSONObject>> e : friendsOf.entrySet()) {
            if (e.getValue().containsKey(key)) {
                return users.get(e.getKey());
            }
        }
        return null;
    }

    /** The friends of user by primarykey (kept beside the user, not in its JSON). */
    private Map<String, JSONObject> friends(JSONObject user) {
        Map<String, JSONObject> f = friendsOf.get(user.optString("mobile"));
        if (f == null) {
            f = new java.util.LinkedHashMap<String, JSONObject>();
            friendsOf.put(user.optString("mobile"), f);
        }
        return f;
    }

    /** The app's MOBILE_KEY: the music interfaces send the mobile (and token) ciphered with it. */
    public static final String MOBILE_KEY = "YOUR_MOBILE_KEY0";

    /**
     * The music interfaces (myyule_*, reply "object"): songs come from the catalogue, collections
     * and song sheets from what the user stored. null for a type that is not one of them.
     */
    public JSONObject music(String type, JSONObject req) throws Exception {
        if (!type.startsWith("myyule_")) {
            return musicLegacy(type, req);
        }
        if (type.equals("myyule_get_place")) {
            return place(req);
        }
        String mobile = req.optString("mobile").length() > 0 ? String.valueOf(CryptoUtil.decrypt(req.optString("mobile"), MOBILE_KEY)) : "";
        Map<String, String> collected = collections.get(mobile);
        if (collected == null) {
            collected = new java.util.LinkedHashMap<String, String>();
            collections.put(mobile, collected);
        }
        Map<String, JSONObject> sheets = songSheets.get(mobile);
        if (sheets == null) {
            sheets = new java.util.LinkedHashMap<String, JSONObject>();
            songSheets.put(mobile, sheets);
        }
        JSONObject song = songs.get(req.optString("resId"));
        switch (type) {
            case "myyule_get_song_play":
            case "myyule_get_song_info":
                if (song == null) {
                    return fail("1", "no such song " + req.optString("resId"));
                }
                return ok().put("object", song);
            case "myyule_get_song": {
                // The songs the user (by mobile) put up.
                JSONArray list = new JSONArray();
                for (JSONObject s : songs.values()) {
                    if (mobile.equals(s.optString("mobile"))) {
                        list.put(songRow(s, collected));
                    }
                }
                return ok().put("object", list);
            }
            case "myyule_get_album":
                return ok().put("object", new JSONArray());
            case "myyule_get_collection_status": {
                JSONArray ids = new JSONArray(req.optString("resIds", "[]"));
                JSONArray list = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    list.put(new JSONObject().put("resId", ids.getString(i)).put("isCollect", collected.containsKey(ids.getString(i)) ? "1" : "0"));
                }
                return ok().put("object", list);
            }
            case "myyule_put_collection":
                if (song == null) {
                    return fail("1", "no such song " + req.optString("resId"));
                }
                if (!collected.containsKey(req.optString("resId"))) {
                    collected.put(req.optString("resId"), UUID.randomUUID().toString());
                }
                return ok();
            case "myyule_delete_collection":
                return collected.remove(req.optString("resId")) != null ? ok() : fail("1", "not collected " + req.optString("resId"));
            case "myyule_get_collection": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> e : collected.entrySet()) {
                    JSONObject s = songs.get(e.getKey());
                    JSONObject feed = songRow(s, collected);
                    feed.put("downtype", s.optString("downtype"));
                    list.put(new JSONObject().put("userId", mobile).put("resId", Long.parseLong(e.getKey()))
                            .put("collectId", e.getValue()).put("feedData", feed));
                }
                return ok().put("object", list);
            }
            case "myyule_put_songSheet": {
                if (req.optString("sheetName").length() == 0) {
                    return fail("1", "no sheet name");
                }
                String now = String.valueOf(System.currentTimeMillis());
                JSONObject sheet = new JSONObject().put("id", UUID.randomUUID().toString()).put("title", req.optString("sheetName"))
                        .put("nickName", mobile).put("userId", mobile).put("songSum", 0).put("createTime", now).put("modifyTime", now)
                        .put("songs", new JSONArray());
                sheets.put(sheet.getString("id"), sheet);
                return ok().put("object", sheetRow(sheet));
            }
            case "myyule_get_songSheet": {
                JSONArray list = new JSONArray();
                for (JSONObject sheet : sheets.values()) {
                    list.put(sheetRow(sheet));
                }
                return ok().put("object", list);
            }
            case "myyule_delete_songSheet":
                return sheets.remove(req.optString("sheetId")) != null ? ok() : fail("1", "no such sheet " + req.optString("sheetId"));
            case "myyule_put_songSheet_song":
            case "myyule_delete_songSheet_song": {
                JSONObject sheet = sheets.get(req.optString("sheetId"));
                if (sheet == null) {
                    return fail("1", "no such sheet " + req.optString("sheetId"));
                }
                // songIds: a JSON array of ids, or one id.
                String given = req.optString("songIds");
                JSONArray ids = given.startsWith("[") ? new JSONArray(given) : new JSONArray().put(given);
                JSONArray kept = new JSONArray();
                java.util.Set<String> in = new java.util.LinkedHashSet<String>();
                JSONArray old = sheet.getJSONArray("songs");
                for (int i = 0; i < old.length(); i++) {
                    in.add(old.getString(i));
                }
                for (int i = 0; i < ids.length(); i++) {
                    if (type.startsWith("myyule_put")) {
                        if (!songs.containsKey(ids.getString(i))) {
                            return fail("1", "no such song " + ids.getString(i));
                        }
                        in.add(ids.getString(i));
                    } else {
                        in.remove(ids.getString(i));
                    }
                }
                for (String id : in) {
                    kept.put(id);
                }
                sheet.put("songs", kept).put("songSum", kept.length()).put("modifyTime", String.valueOf(System.currentTimeMillis()));
                return ok();
            }
            case "myyule_get_songSheet_info": {
                for (Map<String, JSONObject> all : songSheets.values()) {
                    JSONObject sheet = all.get(req.optString("sheetId"));
                    if (sheet != null) {
                        JSONArray list = new JSONArray();
                        JSONArray ids = sheet.getJSONArray("songs");
                        for (int i = 0; i < ids.length(); i++) {
                            list.put(songRow(songs.get(ids.getString(i)), collected));
                        }
                        return ok().put("object", list);
                    }
                }
                return fail("1", "no such sheet " + req.optString("sheetId"));
            }
            default:
                return musicLegacy(type, req);
        }
    }

    /** Schools and their departments (the operator's): [{id, name, pid (the school's id for a department), pType "school"/"dept", time}]. */
    public final JSONArray places = new JSONArray();

    /**
     * myyule_get_place: the places of the type (pType "school" or "dept") whose name holds "name",
     * departments those of the school whose id is "pid". Reply "object": [{id, name, time}].
     */
    private JSONObject place(JSONObject req) throws Exception {
        JSONArray list = new JSONArray();
        boolean school = "school".equals(req.optString("pType"));
        for (int i = 0; i < places.length(); i++) {
            JSONObject p = places.getJSONObject(i);
            if (p.optString("pType").equals(req.optString("pType")) && p.optString("name").contains(req.optString("name"))
                    && (school || p.optString("pid").equals(req.optString("pid")))) {
                list.put(new JSONObject().put("id", p.optString("id")).put("name", p.optString("name")).put("time", p.optString("time")));
            }
        }
        return ok().put("object", page(list, req.optInt("pageNo", 1), req.optInt("pageSize", 500)));
    }

    /** Follows: follower's user name -> the user names they follow. */
    public final Map<String, java.util.Set<String>> follows = new ConcurrentHashMap<String, java.util.Set<String>>();

    /**
     * The legacy music interfaces (myyule NetInterface, type in the body, reply "object" or
     * "list"): search over the catalogue and the users, a song's data and path, users' spaces and
     * follows (the signed-in user by "sessionid"). null for a type that is not one of them.
     */
    public JSONObject musicLegacy(String type, JSONObject req) throws Exception {
        JSONObject me = null;
        for (JSONObject u : users.values()) {
            if (req.optString("sessionid").length() > 0 && req.optString("sessionid").equals(u.optString("sessionid"))) {
                me = u;
            }
        }
        String key = req.optString("key");
        int pageNo = Math.max(1, req.optInt("pageNo", 1));
        int pageSize = req.optInt("pageSize", 20);
        JSONObject song = songs.get(req.optString("resId"));
        JSONObject other = byName(req.optString("userId"));
        switch (type) {
            case "doSearch":
            case "getTips": {
                JSONArray found = new JSONArray();
                if ("usr".equals(req.optString("searchType"))) {
                    for (JSONObject u : users.values()) {
                        if (key.length() > 0 && (u.optString("nickname").contains(key) || u.optString("mobile").contains(key))) {
                            found.put(new JSONObject().put("resId", u.optString("username")).put("title", u.optString("nickname"))
                                    .put("nickName", u.optString("nickname")).put("mobile", u.optString("mobile")).put("logo", ""));
                        }
                    }
                } else if (!"album".equals(req.optString("searchType"))) {
                    for (JSONObject s : songs.values()) {
                        if (key.length() > 0 && s.optString("title").contains(key)) {
                            found.put(type.equals("getTips") ? new JSONObject().put("title", s.optString("title"))
                                    : new JSONObject().put("resId", s.optString("resId")).put("title", s.optString("title"))
                                    .put("nickName", s.optString("nickName")).put("logo", s.optString("logo"))
                                    .put("createTime", s.optString("createTime")).put("type", "song"));
                        }
                    }
                }
                JSONArray page = new JSONArray();
                for (int i = (pageNo - 1) * pageSize; i < found.length() && page.length() < pageSize; i++) {
                    page.put(found.get(i));
                }
                return ok().put("list", page);
            }
            case "getSongInfo":
            case "getSongPath":
                if (song == null) {
                    return fail("1", "no such song " + req.optString("resId"));
                }
                return ok().put("object", song);
            case "getUserInfoByUserId": {
                if (other == null) {
                    return fail("1", "no such user " + req.optString("userId"));
                }
                JSONObject row = userRow(other);
                row.put("followRelation", me != null && followsOf(me.optString("username")).contains(other.optString("username")) ? "1" : "0");
                return ok().put("object", row);
            }
            case "getAttentionList":
            case "getFansList": {
                if (other == null) {
                    return fail("1", "no such user " + req.optString("userId"));
                }
                JSONArray list = new JSONArray();
                for (JSONObject u : users.values()) {
                    String name = u.optString("username");
                    boolean in = type.equals("getAttentionList") ? followsOf(other.optString("username")).contains(name)
                            : followsOf(name).contains(other.optString("username"));
                    if (in) {
                        list.put(userRow(u));
                    }
                }
                return ok().put("list", list);
            }
            case "addAttention":
            case "cancelAttention": {
                if (me == null) {
                    return fail("1", "not signed in");
                }
                if (other == null || other == me) {
                    return fail("1", "cannot follow " + req.optString("userId"));
                }
                java.util.Set<String> mine = followsOf(me.optString("username"));
                boolean changed = type.equals("addAttention") ? mine.add(other.optString("username")) : mine.remove(other.optString("username"));
                return changed ? ok() : fail("1", type.equals("addAttention") ? "already followed" : "not followed");
            }
            default:
                JSONObject res = musicCatalogue(type, req, me, pageNo, pageSize);
                if (res == null) {
                    res = musicLibrary(type, req, me, pageNo, pageSize);
                }
                return res != null ? res : musicAccount(type, req, me, pageNo, pageSize);
        }
    }

    /** The operator's ads of the music home: [{type, adData}]. */
    public final JSONArray musicAds = new JSONArray();
    /** The newest app version the operator put up ({version, major_number, minor_number, revision_number, file_url}); null: none. */
    public JSONObject musicVersion;
    /** Charts and radio lists by id: {id, listName, listCover, listType ("0" radio, "1" music; else a plain list), updateTime, songs: [resId]}. */
    public final Map<String, JSONObject> charts = new java.util.LinkedHashMap<String, JSONObject>();
    /** Albums by resId: {resId, title, nickName, log, smallAvatar, mobile, createTime, publishTime, songs: [resId]}. */
    public final Map<String, JSONObject> albums = new java.util.LinkedHashMap<String, JSONObject>();
    /** Artists by userId: {userId, nickName, artistType, createTime, middleAvatar, ...}; artist types [{id, name}]. */
    public final Map<String, JSONObject> artists = new java.util.LinkedHashMap<String, JSONObject>();
    public final JSONArray artistTypes = new JSONArray();
    /** Tribes by clubId: {clubId, title, theme, tag, descn, userId, nickName, clubType, members: [user name]}. */
    public final Map<String, JSONObject> clubs = new java.util.LinkedHashMap<String, JSONObject>();
    /** Ring-back tones: [{resID, title, nickName, coloringRingID, from, updateTime}]. */
    public final JSONArray ringtones = new JSONArray();
    /** Per mobile: the albums the user likes. */
    public final Map<String, java.util.Set<String>> albumFavourites = new ConcurrentHashMap<String, java.util.Set<String>>();
    /** Feedback as sent: {mobile, contact, content, time}. */
    public final java.util.List<JSONObject> feedback = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();
    /** The e-mail accounts of the old music service (e-mail -> password), as the operator moved them over. */
    public final Map<String, String> emailAccounts = new ConcurrentHashMap<String, String>();
    /** Mobiles whose "forgot" code was checked, so that a new password may be set for them. */
    public final java.util.Set<String> passwordResets = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    /**
     * The music catalogue of the legacy interface from the operator's data above: ads, the app
     * version, charts and their songs, albums, artists, new songs and albums, tribes, ring-back
     * tones. Lists are paged by pageNo/pageSize. null for a type that is not one of them.
     */
    public JSONObject musicCatalogue(String type, JSONObject req, JSONObject me, int pageNo, int pageSize) throws Exception {
        switch (type) {
            case "getAD":
                // no ads put up: "1", as the home keeps its default picture then
                return musicAds.length() == 0 ? fail("1", "no ads") : ok().put("list", musicAds);
            case "checkUpdate":
                // "0" with the version when the operator put one up, "1" no newer version
                return musicVersion == null ? fail("1", "no new version") : ok().put("object", musicVersion);
            case "broadcastingList":
                for (JSONObject c : charts.values()) {
                    if (c.optString("listType").equals(req.optString("listType"))) {
                        return ok().put("object", chartRow(c));
                    }
                }
                return fail("1", "no broadcasting list " + req.optString("listType"));
            case "getLists": {
                JSONArray list = new JSONArray();
                for (JSONObject c : sorted(charts.values(), "updateTime")) {
                    list.put(chartRow(c));
                }
                return ok().put("list", page(list, pageNo, pageSize));
            }
            case "getSongOfList":
            case "getSongsByAlbumId": {
                JSONObject holder = type.equals("getSongOfList") ? charts.get(req.optString("listId")) : albums.get(req.optString("albumId"));
                if (holder == null) {
                    return fail("1", "no such list " + req.optString("listId") + req.optString("albumId"));
                }
                return ok().put("list", page(legacySongs(holder.optJSONArray("songs")), type.equals("getSongOfList") ? pageNo : 1,
                        type.equals("getSongOfList") ? pageSize : Integer.MAX_VALUE));
            }
            case "getAlbumInfo": {
                JSONObject a = albums.get(req.optString("albumId"));
                return a == null ? fail("1", "no such album " + req.optString("albumId")) : ok().put("object", albumRow(a));
            }
            case "getSomeAlbum": {
                JSONArray list = new JSONArray();
                for (JSONObject a : sorted(albums.values(), "createTime")) {
                    list.put(albumRow(a));
                }
                return ok().put("list", page(list, 1, pageSize));
            }
            case "getSomesong":
                return ok().put("list", page(legacySongs(new JSONArray(idsOf(sorted(songs.values(), "createTime"), "resId"))), 1, pageSize));
            case "getArtistType":
                return ok().put("list", artistTypes);
            case "getArtistList": {
                // "hot": most fans first; "time": the newest first; of one type, or "all"
                java.util.List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
                for (JSONObject a : sorted(artists.values(), "createTime")) {
                    if ("all".equals(req.optString("artistType")) || a.optString("artistType").equals(req.optString("artistType"))) {
                        rows.add(artistRow(a, me));
                    }
                }
                if ("hot".equals(req.optString("sort"))) {
                    java.util.Collections.sort(rows, (x, y) -> y.optInt("followerCount") - x.optInt("followerCount"));
                }
                return ok().put("list", page(new JSONArray(rows), pageNo, pageSize));
            }
            case "clubList":
            case "myClubs": {
                // clubType "0" (and the "join" of my tribes) lists every type
                JSONArray list = new JSONArray();
                for (JSONObject c : clubs.values()) {
                    JSONArray members = c.optJSONArray("members") == null ? new JSONArray() : c.getJSONArray("members");
                    boolean mine = me != null && position(members, me.optString("username")) >= 0;
                    boolean typed = "0".equals(req.optString("clubType")) || "join".equals(req.optString("clubType"))
                            || c.optString("clubType").equals(req.optString("clubType"));
                    if (typed && (type.equals("clubList") ? c.optString("title").contains(req.optString("key")) : mine)) {
                        JSONObject row = new JSONObject(c.toString());
                        row.remove("members");
                        list.put(row.put("memberCount", String.valueOf(members.length())));
                    }
                }
                if (type.equals("myClubs") && me == null) {
                    return fail("1", "not signed in");
                }
                return ok().put("list", page(list, pageNo, pageSize));
            }
            case "getRingtoneList": {
                JSONArray list = new JSONArray();
                java.util.List<JSONObject> all = new java.util.ArrayList<JSONObject>();
                for (int i = 0; i < ringtones.length(); i++) {
                    all.add(ringtones.getJSONObject(i));
                }
                for (JSONObject r : sorted(all, "updateTime")) {
                    if (r.optString("from").equals(req.optString("from"))) {
                        list.put(r);
                    }
                }
                return ok().put("list", page(list, pageNo, pageSize));
            }
            default:
                return null;
        }
    }

    /**
     * The signed-in user's music (by "sessionid"): liked songs and albums (the same likes as the
     * myyule_ collections), and song lists (the same sheets). null for a type that is not one of them.
     */
    public JSONObject musicLibrary(String type, JSONObject req, JSONObject me, int pageNo, int pageSize) throws Exception {
        if (!java.util.Arrays.asList("getStoreList", "addFavorite", "delFavorite", "getAllSonglist", "getSonglistSongs", "createSongList",
                "deleteSongList", "addSong2Songlist", "deleteSongFromSonglist").contains(type)) {
            return null;
        }
        if (me == null) {
            return fail("1", "not signed in");
        }
        String mobile = me.optString("mobile");
        if (!collections.containsKey(mobile)) {
            collections.put(mobile, new java.util.LinkedHashMap<String, String>());
        }
        if (!songSheets.containsKey(mobile)) {
            songSheets.put(mobile, new java.util.LinkedHashMap<String, JSONObject>());
        }
        if (!albumFavourites.containsKey(mobile)) {
            albumFavourites.put(mobile, java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>()));
        }
        Map<String, String> liked = collections.get(mobile);
        Map<String, JSONObject> sheets = songSheets.get(mobile);
        String resId = req.optString("resId");
        JSONObject sheet = sheets.get(req.optString("listId"));
        boolean album = "songAlbum".equals(req.optString("resType"));
        switch (type) {
            case "getStoreList": {
                JSONArray ids = new JSONArray();
                for (String id : "songAlbum".equals(req.optString("resType")) ? albumFavourites.get(mobile) : liked.keySet()) {
                    ids.put(id);
                }
                return ok().put("list", page(legacySongs(ids), pageNo, pageSize));
            }
            case "addFavorite":
                if (album ? !albums.containsKey(resId) : !songs.containsKey(resId)) {
                    return fail("1", "no such " + req.optString("resType") + " " + resId);
                }
                // "11000": liked already (the app's own code for it)
                if (album ? !albumFavourites.get(mobile).add(resId) : liked.containsKey(resId)) {
                    return fail("11000", "already liked " + resId);
                }
                if (!album) {
                    liked.put(resId, UUID.randomUUID().toString());
                }
                return ok();
            case "delFavorite":
                return (album ? albumFavourites.get(mobile).remove(resId) : liked.remove(resId) != null) ? ok() : fail("11000", "not liked " + resId);
            case "createSongList": {
                if (req.optString("title").length() == 0) {
                    return fail("1", "no title");
                }
                String now = String.valueOf(System.currentTimeMillis());
                JSONObject s = new JSONObject().put("id", UUID.randomUUID().toString()).put("title", req.optString("title"))
                        .put("groupName", req.optString("groupName")).put("nickName", me.optString("nickname")).put("userId", mobile)
                        .put("songSum", 0).put("createTime", now).put("modifyTime", now).put("songs", new JSONArray());
                sheets.put(s.getString("id"), s);
                return ok().put("object", new JSONObject().put("id", s.getString("id")));
            }
            case "getAllSonglist": {
                JSONArray list = new JSONArray();
                for (JSONObject s : sheets.values()) {
                    list.put(sheetRow(s).put("songSum", String.valueOf(s.getJSONArray("songs").length())));
                }
                return ok().put("list", list);
            }
            default:
                break;
        }
        if (sheet == null) {
            return fail("1", "no such song list " + req.optString("listId"));
        }
        JSONArray in = sheet.getJSONArray("songs");
        switch (type) {
            case "getSonglistSongs": {
                JSONArray list = legacySongs(in);
                for (int i = 0; i < list.length(); i++) {
                    list.getJSONObject(i).put("songlistId", req.optString("listId"));
                }
                return ok().put("list", list);
            }
            case "deleteSongList":
                sheets.remove(req.optString("listId"));
                return ok();
            case "addSong2Songlist":
                if (!songs.containsKey(resId)) {
                    return fail("1", "no such song " + resId);
                }
                if (position(in, resId) >= 0) {
                    return fail("1", "already in the list " + resId);
                }
                in.put(resId);
                break;
            default:
                if (position(in, resId) < 0) {
                    return fail("1", "not in the list " + resId);
                }
                in.remove(position(in, resId));
                break;
        }
        sheet.put("songSum", in.length()).put("modifyTime", String.valueOf(System.currentTimeMillis()));
        return ok();
    }

    /**
     * The legacy account calls: SMS codes for registering, a forgotten password and binding (the
     * same codes as m1_send_verify_code), register, the password reset after a checked code,
     * binding a mobile, checking an old e-mail account (the Base64 MD5 of its password), the
     * signature, feedback, and my follows or fans. null for a
     * type that is not one of them.
     */
    public JSONObject musicAccount(String type, JSONObject req, JSONObject me, int pageNo, int pageSize) throws Exception {
        String mobile = req.optString("mobile");
        String code = req.optString("verifyCode");
        switch (type) {
            case "sendforgetRegSMS": {
                boolean known = users.containsKey(mobile) || byBoundMobile(mobile) != null;
                if (mobile.length() == 0 || ("forgot".equals(req.optString("kind")) ? !known : known)) {
                    return fail("1", known ? "mobile registered already " + mobile : "no such user " + mobile);
                }
                String sent = String.valueOf(100000 + random.nextInt(900000));
                verifyCodes.put(mobile, sent);
                System.out.println("verify code for " + mobile + ": " + sent);
                return ok();
            }
            case "checkVerifycode":
            case "register":
            case "bindingMobile": {
                if (code.length() == 0 || !code.equals(verifyCodes.get(mobile))) {
                    return fail("1", "wrong verification code");
                }
                if (type.equals("checkVerifycode")) {
                    passwordResets.add(mobile);
                    return ok();
                }
                if (type.equals("bindingMobile") && me == null) {
                    return fail("1", "not signed in");
                }
                verifyCodes.remove(mobile);
                if (type.equals("bindingMobile")) {
                    me.put("bindmobile", mobile);
                    return ok();
                }
                register(mobile, req.optString("password")).put("nickname", req.optString("nickname"));
                return ok();
            }
            case "modifyPassword": {
                JSONObject u = users.containsKey(mobile) ? users.get(mobile) : byBoundMobile(mobile);
                if (u == null || !passwordResets.remove(mobile)) {
                    return fail("1", "no checked code for " + mobile);
                }
                u.put("password", req.optString("password"));
                return ok();
            }
            case "checkEmail": {
                String password = emailAccounts.get(req.optString("email"));
                String hash = password == null ? null : java.util.Base64.getEncoder().encodeToString(
                        java.security.MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8")));
                return hash != null && hash.equals(req.optString("password")) ? ok() : fail("1", "wrong e-mail or password");
            }
            case "modifySign":
            case "commitFeedback":
            case "getAttentionAndFansList":
                break;
            default:
                return null;
        }
        if (me == null) {
            return fail("1", "not signed in");
        }
        switch (type) {
            case "modifySign":
                me.put("signature", req.optString("signature"));
                return ok();
            case "commitFeedback":
                if (req.optString("content").length() == 0) {
                    return fail("1", "no content");
                }
                feedback.add(new JSONObject().put("mobile", me.optString("mobile")).put("contact", req.optString("contact"))
                        .put("content", req.optString("content")).put("time", String.valueOf(System.currentTimeMillis())));
                return ok();
            default: {
                // listType "0": the users I follow, else those who follow me
                JSONArray list = new JSONArray();
                String name = me.optString("username");
                for (JSONObject u : users.values()) {
                    String other = u.optString("username");
                    if ("0".equals(req.optString("listType")) ? followsOf(name).contains(other) : followsOf(other).contains(name)) {
                        list.put(userRow(u).put("mobile", u.optString("mobile")).put("followRelation",
                                followsOf(name).contains(other) ? "1" : "0"));
                    }
                }
                return ok().put("list", page(list, pageNo, pageSize));
            }
        }
    }

    private JSONObject byBoundMobile(String mobile) {
        for (JSONObject u : users.values()) {
            if (mobile.length() > 0 && mobile.equals(u.optString("bindmobile"))) {
                return u;
            }
        }
        return null;
    }

    /** The songs of the ids as the legacy lists show them (SongListSongData); ids not in the catalogue are left out. */
    private JSONArray legacySongs(JSONArray ids) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject s = songs.get(ids.getString(i));
            JSONObject a = albums.get(ids.getString(i));
            if (s != null) {
                JSONObject row = new JSONObject().put("resType", "song").put("userId", s.optString("mobile"));
                for (String k : new String[]{"resId", "title", "nickName", "path", "logo", "smallCover", "largeCover"}) {
                    row.put(k, s.optString(k));
                }
                list.put(row);
            } else if (a != null) {
                list.put(new JSONObject().put("resType", "songAlbum").put("resId", a.optString("resId")).put("title", a.optString("title"))
                        .put("nickName", a.optString("nickName")).put("logo", a.optString("log")));
            }
        }
        return list;
    }

    private JSONObject chartRow(JSONObject c) throws Exception {
        JSONObject row = new JSONObject(c.toString());
        row.remove("songs");
        return row.put("trySum", String.valueOf(c.optJSONArray("songs") == null ? 0 : c.getJSONArray("songs").length()));
    }

    /** An album with the number of users who like it. */
    private JSONObject albumRow(JSONObject a) throws Exception {
        JSONObject row = new JSONObject(a.toString());
        row.remove("songs");
        int likes = 0;
        for (java.util.Set<String> liked : albumFavourites.values()) {
            likes += liked.contains(a.optString("resId")) ? 1 : 0;
        }
        return row.put("collectSum", String.valueOf(likes)).put("trySum", String.valueOf(a.optJSONArray("songs") == null ? 0 : a.getJSONArray("songs").length()));
    }

    /** An artist with the follow counts and whether the asking user follows them. */
    private JSONObject artistRow(JSONObject a, JSONObject me) throws Exception {
        String name = a.optString("userId");
        int fans = 0;
        for (java.util.Set<String> f : follows.values()) {
            fans += f.contains(name) ? 1 : 0;
        }
        return new JSONObject(a.toString()).put("followerCount", String.valueOf(fans))
                .put("followingCount", String.valueOf(followsOf(name).size()))
                .put("followRelation", me != null && followsOf(me.optString("username")).contains(name) ? "1" : "0");
    }

    /** The rows, newest first by the (numeric or text) time field. */
    private static java.util.List<JSONObject> sorted(java.util.Collection<JSONObject> rows, final String time) {
        java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>(rows);
        java.util.Collections.sort(list, (x, y) -> y.optString(time).compareTo(x.optString(time)));
        return list;
    }

    private static java.util.List<String> idsOf(java.util.List<JSONObject> rows, String key) {
        java.util.List<String> ids = new java.util.ArrayList<String>();
        for (JSONObject r : rows) {
            ids.add(r.optString(key));
        }
        return ids;
    }

    private static int position(JSONArray list, String value) {
        for (int i = 0; i < list.length(); i++) {
            if (value.equals(list.optString(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Page pageNo (from 1) of pageSize rows. */
    private static JSONArray page(JSONArray all, int pageNo, int pageSize) throws Exception {
        JSONArray page = new JSONArray();
        for (int i = (Math.max(1, pageNo) - 1) * Math.max(1, pageSize); i >= 0 && i < all.length() && page.length() < pageSize; i++) {
            page.put(all.get(i));
        }
        return page;
    }

    private java.util.Set<String> followsOf(String name) {
        java.util.Set<String> f = follows.get(name);
        if (f == null) {
            f = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<String>());
            follows.put(name, f);
        }
        return f;
    }

    /** A user as the music spaces show them, with the follow counts. */
    private JSONObject userRow(JSONObject u) throws Exception {
        String name = u.optString("username");
        int fans = 0;
        for (java.util.Set<String> f : follows.values()) {
            if (f.contains(name)) {
                fans++;
            }
        }
        return new JSONObject().put("userId", name).put("nickName", u.optString("nickname")).put("signature", u.optString("signature"))
                .put("middleAvatar", u.optString("avatar")).put("followingCount", String.valueOf(followsOf(name).size()))
                .put("followerCount", String.valueOf(fans));
    }

    /** A song as the lists show it, with the asking user's collect state. */
    private static JSONObject songRow(JSONObject s, Map<String, String> collected) throws Exception {
        JSONObject row = new JSONObject().put("songId", Long.parseLong(s.getString("resId")));
        for (String k : new String[]{"title", "nickName", "songer", "logo", "descn", "mobile", "createTime", "detailWeexUrl"}) {
            row.put(k, s.optString(k));
        }
        return row.put("isCollect", collected.containsKey(s.getString("resId")) ? "1" : "0");
    }

    private static JSONObject sheetRow(JSONObject sheet) throws Exception {
        JSONObject row = new JSONObject(sheet.toString());
        row.remove("songs");
        return row;
    }

    /**
     * The location server's actions (form requestJson=<cipher or URL-encoded {"request":...}>,
     * reply {"response":{"code":"1" ok,...}}); no action is served yet.
     */
    /**
     * The location server (/dataInterface/httpServer, onloc): the form is requestJson={"request":..}
     * (issecurity=true: CryptoUtil cipher of it in GBK), the answer {"response":{"code","msg",..}},
     * code "1" meaning done. Phones are known by imei once registered (checkSimidCorpno) with their
     * bound number; fixes, sign-ins, customers, task feedback, collected info and visit reports are
     * kept as sent. Rules, schedules, tasks, templates and visit plans are the enterprise admin's:
     * set in the fields below. An action not served here answers code "0" naming it.
     */
    public final Map<String, String> locPhones = new ConcurrentHashMap<String, String>();
    public final java.util.List<JSONObject> locFixes = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();
    /** Location rules by imei, "*" for every phone. */
    public final Map<String, JSONArray> locRules = new ConcurrentHashMap<String, JSONArray>();
    /** Attendance rules: [{ruleId, ruleName, schedule: [{scheduleId, scheduleName, isOverDay, dayStartTime, dayEndTime, signTime}]}]. */
    public JSONArray attendanceRules = new JSONArray();
    public final java.util.List<JSONObject> attendance = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();
    public final Map<String, JSONObject> customers = new ConcurrentHashMap<String, JSONObject>();
    /** Tasks by missionId (a number, as the app puts task numbers into its SQL unquoted): {missionId, title, content, missionType, status, ..., customers: [{customerId, visitTime}]}. */
    public final Map<String, JSONObject> missions = new ConcurrentHashMap<String, JSONObject>();
    public final java.util.List<JSONObject> missionAcks = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();
    /** Info collection templates: [{templateId, templateName, infoTemplate: [{key, keyName}]}]. */
    public JSONArray infoTemplates = new JSONArray();
    public final java.util.List<JSONObject> infoCollects = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();
    /** Visit plans and reports: {imei, job_task_id, visitDate (yyyy-MM-dd), name, corpName, customerId, longitude, latitude, beginTime, endTime, isnormal}. */
    public final java.util.List<JSONObject> visitRecords = new java.util.concurrent.CopyOnWriteArrayList<JSONObject>();
    public final Map<String, String> locAuth = new ConcurrentHashMap<String, String>();
    /** The enterprise's settings for phones (by imei, "*" for every phone): location ability type, work calendar ({exceptionList, cycleList}). */
    public final Map<String, String> locAbility = new ConcurrentHashMap<String, String>();
    public final Map<String, JSONObject> workCalendars = new ConcurrentHashMap<String, JSONObject>();
    /** The enterprise's notices [{noticeNo, noticeTitle, content, validateStartTime, validateEndTime, ...}] and the customer template {isTakePhoto, customerType, customerTemplate}. */
    public JSONArray notices = new JSONArray();
    public JSONObject customerTemplate = new JSONObject();
    /** What phones sent: read states of notices (imei/noticeNo), device states by imei, location monitoring on ("1") or off by number. */
    public final Map<String, String> noticeStatus = new ConcurrentHashMap<String, String>();
    public final Map<String, JSONObject> mobileStatuses = new ConcurrentHashMap<String, JSONObject>();
    public final Map<String, String> positioning = new ConcurrentHashMap<String, String>();
    /** The numbers the enterprise lets turn location monitoring on ("*" every number). */
    public final java.util.Set<String> locMonitorNumbers = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    public String locationServer(String action, boolean secure, String form) throws Exception {
        String v = form.startsWith("requestJson=") ? form.substring("requestJson=".length()) : form;
        String text = secure ? CryptoUtil.decryptData(v, ENCRYPT_KEY, "GBK") : URLDecoder.decode(v, "GBK");
        JSONObject req = text == null ? new JSONObject() : new JSONObject(text).optJSONObject("request");
        JSONObject res = locAnswer(action, req == null ? new JSONObject() : req);
        String reply = new JSONObject().put("response", res).toString();
        return secure ? CryptoUtil.encrypt(reply, ENCRYPT_KEY) : reply;
    }

    public JSONObject locAnswer(String action, JSONObject req) throws Exception {
        String imei = req.optString("imei");
        JSONArray info = req.optJSONObject("infoList") == null ? new JSONArray() : req.getJSONObject("infoList").optJSONArray("info");
        info = info == null ? new JSONArray() : info;
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        switch (action) {
            case "getMobileRegStatus":
                return locOk().put("code", locPhones.containsKey(imei) ? "1" : "3");
            case "checkSimidCorpno":
                if (imei.length() == 0 || req.optString("simid").length() == 0) {
                    return locFail("no imei or number");
                }
                locPhones.put(imei, req.optString("simid"));
                return locOk();
            case "getLocationAbilityTypeByImei": {
                String type = locAbility.containsKey(imei) ? locAbility.get(imei) : locAbility.get("*");
                return type == null ? locFail("no location ability set for " + imei) : locOk().put("locationAbilityType", type);
            }
            case "getServerTime":
                return locOk().put("servertime", now);
            case "mobileLocAuthGet":
                // the phone's own choice ("1" accept, "2" refuse), else the enterprise's ("*"), else "0": none yet
                return locOk().put("loc_auth", locAuth.containsKey(imei) ? locAuth.get(imei) : locAuth.containsKey("*") ? locAuth.get("*") : "0");
            case "mobileLocAuthUpload":
                locAuth.put(imei, req.optString("auth_loc"));
                return locOk();
            case "workCalendar": {
                JSONObject calendar = workCalendars.containsKey(imei) ? workCalendars.get(imei) : workCalendars.get("*");
                return locOk().put("exceptionList", calendar == null ? new JSONArray() : calendar.optJSONArray("exceptionList"))
                        .put("cycleList", calendar == null ? new JSONArray() : calendar.optJSONArray("cycleList"));
            }
            case "noticeGet":
                return locOk().put("noticeGet", notices);
            case "noticePutStatus":
                noticeStatus.put(imei + "/" + req.optString("noticeNo"), req.optString("status"));
                return locOk();
            case "mobileStatus":
                mobileStatuses.put(imei, new JSONObject(req.toString()).put("time", now));
                return locOk();
            case "locationRuleGetByImei": {
                JSONArray rules = locRules.containsKey(imei) ? locRules.get(imei) : locRules.get("*");
                return locOk().put("locationRuleGetByImei", rules == null ? new JSONArray() : rules);
            }
            case "locationRuleCancelByImei":
                locRules.remove(imei);
                return locOk();
            case "locationInfo":
            case "batchLocationInfo": {
                if (!locPhones.containsKey(imei)) {
                    return locFail("phone not registered " + imei);
                }
                for (int i = 0; i < info.length(); i++) {
                    locFixes.add(new JSONObject(info.getJSONObject(i).toString()).put("imei", imei).put("mobile", locPhones.get(imei)));
                }
                return locOk();
            }
            case "positionInfoQuery": {
                JSONArray positions = new JSONArray();
                for (int i = 0; i < info.length(); i++) {
                    JSONArray day = fixesOf(info.getJSONObject(i).optString("empMobileNo"), "");
                    if (day.length() > 0) {
                        positions.put(day.get(day.length() - 1));
                    }
                }
                return locOk().put("positions", positions);
            }
            case "positionLogQuery":
            case "positionDetailLogQuery":
                return locOk().put("positions", fixesOf(req.optString("empMobileNo"), req.optString("queryDate")));
            case "onlocContactsQuery":
            case "getDepTreeBySimid": {
                JSONArray list = new JSONArray();
                for (String mobile : locPhones.values()) {
                    JSONObject u = users.get(mobile);
                    String name = u == null || u.optString("nickname").length() == 0 ? mobile : u.optString("nickname");
                    list.put("getDepTreeBySimid".equals(action)
                            ? new JSONObject().put("nodeType", "2").put("msisdn", mobile).put("nodeId", mobile).put("nodeName", name).put("depSelfNode", "root")
                            : new JSONObject().put("empId", mobile).put("empName", name).put("empMobileNo", mobile));
                }
                return locOk().put("getDepTreeBySimid".equals(action) ? "depList" : "positions", list);
            }
            case "attendanceRuleListGet":
                return locOk().put("isChanged", "0").put("rule", attendanceRules);
            case "attendanceResultInfoUpload": {
                for (int i = 0; i < info.length(); i++) {
                    JSONObject sign = info.getJSONObject(i);
                    JSONObject schedule = schedule(sign.optString("ruleId"), sign.optString("scheduleId"));
                    if (schedule == null) {
                        return locFail("no such schedule " + sign.optString("scheduleId"));
                    }
                    attendance.add(new JSONObject(sign.toString()).put("imei", imei).put("day", now.substring(0, 10))
                            .put("addTime", now).put("signStatus", "1").put("scheduleName", schedule.optString("scheduleName"))
                            .put("dayStartTime", schedule.optString("dayStartTime")).put("dayEndTime", schedule.optString("dayEndTime")));
                }
                return locOk().put("resultInfo", "1");
            }
            case "attendanceResultGet": {
                JSONArray days = new JSONArray();
                Map<String, JSONObject> byDay = new java.util.TreeMap<String, JSONObject>();
                for (JSONObject a : attendance) {
                    String day = a.optString("day");
                    if (!a.optString("imei").equals(imei) || day.compareTo(req.optString("beginDate")) < 0
                            || (req.optString("endDate").length() > 0 && day.compareTo(req.optString("endDate")) > 0
                            && !day.startsWith(req.optString("endDate")))) {
                        continue;
                    }
                    if (!byDay.containsKey(day)) {
                        byDay.put(day, new JSONObject().put("ruleName", ruleName(a.optString("ruleId"))).put("signTime", day)
                                .put("scheduleInfo", new JSONArray()));
                    }
                    byDay.get(day).getJSONArray("scheduleInfo").put(new JSONObject().put("scheduleName", a.optString("scheduleName"))
                            .put("dayStartTime", a.optString("dayStartTime")).put("dayEndTime", a.optString("dayEndTime"))
                            .put("result", new JSONArray().put(new JSONObject().put("signType", a.optString("signType"))
                                    .put("signStatus", a.optString("signStatus")).put("isArea", "1")
                                    .put("locationDescription", a.optString("longitude") + "," + a.optString("latitude"))
                                    .put("addTime", a.optString("addTime")))));
                }
                for (JSONObject d : byDay.values()) {
                    days.put(d);
                }
                return locOk().put("attendanceResult", days);
            }
            case "customerTemplateGet":
                return locOk().put("isTakePhoto", customerTemplate.optString("isTakePhoto", "0"))
                        .put("customerType", customerTemplate.optJSONArray("customerType") == null ? new JSONArray() : customerTemplate.getJSONArray("customerType"))
                        .put("customerTemplate", customerTemplate.optJSONArray("customerTemplate") == null ? new JSONArray() : customerTemplate.getJSONArray("customerTemplate"));
            case "queryWhetherPositioning":
                // the plain form (OnconApiClient): the state the number set, "0" before that
                return locOk().put("state", positioning.containsKey(req.optString("simId")) ? positioning.get(req.optString("simId")) : "0");
            case "locationAuthorizeQuery":
                // status "1": the enterprise lets this number (or every number, "*") turn monitoring on
                return locOk().put("status", locMonitorNumbers.contains(req.optString("simId")) || locMonitorNumbers.contains("*") ? "1" : "0");
            case "setWhetherPositioning":
                if (req.optString("simId").length() == 0 || !("0".equals(req.optString("state")) || "1".equals(req.optString("state")))) {
                    return locFail("no number or state");
                }
                positioning.put(req.optString("simId"), req.optString("state"));
                return locOk();
            case "customerInfoAddUpload":
            case "customerInfoUpdateUpload": {
                String id = "customerInfoAddUpload".equals(action) ? String.valueOf(100000 + customers.size()) : req.optString("customerId");
                if (!"customerInfoAddUpload".equals(action) && !customers.containsKey(id)) {
                    return locFail("no such customer " + id);
                }
                customers.put(id, new JSONObject().put("customerId", id).put("imei", imei).put("status", "1").put("info", info));
                return locOk().put("customerId", id);
            }
            case "customerInfoValidate": {
                JSONArray list = new JSONArray();
                String[][] names = {{"name", "name"}, {"jobTitle", "jobTitle"}, {"simId", "simId"}, {"corpName", "corpName"},
                        {"longitude", "longitude"}, {"latitude", "latitude"}};
                for (JSONObject c : customers.values()) {
                    JSONObject row = new JSONObject().put("customerId", c.optString("customerId")).put("AuditStatus", "1")
                            .put("infoVersion", "1").put("isDefaultCustomer", "0");
                    JSONArray kv = c.optJSONArray("info") == null ? new JSONArray() : c.getJSONArray("info");
                    for (int i = 0; i < kv.length(); i++) {
                        for (String[] n : names) {
                            if (n[1].equals(kv.getJSONObject(i).optString("key"))) {
                                row.put(n[0], kv.getJSONObject(i).optString("value"));
                            }
                        }
                    }
                    list.put(row);
                }
                return locOk().put("customerInfoValidate", list);
            }
            case "customerInfoGetById": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < info.length(); i++) {
                    JSONObject c = customers.get(info.getJSONObject(i).optString("customerId"));
                    if (c != null) {
                        list.put(c);
                    }
                }
                return locOk().put("customerInfoGetById", list);
            }
            case "missionGet": {
                JSONArray list = new JSONArray();
                for (JSONObject m : missions.values()) {
                    list.put(m);
                }
                return locOk().put("missionGet", list);
            }
            case "missionGetCustomer": {
                JSONObject m = missions.get(req.optString("missionId"));
                return m == null ? locFail("no such task " + req.optString("missionId"))
                        : locOk().put("missionGetCustomer", m.optJSONArray("customers") == null ? new JSONArray() : m.getJSONArray("customers"));
            }
            case "missionGetAck": {
                for (int i = 0; i < info.length(); i++) {
                    if (!missions.containsKey(info.getJSONObject(i).optString("missionId"))) {
                        return locFail("no such task " + info.getJSONObject(i).optString("missionId"));
                    }
                }
                String id = String.valueOf(200000 + missionAcks.size());
                for (int i = 0; i < info.length(); i++) {
                    missionAcks.add(new JSONObject(info.getJSONObject(i).toString()).put("id", id).put("imei", imei));
                }
                return locOk().put("id", id);
            }
            case "missionAckInfoGet": {
                JSONArray list = new JSONArray();
                for (JSONObject a : missionAcks) {
                    if (a.optString("missionId").equals(req.optString("missionId"))) {
                        list.put(new JSONObject().put("customerId", a.optString("customerId")).put("id", a.optString("id"))
                                .put("backStatus", a.optString("ack_stautus")).put("backTime", a.optString("ack_time"))
                                .put("backContent", a.optString("ack_content")).put("backLongitude", a.optString("ack_longitude"))
                                .put("backLatitude", a.optString("ack_latitude")));
                    }
                }
                return locOk().put("missionAckInfoGet", list);
            }
            case "infoTemplateGet":
                return locOk().put("templateInfo", infoTemplates);
            case "infoTemplateUpload":
            case "infoTemplateUpdate": {
                String id = String.valueOf(300000 + infoCollects.size());
                for (int i = 0; i < info.length(); i++) {
                    JSONObject c = new JSONObject(info.getJSONObject(i).toString()).put("imei", imei);
                    if ("infoTemplateUpload".equals(action) || c.optString("id").length() == 0) {
                        c.put("id", id);
                    } else {
                        id = c.optString("id");
                    }
                    infoCollects.add(c);
                }
                return locOk().put("id", id);
            }
            case "visitRecordGet": {
                JSONArray list = new JSONArray();
                JSONObject range = info.length() > 0 ? info.getJSONObject(0) : new JSONObject();
                for (JSONObject r : visitRecords) {
                    String day = r.optString("visitDate");
                    if (r.optString("imei").equals(imei) && day.compareTo(range.optString("beginDate")) >= 0
                            && (range.optString("endDate").length() == 0 || day.compareTo(range.optString("endDate")) <= 0)) {
                        list.put(new JSONObject(r.toString()).put("isnormal", r.optString("isnormal", "1")));
                    }
                }
                return locOk().put("visitRecordGetList", list);
            }
            case "visitRecordUpload":
            case "visitRecordManUpload": {
                for (int i = 0; i < info.length(); i++) {
                    JSONObject r = info.getJSONObject(i);
                    JSONObject plan = null;
                    for (JSONObject p : visitRecords) {
                        if (p.optString("job_task_id").equals(r.optString("job_task_id")) && p.optString("imei").equals(imei)) {
                            plan = p;
                        }
                    }
                    if (plan == null) {
                        // a visit made without a plan (or to a plan the phone has no id of) is kept as its own record
                        plan = new JSONObject().put("imei", imei).put("job_task_id", r.optString("job_task_id"))
                                .put("customerId", r.optString("customerId")).put("visitDate", now.substring(0, 10));
                        visitRecords.add(plan);
                    }
                    String time = now.substring(11, 16);
                    if ("visitRecordUpload".equals(action)) {
                        plan.put("beginTime", r.optString("beginTime")).put("endTime", r.optString("endTime"));
                    } else {
                        plan.put("0".equals(r.optString("status")) ? "beginTime" : "endTime", time);
                    }
                    plan.put("isnormal", r.optString("isnormal")).put("reportLongitude", r.optString("longitude"))
                            .put("reportLatitude", r.optString("latitude"));
                }
                return locOk();
            }
            default:
                return locFail("unknown action " + action);
        }
    }

    /** The fixes of the phone with the bound number, of day (yyyyMMdd or yyyy-MM-dd; "" any), in time order. */
    private JSONArray fixesOf(String mobile, String day) throws Exception {
        String d = day.replace("-", "");
        JSONArray list = new JSONArray();
        for (JSONObject f : locFixes) {
            String time = f.optString("submitTime");
            if (f.optString("mobile").equals(mobile) && (d.length() == 0 || time.replace("-", "").startsWith(d))) {
                list.put(new JSONObject().put("empId", mobile).put("empName", mobile).put("empMobileNo", mobile)
                        .put("longitude", f.optString("longitude")).put("latitude", f.optString("latitude"))
                        .put("locationTime", time).put("locationType", "1".equals(f.optString("type")) ? "1" : "2")
                        .put("positionType", "1").put("onlineStatus", "1").put("stayMinute", "0").put("formattedAddress", ""));
            }
        }
        return list;
    }

    private JSONObject schedule(String ruleId, String scheduleId) throws Exception {
        for (int i = 0; i < attendanceRules.length(); i++) {
            JSONObject rule = attendanceRules.getJSONObject(i);
            JSONArray schedules = rule.optJSONArray("schedule");
            for (int j = 0; rule.optString("ruleId").equals(ruleId) && schedules != null && j < schedules.length(); j++) {
                if (schedules.getJSONObject(j).optString("scheduleId").equals(scheduleId)) {
                    return schedules.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private String ruleName(String ruleId) throws Exception {
        for (int i = 0; i < attendanceRules.length(); i++) {
            if (attendanceRules.getJSONObject(i).optString("ruleId").equals(ruleId)) {
                return attendanceRules.getJSONObject(i).optString("ruleName");
            }
        }
        return "";
    }

    private static JSONObject locOk() throws Exception {
        return new JSONObject().put("code", "1").put("msg", "");
    }

    private static JSONObject locFail(String msg) throws Exception {
        return new JSONObject().put("code", "0").put("msg", msg);
    }

    /** The file proxy: type=upload keeps the body and answers <result>id</result>, delete answers 0. */
    public String fileProxy(String type, String name, byte[] body) {
        if ("upload".equals(type)) {
            String key = "00/" + Integer.toHexString(random.nextInt(256)) + "/" + UUID.randomUUID() + "_" + name;
            files.put(key, body);
            return "<result>group1/M00/" + key + "</result>";
        }
        if ("delete".equals(type) && name != null && name.length() > 11) {
            return files.remove(name.substring(11)) != null ? "0" : "1";
        }
        return "1";
    }

    /** A work-number account as its organisation enters it: the work name, no mobile bound yet. */
    public JSONObject registerWorkNumber(String workName, String password) throws Exception {
        return register(workName, password).put("mobile", "");
    }

    public JSONObject register(String mobile, String password) throws Exception {
        JSONObject user = users.get(mobile);
        if (user == null) {
            user = new JSONObject().put("mobile", mobile).put("username", mobile).put("imusername", mobile)
                    .put("onconuuid", UUID.randomUUID().toString()).put("nickname", "");
            users.put(mobile, user);
        }
        user.put("password", password);
        user.put("impassword", UUID.randomUUID().toString().substring(0, 8));
        createXmppAccount(mobile, user.getString("impassword"));
        return user;
    }

    /**
     * The skin package of skinTabs in the file store: a zip holding oncon-skin-config.xml, the
     * app's skin file, whose "tabbar" component holds the buttons (none without tabs), and the
     * skinFiles; its address, "" without either.
     */
    public String skinPackage() throws Exception {
        if (skinTabs.length() == 0 && skinFiles.isEmpty()) {
            return "";
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<skin>\n<docdescription><version>")
                .append(xmlText(skinVersion)).append("</version></docdescription>\n<component:label name=\"tabbar\">\n");
        for (int i = 0; i < skinTabs.length(); i++) {
            JSONObject tab = skinTabs.getJSONObject(i);
            xml.append("<button");
            for (java.util.Iterator<String> it = tab.keys(); it.hasNext(); ) {
                String k = it.next();
                xml.append(' ').append(k).append("=\"").append(xmlText(tab.optString(k))).append('"');
            }
            xml.append(" />\n");
        }
        xml.append("</component:label>\n</skin>\n");
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(zipped);
        if (skinTabs.length() > 0) {
            zip.putNextEntry(new java.util.zip.ZipEntry("oncon-skin-config.xml"));
            zip.write(xml.toString().getBytes("UTF-8"));
            zip.closeEntry();
        }
        for (Map.Entry<String, byte[]> f : skinFiles.entrySet()) {
            zip.putNextEntry(new java.util.zip.ZipEntry(f.getKey()));
            zip.write(f.getValue());
            zip.closeEntry();
        }
        zip.close();
        String key = "skin/" + skinVersion + ".zip";
        files.put(key, zipped.toByteArray());
        return base() + "/dfs/" + key;
    }

    static String xmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Registers (or re-keys) the user on the local prosody; a failure is printed, not fatal. */
    public void createXmppAccount(String name, String password) {
        if (prosodyConfig == null) {
            return;
        }
        try {
            Process p = new ProcessBuilder("prosodyctl", "--config", prosodyConfig, "register", name, XMPP_DOMAIN, password)
                    .redirectErrorStream(true).start();
            String out = new String(read(p.getInputStream()), "UTF-8");
            if (!p.waitFor(30, TimeUnit.SECONDS) || p.exitValue() != 0) {
                System.out.println("prosodyctl register " + name + " failed: " + out);
            }
        } catch (Exception e) {
            System.out.println("prosodyctl register " + name + " failed: " + e);
        }
    }

    private JSONObject byName(String name) {
        for (JSONObject u : users.values()) {
            if (name.equals(u.optString("username"))) {
                return u;
            }
        }
        return null;
    }

    /**
     * The merchant pages (get_company_detail, get_company_menus, get_company_discuss,
     * add_company_discuss) from the merchants catalogue: the score and its count come from the
     * comments posted; comments are listed newest first, pagesize to a page from pageno 1. null
     * for a type that is not one of them.
     */
    public JSONObject merchant(String type, JSONObject req) throws Exception {
        if (!java.util.Arrays.asList("get_company_detail", "get_company_menus", "get_company_discuss", "add_company_discuss").contains(type)) {
            return null;
        }
        JSONObject m = merchants.get(req.optString("enter_code"));
        if (m == null) {
            return fail("1", "no such merchant " + req.optString("enter_code"));
        }
        if (!m.has("discuss")) {
            m.put("discuss", new JSONArray());
        }
        JSONArray discuss = m.getJSONArray("discuss");
        int sum = 0;
        boolean discussed = false;
        for (int i = 0; i < discuss.length(); i++) {
            sum += discuss.getJSONObject(i).optInt("score");
            discussed |= req.optString("mobile").equals(discuss.getJSONObject(i).optString("mobile"));
        }
        String score = discuss.length() == 0 ? "0" : String.valueOf((float) sum / discuss.length());
        switch (type) {
            case "get_company_detail": {
                JSONObject detail = new JSONObject(m.toString());
                detail.remove("button");
                detail.remove("discuss");
                return ok().put("enter_detail", detail.put("enter_score", score).put("enter_score_count", String.valueOf(discuss.length())));
            }
            case "get_company_menus":
                return ok().put("enter_code", req.optString("enter_code")).put("button", m.has("button") ? m.getJSONArray("button") : new JSONArray());
            case "get_company_discuss": {
                int size = Math.max(1, req.optInt("pagesize", 30));
                int from = (Math.max(1, req.optInt("pageno", 1)) - 1) * size;
                JSONArray page = new JSONArray();
                for (int i = discuss.length() - 1 - from; i >= 0 && page.length() < size; i--) {
                    page.put(discuss.getJSONObject(i));
                }
                return ok().put("enter_code", req.optString("enter_code")).put("is_discussed", discussed ? "1" : "0")
                        .put("discuss_score", score).put("company_discuss", page);
            }
            case "add_company_discuss": {
                JSONObject user = users.get(req.optString("mobile"));
                if (user == null) {
                    return fail("1", "no such user " + req.optString("mobile"));
                }
                discuss.put(new JSONObject().put("id", UUID.randomUUID().toString()).put("mobile", req.optString("mobile"))
                        .put("user_name", user.optString("nickname")).put("title", req.optString("title"))
                        .put("content", req.optString("content")).put("score", req.optString("score"))
                        .put("create_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
                        .put("states", "0").put("isanonymous", req.optString("isanonymous", "0")));
                return ok();
            }
            default:
                return fail("1", "unknown interface " + type);
        }
    }

    /**
     * The MAS gateway of the SMS/MMS apps: the MMS send (mmscenter/Mms.do, method sendClientMsg)
     * keeps the message under the sender like /sms/send does for SMS; the send-record lists
     * (/sms/query, smscenter/smsSend.do and mmscenter/MmsSend.do, method sendClientMsgList) answer
     * the sender's messages sent between startTime and endTime (any date form, compared as
     * yyyyMMdd), newest first, 20 to a 0-based page: status, total, pageNum (rows per page),
     * data[id, source, operator, sendNum, errorNum, sendTime, sendStatus, content]. Failures are
     * status "1" with errorMsg.
     */
    public String mas(String path, String method, String text) throws Exception {
        JSONObject req = new JSONObject(text.startsWith("{") ? text : "{}");
        JSONObject sender = users.get(req.optString("send_phone"));
        boolean mms = path.contains("/mmscenter/");
        JSONObject res;
        if (sender == null) {
            res = fail("1", "").put("errorMsg", "cannot send from " + req.optString("send_phone"));
        } else if (path.endsWith("/mmscenter/Mms.do") && "sendClientMsg".equals(method)) {
            if (req.optString("acceptors").length() == 0) {
                res = fail("1", "").put("errorMsg", "no acceptors");
            } else {
                map(sender, "mms").put(UUID.randomUUID().toString(), new JSONObject().put("acceptors", req.optString("acceptors"))
                        .put("msgContent", req.optString("subject") + "\n" + req.optString("msgContent"))
                        .put("image", req.optString("image"))
                        .put("sendTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
                res = ok();
            }
        } else if (path.endsWith("/sms/query") || "sendClientMsgList".equals(method)
                && (path.endsWith("/smscenter/smsSend.do") || path.endsWith("/mmscenter/MmsSend.do"))) {
            String from = req.optString("startTime").replaceAll("\\D", "");
            String to = req.optString("endTime").replaceAll("\\D", "");
            java.util.List<JSONObject> sent = new java.util.ArrayList<JSONObject>();
            JSONObject kept = map(sender, mms ? "mms" : "sms");
            for (java.util.Iterator<String> it = kept.keys(); it.hasNext(); ) {
                String id = it.next();
                JSONObject m = kept.getJSONObject(id);
                String day = m.optString("sendTime").replaceAll("\\D", "").substring(0, 8);
                if (day.compareTo(from) >= 0 && (to.length() == 0 || day.compareTo(to) <= 0)) {
                    sent.add(new JSONObject().put("id", id).put("source", "client").put("operator", req.optString("send_phone"))
                            .put("sendNum", String.valueOf(m.optString("acceptors").split(",").length)).put("errorNum", "0")
                            .put("sendTime", m.optString("sendTime")).put("sendStatus", "1").put("content", m.optString("msgContent")));
                }
            }
            java.util.Collections.sort(sent, new java.util.Comparator<JSONObject>() {
                public int compare(JSONObject a, JSONObject b) {
                    return b.optString("sendTime").compareTo(a.optString("sendTime"));
                }
            });
            int page = req.optInt("page", 0);
            JSONArray data = new JSONArray();
            for (int i = page * 20; i < Math.min(sent.size(), page * 20 + 20); i++) {
                data.put(sent.get(i));
            }
            res = ok().put("total", sent.size()).put("pageNum", 20).put("data", data);
        } else {
            res = fail("1", "").put("errorMsg", "unknown request " + path + " " + method);
        }
        return res.put("id", req.opt("id") == null ? "" : req.opt("id")).toString();
    }

    /** Phone meetings by confid: confid, owner, subject, time, start_time, started (ms), members [memberid, mobile, status, muted, host]. */
    public final Map<String, JSONObject> meetings = new java.util.LinkedHashMap<String, JSONObject>();
    /** Meeting minutes each mobile starts with; ended meetings use them up. */
    public int meetingMinutes = 600;
    public final Map<String, Integer> meetingMinutesUsed = new ConcurrentHashMap<String, Integer>();
    private int meetingSeq;

    /**
     * The phone meetings of MeetingService (commonHttps/<type>/v1.0). The creator joins as host
     * (status 1, in the meeting); invited numbers stay at status 0 until they answer, which no
     * phone does here. Only the owner's meetings are answered; another confid is an error.
     */
    public synchronized JSONObject meeting(String type, JSONObject req) throws Exception {
        String mobile = req.optString("mobile");
        if (mobile.length() == 0) {
            return fail("1", "no mobile");
        }
        if (type.equals("meeting_create")) {
            String confid = String.valueOf(100000 + ++meetingSeq);
            String start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date());
            JSONArray members = new JSONArray().put(new JSONObject().put("memberid", mobile).put("mobile", mobile)
                    .put("status", 1).put("muted", "0").put("host", "1"));
            meetings.put(confid, new JSONObject().put("confid", confid).put("owner", mobile).put("subject", req.optString("subject"))
                    .put("time", req.optString("time")).put("start_time", start).put("started", System.currentTimeMillis()).put("members", members));
            return ok().put("confid", confid).put("start_time", start);
        }
        if (type.equals("meeting_list")) {
            JSONArray list = new JSONArray();
            for (JSONObject m : meetings.values()) {
                if (m.getString("owner").equals(mobile)) {
                    list.put(meetingReply(m, ok()));
                }
            }
            return ok().put("meetings", list);
        }
        if (type.equals("meeting_surplus_time")) {
            Integer used = meetingMinutesUsed.get(mobile);
            return ok().put("surplus_time", String.valueOf(meetingMinutes - (used == null ? 0 : used)));
        }
        JSONObject m = meetings.get(req.optString("confid"));
        if (m == null || !m.getString("owner").equals(mobile)) {
            return fail("1", "no such meeting " + req.optString("confid"));
        }
        JSONArray members = m.getJSONArray("members");
        JSONArray numbers = req.optJSONArray("members") == null ? new JSONArray() : req.getJSONArray("members");
        switch (type) {
            case "meeting_query":
                return meetingReply(m, ok());
            case "meeting_end": {
                meetings.remove(m.getString("confid"));
                int minutes = (int) ((System.currentTimeMillis() - m.getLong("started")) / 60000);
                Integer used = meetingMinutesUsed.get(mobile);
                meetingMinutesUsed.put(mobile, (used == null ? 0 : used) + minutes);
                return ok();
            }
            case "meeting_add_members":
            case "meeting_call_members":
                for (int i = 0; i < numbers.length(); i++) {
                    JSONObject member = memberOf(members, numbers.getString(i));
                    if (member == null && type.equals("meeting_add_members")) {
                        members.put(new JSONObject().put("memberid", numbers.getString(i)).put("mobile", numbers.getString(i))
                                .put("status", 0).put("muted", "0").put("host", "0"));
                    } else if (member == null) {
                        return fail("1", "not a member: " + numbers.getString(i));
                    } else if (!member.optString("host").equals("1")) {
                        member.put("status", 0);
                    }
                }
                return ok();
            case "meeting_mute":
            case "meeting_unmute":
            case "meeting_remove_member":
                for (int i = 0; i < numbers.length(); i++) {
                    JSONObject member = memberOf(members, numbers.getString(i));
                    if (member == null) {
                        return fail("1", "not a member: " + numbers.getString(i));
                    }
                    if (type.equals("meeting_remove_member")) {
                        for (int j = 0; j < members.length(); j++) {
                            if (members.getJSONObject(j) == member) {
                                members.remove(j);
                                break;
                            }
                        }
                    } else {
                        member.put("muted", type.equals("meeting_mute") ? "1" : "0");
                    }
                }
                return ok();
            default:
                return fail("1", "unknown interface " + type);
        }
    }

    /**
     * Video conferences by room (group) id: conf_id, serial_no, owner, conf_pass, host_id,
     * live_user_id, members [memberid, mobile, call_status 0 not in the call / 1 called / 2 in it,
     * speak, live_mode]. Members are added by number (video_conf_update_members) and called into
     * the room (put_videomeeting_mng); no SIP server answers, so nobody reaches status 2 here.
     */
    public final Map<String, JSONObject> videoConfs = new java.util.LinkedHashMap<String, JSONObject>();

    public synchronized JSONObject videoConf(String type, JSONObject req) throws Exception {
        String mobile = first(req, "mobile", "callermobile");
        String room = first(req, "group_id", "conferencename", "conf_id");
        JSONObject c = videoConfs.get(room);
        if (c == null && req.optString("conf_id").length() > 0) {
            c = videoConfs.get(req.optString("conf_id"));
        }
        boolean adding = type.equals("put_videomeeting_mng") || (type.equals("video_conf_update_members") && req.optString("op").equals("add"));
        if (c == null && adding && room.length() > 0) {
            c = new JSONObject().put("conf_id", room).put("serial_no", String.valueOf(100000 + videoConfs.size()))
                    .put("owner", mobile).put("conf_pass", String.valueOf(100000 + random.nextInt(900000)))
                    .put("host_id", "").put("live_user_id", "").put("members", new JSONArray());
            videoConfs.put(room, c);
        }
        if (c == null) {
            return fail("1", "no such conference " + room);
        }
        JSONArray members = c.getJSONArray("members");
        switch (type) {
            case "put_videomeeting_mng":
                confMember(members, mobile, true);
                confMember(members, req.optString("calledmobile"), true).put("call_status", "1");
                return ok();
            case "video_conf_update_members":
                for (String number : req.optString("members").split(",")) {
                    if (number.length() == 0) {
                        continue;
                    }
                    JSONObject member = confMember(members, number, adding);
                    if (member == null) {
                        return fail("1", "not a member: " + number);
                    }
                    if (!adding) {
                        members.remove(indexOf(members, member));
                    }
                }
                return ok();
            case "video_conf_get_info":
                return ok().put("conf_id", c.getString("conf_id")).put("group_id", c.getString("conf_id")).put("serial_no", c.getString("serial_no"))
                        .put("owner", c.getString("owner")).put("host_mobile", c.getString("owner")).put("host_id", c.getString("host_id"))
                        .put("live_user_id", c.getString("live_user_id")).put("stream_url", base() + "/live/" + c.getString("conf_id"))
                        .put("record", "0").put("main_screen", "1").put("members", members);
            case "video_conf_get_conf_pass":
                return ok().put("conf_pass", c.getString("conf_pass"));
            case "video_conf_operate_member": {
                JSONObject member = confMember(members, first(req, "memberid", "member_mobile"), false);
                if (member == null) {
                    return fail("1", "not a member: " + first(req, "memberid", "member_mobile"));
                }
                String op = req.optString("op");
                if (op.equals("mute") || op.equals("unmute")) {
                    member.put("speak", op.equals("mute") ? "0" : "1");
                } else if (op.equals("reverse_mute")) {
                    member.put("speak", member.optString("speak").equals("1") ? "0" : "1");
                } else if (op.equals("kick")) {
                    member.put("call_status", "0");
                } else {
                    return fail("1", "unknown command " + op);
                }
                return ok();
            }
            case "video_conf_exit":
                if (c.getString("owner").equals(mobile)) {
                    videoConfs.remove(c.getString("conf_id"));
                } else if (confMember(members, mobile, false) != null) {
                    confMember(members, mobile, false).put("call_status", "0");
                }
                return ok();
            case "video_conf_change_role":
                c.put("host_id", req.optString("role").equals("1") ? req.optString("live_user_id") : "");
                return ok();
            case "video_conf_change_live_user":
                c.put("live_user_id", req.optString("live_user_id"));
                return ok();
            case "video_conf_invite_notify":
                return confMember(members, req.optString("member_mobile"), false) == null
                        ? fail("1", "not a member: " + req.optString("member_mobile")) : ok();
            default:
                return fail("1", "unknown interface " + type);
        }
    }

    /** The member with the number; with add, a new one not in the call yet when there is none. */
    private static JSONObject confMember(JSONArray members, String mobile, boolean add) throws Exception {
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            if (m.getString("mobile").equals(mobile) || m.getString("memberid").equals(mobile)) {
                return m;
            }
        }
        if (!add || mobile.length() == 0) {
            return null;
        }
        JSONObject m = new JSONObject().put("memberid", mobile).put("mobile", mobile).put("call_status", "0").put("speak", "1")
                .put("live_mode", new JSONObject().put("live_url", "").put("live_user_role", "0"));
        members.put(m);
        return m;
    }

    private static int indexOf(JSONArray list, JSONObject item) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject meetingReply(JSONObject m, JSONObject res) throws Exception {
        return res.put("confid", m.getString("confid")).put("subject", m.optString("subject")).put("start_time", m.getString("start_time"))
                .put("duration", String.valueOf((System.currentTimeMillis() - m.getLong("started")) / 1000)).put("members", m.getJSONArray("members"));
    }

    private static JSONObject memberOf(JSONArray members, String mobile) throws Exception {
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).getString("mobile").equals(mobile)) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    // ---- IM messages (part im): the messages this replacement relays (a join request goes to
    // the group's owners as a notice of the system sender 901), the latest of them and archives
    // of them as the app downloads them, and the department rooms the operator set up.

    /** Relayed messages by receiver: sendTime, msgId, sender, receiver, body (oldest first). */
    public final Map<String, java.util.List<JSONObject>> relayed = new ConcurrentHashMap<String, java.util.List<JSONObject>>();

    /**
     * download_msg, download_p2p_msg, download_group_msg, download_lately_msg, m1_group_join,
     * m1_isinstalled_query and get_roomname_bydep; null for any other type.
     */
    public JSONObject imMessages(String type, JSONObject req) throws Exception {
        String username = req.optString("username");
        switch (type) {
            case "m1_group_join": {
                String groupId = req.optString("groupId");
                java.util.List<String> owners = roomOwners(groupId);
                if (owners.isEmpty()) {
                    return fail("1", "no such group " + groupId);
                }
                JSONObject joiner = users.get(req.optString("joiner"));
                String body = "m1_extend_msg@@@sitech-oncon@@@v1.0|||type=9|||subtype=1|||groupId=" + groupId
                        + "|||groupName=" + roomName(groupId) + "|||joiner=" + req.optString("joiner")
                        + "|||joinerName=" + (joiner == null ? req.optString("joiner") : joiner.optString("nickname"))
                        + "|||joinReason=" + req.optString("joinReason");
                for (String owner : owners) {
                    relay("901", owner, body);
                }
                return ok();
            }
            case "m1_isinstalled_query": {
                // the room's members (its affiliations) who have no account here: they have no client
                String groupId = req.optString("roomjid").split("@")[0];
                JSONArray without = new JSONArray();
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[\"([^\"@]+)@[^\"]*\"\\] = \"(owner|admin|member)\"")
                        .matcher(roomData(groupId));
                while (m.find()) {
                    if (!users.containsKey(m.group(1))) {
                        without.put(m.group(1));
                    }
                }
                return ok().put("meblist", without);
            }
            case "download_lately_msg": {
                // each relayed message once, as an offline store hands it out
                if (!users.containsKey(username)) {
                    return fail("1", "no such user " + username);
                }
                JSONArray data = new JSONArray();
                for (JSONObject m : relayedOf(username, null, 0, Long.MAX_VALUE, "")) {
                    if (!m.optBoolean("delivered")) {
                        m.put("delivered", true);
                        data.put(new JSONObject().put("sendTime", m.get("sendTime")).put("msgId", m.get("msgId"))
                                .put("sender", m.get("sender")).put("receiver", m.get("receiver")).put("body", m.get("body")));
                    }
                }
                return ok().put("data", data);
            }
            case "download_msg":
            case "download_p2p_msg":
            case "download_group_msg": {
                if (!users.containsKey(username)) {
                    return fail("1", "no such user " + username);
                }
                long start = parseTime(req.optString("start_time"), 0);
                long end = parseTime(req.optString("end_time"), Long.MAX_VALUE);
                boolean group = type.equals("download_group_msg");
                String with = group ? req.optString("groupId") : req.optString("relator");
                java.util.List<JSONObject> list = relayedOf(group ? with : username, group ? null : (with.length() == 0 ? null : with),
                        start, end, req.optString("filter_msgId"));
                StringBuilder lines = new StringBuilder();
                for (JSONObject m : list) {
                    lines.append(m.getString("sendTime")).append("###").append(m.getString("msgId")).append("###")
                            .append(m.getString("sender")).append("###").append(m.getString("receiver")).append("###")
                            .append(java.util.Base64.getEncoder().encodeToString(m.getString("body").getBytes("UTF-8"))).append("\n");
                }
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip);
                out.putNextEntry(new java.util.zip.ZipEntry((group ? "group_" : "p2p_") + username + ".txt"));
                out.write(lines.toString().getBytes("UTF-8"));
                out.closeEntry();
                if (type.equals("download_msg")) {
                    // all messages: the group part too, where nothing is relayed to groups
                    out.putNextEntry(new java.util.zip.ZipEntry("group_" + username + ".txt"));
                    out.closeEntry();
                }
                out.close();
                String key = "msg/" + UUID.randomUUID() + ".zip";
                files.put(key, zip.toByteArray());
                return ok().put("file_url", base() + "/dfs/" + key);
            }
            case "get_roomname_bydep": {
                JSONArray depts = orgTree(req.optString("entercode")).getJSONArray("depts");
                for (int i = 0; i < depts.length(); i++) {
                    JSONObject d = depts.getJSONObject(i);
                    if (d.optString("dept_id").equals(req.optString("depcode")) && d.optString("roomname").length() > 0) {
                        return ok().put("roomname", d.getString("roomname"));
                    }
                }
                return fail("1", "no room for department " + req.optString("depcode"));
            }
            default:
                return null;
        }
    }

    /** Keeps a message for its receiver, as sent now. */
    public void relay(String sender, String receiver, String body) throws Exception {
        JSONObject m = new JSONObject().put("sendTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()))
                .put("msgId", UUID.randomUUID().toString().replace("-", "")).put("sender", sender).put("receiver", receiver).put("body", body);
        relayed.computeIfAbsent(receiver, k -> new java.util.concurrent.CopyOnWriteArrayList<JSONObject>()).add(m);
    }

    /** The relayed messages of the receiver (from the peer when given) sent between the times, but the one filtered. */
    private java.util.List<JSONObject> relayedOf(String receiver, String peer, long start, long end, String filterId) throws Exception {
        java.util.List<JSONObject> out = new java.util.ArrayList<JSONObject>();
        java.util.List<JSONObject> all = relayed.get(receiver);
        for (JSONObject m : all == null ? new java.util.ArrayList<JSONObject>() : all) {
            long t = parseTime(m.getString("sendTime"), 0);
            if (t >= start && t <= end && (peer == null || peer.equals(m.getString("sender"))) && !m.getString("msgId").equals(filterId)) {
                out.add(m);
            }
        }
        return out;
    }

    private static long parseTime(String time, long otherwise) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return otherwise;
        }
    }

    /** The room's stored settings in the XMPP server's data (persistent rooms), or "" without one. */
    private String roomData(String groupId) throws Exception {
        if (prosodyConfig == null) {
            return "";
        }
        java.util.regex.Matcher dataPath = java.util.regex.Pattern.compile("data_path\\s*=\\s*\"([^\"]+)\"")
                .matcher(new String(read(new FileInputStream(prosodyConfig)), "UTF-8"));
        File room = new File(dataPath.find() ? dataPath.group(1) : "", "conference%2elocalhost/config/" + groupId + ".dat");
        return room.exists() ? new String(read(new FileInputStream(room)), "UTF-8") : "";
    }

    /** The owners of the group's room (their user names). */
    public java.util.List<String> roomOwners(String groupId) throws Exception {
        java.util.List<String> owners = new java.util.ArrayList<String>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[\"([^\"@]+)@[^\"]*\"\\] = \"owner\"").matcher(roomData(groupId));
        while (m.find()) {
            owners.add(m.group(1));
        }
        return owners;
    }

    private String roomName(String groupId) throws Exception {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[\"name\"\\] = \"([^\"]*)\"").matcher(roomData(groupId));
        return m.find() ? m.group(1) : groupId;
    }

    // ---- end of IM messages (part im)

    private static String first(JSONObject req, String... keys) {
        for (String k : keys) {
            if (req.optString(k).length() > 0) {
                return req.optString(k);
            }
        }
        return "";
    }

    public synchronized JSONObject customerDept(String id) throws Exception {
        if (!customerDepts.containsKey(id)) {
            customerDepts.put(id, new JSONObject().put("custs", new JSONArray()).put("depts", new JSONArray()));
        }
        return customerDepts.get(id);
    }

    public static JSONObject ok() throws Exception {
        return ok("0");
    }

    public static JSONObject ok(String status) throws Exception {
        return new JSONObject().put("status", status).put("desc", "");
    }

    public static JSONObject fail(String status, String desc) throws Exception {
        return new JSONObject().put("status", status).put("desc", desc);
    }

    private static String param(String query, String name) throws Exception {
        for (String kv : query.split("&")) {
            if (kv.startsWith(name + "=")) {
                return URLDecoder.decode(kv.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] out) throws java.io.IOException {
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }
}
