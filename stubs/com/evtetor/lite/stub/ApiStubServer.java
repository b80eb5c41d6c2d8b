package com.evtetor.lite.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the app's content server (k.content-api.example: card lists, albums, articles,
 * search, feedback, version) and account server (k.account-api.example: phone and WeChat/QQ
 * login, verification codes, baby info). Serves the paths of the app's Retrofit interfaces on
 * 127.0.0.1, answering ResultBean JSON {status, msg, data} computed from a JSON data file
 * (system property "stub.data", default "stubs/api-data.json") and from what it was sent.
 * Changes (new users, passwords, babies) live in memory only; feedback is checked, not kept.
 */
public class ApiStubServer implements HttpHandler {

    private static final String HOST = "127.0.0.1";
    private static final long CODE_TTL_MS = 5 * 60 * 1000L;
    private static volatile ApiStubServer sRunning;

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer mServer;
    private final JsonObject mData;
    private final Map<String, JsonObject> mAlbums = new LinkedHashMap<>();
    private final Map<String, JsonObject> mArticles = new LinkedHashMap<>();
    private final Map<String, JsonObject> mUsersByPhone = new HashMap<>();
    private final Map<String, JsonObject> mUsersByUid = new HashMap<>();
    private final Map<String, JsonObject> mPlatformUsers = new HashMap<>();
    private final Map<String, JsonObject> mBabies = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, Long> mCodeExpiry = new HashMap<>();
    private final Random mRandom = new Random();
    private int mNextUid = 100;

    private ApiStubServer(JsonObject data, int port) throws IOException {
        mData = data;
        for (JsonElement e : data.getAsJsonArray("albums")) {
            JsonObject album = e.getAsJsonObject();
            mAlbums.put(str(album, "albumId"), album);
            for (JsonElement a : album.getAsJsonArray("artilces")) {
                mArticles.put(str(a.getAsJsonObject(), "articleId"), a.getAsJsonObject());
            }
        }
        for (JsonElement a : data.getAsJsonArray("articles")) {
            mArticles.put(str(a.getAsJsonObject(), "articleId"), a.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            mUsersByPhone.put(str(user, "phone"), user);
            mUsersByUid.put(str(user, "uid"), user);
            if (user.has("baby")) {
                JsonObject baby = user.getAsJsonObject("baby").deepCopy();
                baby.addProperty("uid", str(user, "uid"));
                mBabies.put(str(user, "uid"), baby);
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        mServer.createContext("/", this);
    }

    /** Loads the data file and starts serving on 127.0.0.1:port (0 = any free port). */
    public static ApiStubServer start(int port) {
        String path = System.getProperty("stub.data", "stubs/api-data.json");
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            ApiStubServer server = new ApiStubServer(new JsonParser().parse(text).getAsJsonObject(), port);
            server.mServer.start();
            sRunning = server;
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + HOST + ":" + getPort();
    }

    /** The last code generated for the phone by the running server (expired or not), or null. */
    public static String lastVerifyCode(String phone) {
        ApiStubServer server = sRunning;
        if (server == null) {
            return null;
        }
        synchronized (server) {
            return server.mCodes.get(phone);
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        int httpStatus = 200;
        JsonObject result;
        try {
            String body = readBody(exchange.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonObject json = null;
            if (contentType != null && contentType.contains("json")) {
                json = new JsonParser().parse(body).getAsJsonObject();
            } else {
                parseForm(body, params);
            }
            result = route(exchange.getRequestURI().getPath(), params, json);
            if (result == null) {
                httpStatus = 404;
                result = fail("not found");
            }
        } catch (RuntimeException e) {
            httpStatus = 500;
            result = fail(String.valueOf(e));
        }
        byte[] out = mGson.toJson(result).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private JsonObject route(String path, Map<String, String> p, JsonObject json) {
        switch (path) {
            case "/api/v1/card_list":
                return cardList(p);
            case "/api/v1/album":
                JsonObject album = mAlbums.get(param(p, "album_id"));
                return album != null ? ok(album) : fail("专辑不存在");
            case "/api/v1/article":
                JsonObject article = mArticles.get(param(p, "article_id"));
                return article != null ? ok(article) : fail("文章不存在");
            case "/api/v1/search":
                return search(p);
            case "/api/v1/feedback":
                return feedback(p);
            case "/api/v1/version":
                return ok(mData.get("version"));
            case "/account/v1/phone_code":
                return phoneCode(p);
            case "/account/v1/check_phone":
                JsonObject register = new JsonObject();
                boolean registered = mUsersByPhone.containsKey(param(p, "phone"));
                register.addProperty("isregister", registered);
                JsonObject checked = ok(register);
                checked.addProperty("msg", registered ? "手机号已注册" : "ok");
                return checked;
            case "/account/v1/login_phone":
                return loginPhone(p);
            case "/account/v1/login_wx":
                return loginPlatform("wx", p);
            case "/account/v1/login_qq":
                return loginPlatform("qq", p);
            case "/account/v1/baby_info":
                return babyInfo(p);
            case "/account/v1/baby_update":
                return babyUpdate(json);
            default:
                return null;
        }
    }

    // ---- content ----

    private JsonObject cardList(Map<String, String> p) {
        JsonObject lists = mData.getAsJsonObject("cards");
        String label = param(p, "label");
        if (!lists.has(label)) {
            return fail("卡片列表不存在");
        }
        JsonArray cards = new JsonArray();
        for (JsonElement e : lists.getAsJsonArray(label)) {
            JsonObject c = e.getAsJsonObject();
            JsonArray items = new JsonArray();
            if (c.has("articleIds")) {
                for (JsonElement id : c.getAsJsonArray("articleIds")) {
                    items.add(mArticles.get(id.getAsString()));
                }
            }
            JsonObject card = card(c.get("typeId").getAsLong(), str(c, "title"), items, mAlbums.get(str(c, "albumId")));
            card.add("label", c.get("label"));
            cards.add(card);
        }
        return page(cards, p);
    }

    /**
     * Keyword search (case-insensitive contains) over album and article titles, restricted to
     * articles of article_type when given, answering one card per matching album (the app always
     * sends album=1).
     */
    private JsonObject search(Map<String, String> p) {
        String keyword = param(p, "keyword").toLowerCase(Locale.ROOT);
        String type = param(p, "article_type");
        JsonArray cards = new JsonArray();
        if (keyword.isEmpty()) {
            return ok(cards);
        }
        for (JsonObject album : mAlbums.values()) {
            boolean albumHit = str(album, "title").toLowerCase(Locale.ROOT).contains(keyword);
            for (JsonElement a : album.getAsJsonArray("artilces")) {
                JsonObject article = a.getAsJsonObject();
                if ((type.isEmpty() || type.equals(str(article, "articleType")))
                        && (albumHit || str(article, "title").toLowerCase(Locale.ROOT).contains(keyword))) {
                    cards.add(card(34, str(album, "title"), new JsonArray(), album));
                    break;
                }
            }
        }
        return page(cards, p);
    }

    private JsonObject feedback(Map<String, String> p) {
        if (param(p, "content").isEmpty()) {
            return fail("内容不能为空");
        }
        if (param(p, "contact").isEmpty()) {
            return fail("联系方式不能为空");
        }
        return ok(null);
    }

    private static JsonObject card(long typeId, String title, JsonArray items, JsonObject album) {
        JsonObject card = new JsonObject();
        card.addProperty("typeId", typeId);
        card.addProperty("title", title);
        card.add("itemList", items);
        card.add("album", album);
        return card;
    }

    /** One page (page 1-based, page_size default 20) of the list. */
    private static JsonObject page(JsonArray all, Map<String, String> p) {
        int page = intParam(p, "page", 1);
        int size = intParam(p, "page_size", 20);
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return ok(out);
    }

    // ---- account ----

    private JsonObject phoneCode(Map<String, String> p) {
        String phone = param(p, "phone");
        String code = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
        mCodes.put(phone, code);
        mCodeExpiry.put(phone, System.currentTimeMillis() + Long.getLong("stub.code.ttl.ms", CODE_TTL_MS));
        System.out.println("[api-stub] " + param(p, "operation") + " code for " + phone + ": " + code);
        return ok(null);
    }

    private JsonObject loginPhone(Map<String, String> p) {
        String phone = param(p, "phone");
        String operation = param(p, "operation");
        JsonObject user = mUsersByPhone.get(phone);
        if ("login".equals(operation)) {
            if (user == null) {
                return fail("手机号未注册");
            }
            return str(user, "password").equals(param(p, "password")) ? ok(userBean(user)) : fail("密码错误");
        }
        if (!"register".equals(operation) && !"update".equals(operation)) {
            return fail("operation不存在");
        }
        Long expiry = mCodeExpiry.get(phone);
        if (!param(p, "code").equals(mCodes.get(phone)) || expiry < System.currentTimeMillis()) {
            return fail("验证码错误或已过期");
        }
        if ("register".equals(operation)) {
            if (user != null) {
                return fail("手机号已注册");
            }
            user = newUser(phone, "用户" + phone.substring(Math.max(0, phone.length() - 4)), "");
            mUsersByPhone.put(phone, user);
        } else if (user == null) {
            return fail("手机号未注册");
        }
        user.addProperty("password", param(p, "password"));
        return ok(userBean(user));
    }

    /** WeChat / QQ login: one user per platform and open_id, created on first login. */
    private JsonObject loginPlatform(String platform, Map<String, String> p) {
        String key = platform + ":" + param(p, "open_id");
        JsonObject user = mPlatformUsers.get(key);
        if (user == null) {
            user = newUser("", param(p, "name"), param(p, "icon_url"));
            mPlatformUsers.put(key, user);
        }
        return ok(userBean(user));
    }

    private JsonObject babyInfo(Map<String, String> p) {
        JsonObject baby = mBabies.get(param(p, "uid"));
        if (baby == null) {
            baby = babyBean("", "", 0, 0);
        }
        return ok(baby);
    }

    private JsonObject babyUpdate(JsonObject json) {
        String uid = json == null ? "" : str(json, "uid");
        if (!mUsersByUid.containsKey(uid)) {
            return fail("用户不存在");
        }
        JsonObject baby = babyBean(uid, str(json, "name"),
                json.has("sex") ? json.get("sex").getAsInt() : 0,
                json.has("birthday") ? json.get("birthday").getAsLong() : 0);
        mBabies.put(uid, baby);
        return ok(baby);
    }

    private JsonObject newUser(String phone, String name, String iconUrl) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", "u" + mNextUid++);
        user.addProperty("name", name);
        user.addProperty("iconUrl", iconUrl);
        user.addProperty("phone", phone);
        mUsersByUid.put(str(user, "uid"), user);
        return user;
    }

    /** The UserBean fields of a stored user (without password or baby). */
    private static JsonObject userBean(JsonObject user) {
        JsonObject bean = new JsonObject();
        for (String key : new String[] {"uid", "name", "iconUrl", "phone"}) {
            bean.addProperty(key, str(user, key));
        }
        return bean;
    }

    private static JsonObject babyBean(String uid, String name, int sex, long birthday) {
        JsonObject baby = new JsonObject();
        baby.addProperty("uid", uid);
        baby.addProperty("name", name);
        baby.addProperty("sex", sex);
        baby.addProperty("birthday", birthday);
        return baby;
    }

    // ---- helpers ----

    private static JsonObject ok(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 0);
        result.addProperty("msg", "ok");
        result.add("data", data);
        return result;
    }

    private static JsonObject fail(String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 1);
        result.addProperty("msg", msg);
        return result;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String param(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(param(p, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Adds the pairs of a urlencoded string; the first value of a repeated name wins. */
    private static void parseForm(String text, Map<String, String> out) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!out.containsKey(name)) {
                    out.put(name, value);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
