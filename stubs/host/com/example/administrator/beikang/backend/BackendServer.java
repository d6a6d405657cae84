package com.example.administrator.beikang.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend (the real one can't be had here): a small HTTP server on 127.0.0.1
 * that does the work of every action the app posts (accounts, profile, weight/step/goal uploads, the
 * SyncX-1/SyncX-2 download pages with an acknowledged cursor per device, user and kind, share links,
 * client crash logs), keeping everything in memory. Request: POST, body
 * {"opcode","callback_opcode","app_id","session","data"}; reply: HTTP 200 UTF-8 JSON with "result"
 * (and "result_message" when it is not 0). GET /share/&lt;id&gt; shows a stored share.
 */
public class BackendServer {

    /** One stored record: kind "weight", "step" or "goal"; value is what the app sent, minus local fields. */
    public static class Rec {
        public String u_id, kind, key, appId;
        public JSONObject value;
        public long seq;

        public boolean deleted() {
            return "1".equals(value.getString("is_delete"));
        }
    }

    private HttpServer http;
    private String base;
    /** Rows per SyncX-1 page; small so that the SyncX-2 acknowledgements are exercised. */
    private static final int PAGE_SIZE = 2;
    private long seq, ids, batches;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();   // email -> user
    private final Map<String, String> sessions = new HashMap<>();          // session -> email
    private final Map<String, Rec> records = new LinkedHashMap<>();        // u_id|kind|key -> record
    private final Map<String, Long> acked = new HashMap<>();               // app_id|u_id|kind -> cursor
    private final Map<String, Object[]> pages = new HashMap<>();           // batch token -> {ack key, cursor}
    private final Map<String, JSONObject> shares = new LinkedHashMap<>();
    private final List<JSONObject> logs = new ArrayList<>(), outbox = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the base URL, "http://127.0.0.1:<port>/". */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return base;
    }

    /** Forgets everything it holds. */
    public synchronized void reset() {
        users.clear(); sessions.clear(); records.clear(); acked.clear(); pages.clear();
        shares.clear(); logs.clear(); outbox.clear(); calls.clear();
    }

    public synchronized JSONObject user(String email) { return users.get(email); }
    public synchronized List<Rec> records(String kind) {
        List<Rec> list = new ArrayList<>();
        for (Rec r : records.values()) if (r.kind.equals(kind)) list.add(r);
        return list;
    }
    public synchronized Map<String, JSONObject> shares() { return new LinkedHashMap<>(shares); }
    public synchronized List<JSONObject> logs() { return new ArrayList<>(logs); }
    /** Mails sent: {"to","subject","text","password"}. */
    public synchronized List<JSONObject> outbox() { return new ArrayList<>(outbox); }
    /** The opcodes received, in order. */
    public synchronized List<String> calls() { return new ArrayList<>(calls); }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        String type = "application/json; charset=UTF-8";
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/share/")) {
            String page = sharePage(path.substring(7));
            status = page == null ? 404 : 200;
            out = (page == null ? "<p>not found</p>" : page).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=UTF-8";
        } else {
            JSONObject reply;
            try {
                reply = handle(JSON.parseObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            } catch (RuntimeException e) {
                reply = error(-1000, "bad request: " + e);
            }
            out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    public synchronized JSONObject handle(JSONObject req) {
        String op = req.getString("opcode");
        calls.add(op);
        String appId = req.getString("app_id") == null ? "" : req.getString("app_id");
        JSONObject user = users.get(sessions.get(req.getString("session")));
        JSONObject d = req.get("data") instanceof JSONObject ? req.getJSONObject("data") : new JSONObject();
        JSONArray rows = req.get("data") instanceof JSONArray ? req.getJSONArray("data") : new JSONArray();
        switch (String.valueOf(op)) {
            case "Account-1": return register(d);
            case "Account-2": return login(d);
            case "Account-3":
                if (user == null) return error(-1001, "请先登录");
                if (!user.getString("password").equalsIgnoreCase(d.getString("old_pwd"))) return error(-1003, "原密码错误");
                user.put("password", d.getString("new_pwd"));
                return ok();
            case "Account-4": return findPassword(d);
            case "User-1":
                if (user == null) return error(-1001, "请先登录");
                for (String k : new String[]{"sex", "age", "height", "wc", "hc", "birthday", "height_unit", "gm_id"}) {
                    if (d.getString(k) != null) user.put(k, d.getString(k));
                }
                return ok();
            case "Measure-1":
            case "Measure-2":
            case "Target-1":
                if (user == null) return error(-1001, "请先登录");
                for (int i = 0; i < rows.size(); i++) upload(op, user.getString("u_id"), appId, rows.getJSONObject(i));
                return ok();
            case "SyncWeight-1": return download("weight", user, appId, d);
            case "SyncStepcount-1": return download("step", user, appId, d);
            case "SyncTarget-1": return download("goal", user, appId, d);
            case "SyncWeight-2":
            case "SyncStepcount-2":
            case "SyncTarget-2":
                Object[] page = pages.remove(d.getString("callback_opcode"));
                if (page != null) {
                    Long old = acked.get((String) page[0]);
                    acked.put((String) page[0], Math.max(old == null ? 0 : old, (Long) page[1]));
                }
                return ok();
            case "ShareData-1":
            case "ShareImg-1":
                String id = Long.toString(++ids, 36) + Integer.toString(new SecureRandom().nextInt(1 << 20), 36);
                d.put("opcode", op);
                shares.put(id, d);
                JSONObject reply = ok(), link = new JSONObject();
                link.put("share_url", base + "share/" + id);
                reply.put("data", link);
                return reply;
            case "ClientLogs-1":
                d.put("app_id", appId);
                logs.add(d);
                return ok();
            default:
                return error(-1000, "unknown opcode " + op);
        }
    }

    private JSONObject register(JSONObject d) {
        String email = email(d.getString("account"));
        if (users.containsKey(email)) return error(-1009, "该账号已注册");
        JSONObject user = new JSONObject();
        for (String k : new String[]{"password", "account_type", "headphoto", "sex", "age", "height", "wc", "hc", "c_time"}) {
            user.put(k, d.getString(k) == null ? "" : d.getString(k));
        }
        user.put("email", email);
        user.put("u_id", String.valueOf(users.size() + 1));
        users.put(email, user);
        return signedIn(user, new JSONObject());
    }

    private JSONObject login(JSONObject d) {
        JSONObject user = users.get(email(d.getString("account")));
        if (user == null) return error(-1009, "账号不存在");
        if (!user.getString("password").equalsIgnoreCase(d.getString("password"))) return error(-1002, "密码错误");
        JSONObject data = new JSONObject();
        String[] keys = {"sex", "age", "height", "wc", "hc"}, defaults = {"女", "18", "170", "80", "90"};
        for (int i = 0; i < keys.length; i++) {
            String v = user.getString(keys[i]);
            data.put(keys[i], v == null || v.isEmpty() ? defaults[i] : v);
        }
        return signedIn(user, data);
    }

    /** A new session, at the top level (login) and in data (register). */
    private JSONObject signedIn(JSONObject user, JSONObject data) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.getString("email"));
        data.put("u_id", user.getString("u_id"));
        data.put("session", session);
        JSONObject reply = ok();
        reply.put("session", session);
        reply.put("data", data);
        return reply;
    }

    private JSONObject findPassword(JSONObject d) {
        String email = email(d.getString("account"));
        JSONObject user = users.get(email);
        if (user == null) return error(-1009, "账号不存在");
        SecureRandom random = new SecureRandom();
        StringBuilder pass = new StringBuilder();
        for (int i = 0; i < 8; i++) pass.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        user.put("password", md5(pass.toString()));
        JSONObject mail = new JSONObject();
        mail.put("to", email);
        mail.put("subject", "找回密码");
        mail.put("text", "您的新密码是 " + pass + " ，请登录后修改密码。");
        mail.put("password", pass.toString());
        outbox.add(mail);
        return ok();
    }

    /** Upserts one uploaded row; Measure-1 also carries step rows (a whole day, when deleted from the list). */
    private void upload(String op, String u_id, String appId, JSONObject row) {
        boolean step = op.equals("Measure-2") || row.get("weight") == null && (row.get("step_count") != null || row.get("date") != null);
        String kind = op.equals("Target-1") ? "goal" : step ? "step" : "weight";
        String mTime = row.getString("m_time");
        if (step && (mTime == null || mTime.isEmpty()) && "1".equals(row.getString("is_delete"))) {
            for (Rec r : records.values()) {
                if (r.u_id.equals(u_id) && r.kind.equals("step") && String.valueOf(row.getString("date")).equals(r.value.getString("date"))) {
                    r.value.put("is_delete", "1");
                    r.appId = appId;
                    r.seq = ++seq;
                }
            }
            return;
        }
        String key = kind.equals("goal") ? row.getString("type")
                : step ? (mTime != null && !mTime.isEmpty() ? mTime : row.getString("date") + " " + row.getString("hour"))
                : row.getString("time") != null ? row.getString("time") : mTime;
        JSONObject value = new JSONObject(new LinkedHashMap<String, Object>(row));
        value.remove("id");
        value.remove("u_id");
        value.remove("showDelete");
        value.remove(kind.equals("goal") ? "state" : "type");
        if (step && value.get("m_time") == null) value.put("m_time", "");
        Rec r = new Rec();
        r.u_id = u_id;
        r.kind = kind;
        r.key = key;
        r.appId = appId;
        r.value = value;
        r.seq = ++seq;
        records.put(u_id + "|" + kind + "|" + key, r);
    }

    /**
     * One page of the user's records of a kind newer than both the request's download_time and this
     * device's acknowledged cursor, leaving out the device's own uploads and deleted records.
     */
    private JSONObject download(String kind, JSONObject user, String appId, JSONObject d) {
        JSONObject reply = ok();
        JSONArray data = new JSONArray();
        reply.put("data", data);
        if (user == null) {
            reply.put("download_time", d.getString("download_time") == null ? "0" : d.getString("download_time"));
            reply.put("complete", 1);
            reply.put("opcode", "");
            return reply;
        }
        String u_id = user.getString("u_id"), ackKey = appId + "|" + u_id + "|" + kind;
        long from = 0;
        try {
            from = Long.parseLong(d.getString("download_time"));
        } catch (NumberFormatException e) {
            // no cursor given: from the start
        }
        if (acked.get(ackKey) != null) from = Math.max(from, acked.get(ackKey));
        List<Rec> due = new ArrayList<>();
        for (Rec r : records.values()) {
            if (r.u_id.equals(u_id) && r.kind.equals(kind) && r.seq > from && !r.deleted() && !r.appId.equals(appId)) due.add(r);
        }
        due.sort((a, b) -> Long.compare(a.seq, b.seq));
        boolean complete = due.size() <= PAGE_SIZE;
        long cursor = complete ? Math.max(from, seq) : due.get(PAGE_SIZE - 1).seq;
        for (Rec r : due.subList(0, Math.min(PAGE_SIZE, due.size()))) {
            JSONObject item = new JSONObject();
            item.put("u_id", u_id);
            item.put("data_key", r.key);
            item.put("data_value", r.value.toJSONString());
            data.add(item);
        }
        String token = complete ? "" : "b-" + (++batches);
        if (!complete) pages.put(token, new Object[]{ackKey, cursor});
        reply.put("download_time", String.valueOf(cursor));
        reply.put("complete", complete ? 1 : 0);
        reply.put("opcode", token);
        return reply;
    }

    private String sharePage(String id) {
        JSONObject share;
        synchronized (this) {
            share = shares.get(id);
        }
        if (share == null) return null;
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>分享</title></head><body>");
        String photo = share.getString("photoData");
        if (photo != null) {
            photo = photo.replaceAll("\\s", "");
            html.append("<img alt=\"share\" src=\"data:image/").append(photo.startsWith("iVBOR") ? "png" : "jpeg")
                    .append(";base64,").append(photo).append("\">");
        }
        for (String part : new String[]{"step", "weight", "fat"}) {
            JSONObject o = share.getJSONObject(part);
            if (o == null || o.isEmpty()) continue;
            html.append("<h2>").append(part).append("</h2><table>");
            for (Map.Entry<String, Object> e : o.entrySet()) {
                html.append("<tr><td>").append(escape(e.getKey())).append("</td><td>").append(escape(String.valueOf(e.getValue()))).append("</td></tr>");
            }
            html.append("</table>");
        }
        return html.append("</body></html>").toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The account is the e-mail in Base64 (perhaps with a trailing newline). */
    private static String email(String account) {
        String a = account == null ? "" : account.trim();
        try {
            return new String(Base64.getMimeDecoder().decode(a), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return a;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("result", 0);
        return o;
    }

    private static JSONObject error(int code, String message) {
        JSONObject o = new JSONObject();
        o.put("result", code);
        o.put("result_message", message);
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** Standalone: java ... BackendServer [port] (default 8080); prints the base URL and serves until killed. */
    public static void main(String[] args) throws Exception {
        System.out.println(new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        Thread.sleep(Long.MAX_VALUE);
    }
}
