// A small local replacement of VK's API server (VK's own can't be reached here): an HTTPS server on
// this machine that answers the methods the app calls, computed from a data set it loads
// (stubs/vkapi/vk-data.json: users with their fields, communities and their members, countries,
// cities). A user's "last_seen" there is seconds before now; "token" marks the users who can sign in.
// The app reaches it through the API host setting (unnamed.ApiHost.HOST_SETTING = "localhost:PORT").
package vkapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class VkApiServer implements Closeable {
    private final HttpsServer server;
    private final JSONObject data;

    private VkApiServer(HttpsServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /**
     * Starts on the port (0 picks a free one) with the data set and the TLS key store (PKCS12,
     * password "changeit") whose certificate the app's trust store holds.
     */
    public static VkApiServer start(int port, String dataFile, String keyStoreFile) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        VkApiServer api = new VkApiServer(server, data);
        server.createContext("/method/", api::handle);
        server.start();
        return api;
    }

    /**
     * Runs the server on its own (args: port, data file, key store) until its input closes; it prints
     * the API host to set first. Tests and the start command run it so, in a JVM of its own.
     */
    public static void main(String[] args) throws Exception {
        try (VkApiServer server = start(Integer.parseInt(args[0]), args[1], args[2])) {
            System.out.println(server.host());
            System.out.flush();
            while (System.in.read() != -1) {
                // runs until the starting process goes
            }
        }
    }

    /** What the API host setting must hold to reach this server. */
    public String host() {
        return "localhost:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String method = exchange.getRequestURI().getPath().substring("/method/".length());
            answer = answer(method, params(exchange));
        } catch (Exception e) {
            answer = error(1, "Unknown error occurred: " + e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(bytes);
        }
        String query = exchange.getRequestURI().getRawQuery();
        String form = bytes.toString(StandardCharsets.UTF_8) + (query == null ? "" : "&" + query);
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private JSONObject answer(String method, Map<String, String> params) throws JSONException {
        // VK checks the token on every method
        JSONObject me = userByToken(params.get("access_token"));
        if (me == null) return error(5, "User authorization failed: invalid access_token (4).");
        switch (method) {
            case "stats.trackVisitor":
                return response(1);
            case "database.getCountries":
                // Unlike VK's database.getCountries, this ignores offset, code and need_all: VK
                // lists only its main countries unless need_all is 1, while this lists every
                // country in the data set, always starting from the first.
                return response(list(data.getJSONArray("countries"), count(params, 1000)));
            case "database.getCities": {
                int countryId = intParam(params, "country_id");
                // Unlike VK, offset, region_id and need_all are ignored here: the result holds
                // every city of the country whose title contains q, ignoring case, in data-set
                // order and starting from the first.
                String q = params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                JSONArray cities = new JSONArray();
                for (JSONObject city : objects(data.getJSONArray("cities"))) {
                    if (city.getInt("country") == countryId && city.getString("title").toLowerCase(Locale.ROOT).contains(q)) {
                        cities.put(new JSONObject().put("id", city.getInt("id")).put("title", city.getString("title"))
                                .put("area", city.getString("area")).put("region", city.getString("region")));
                    }
                }
                return response(list(cities, count(params, 100)));
            }
            case "account.getProfileInfo":
                // Unlike VK's account.getProfileInfo, which also gives fields such as sex, birth
                // date and home town, this returns only the two names.
                return response(new JSONObject().put("first_name", me.getString("first_name")).put("last_name", me.getString("last_name")));
            case "users.getSubscriptions": {
                JSONArray groups = me.optJSONArray("subscriptions");
                if (groups == null) groups = new JSONArray();
                // Unlike VK, this ignores user_id and always answers for the token's user, and its
                // users part is always empty, while VK lists the people that user follows.
                return response(new JSONObject().put("users", new JSONObject().put("count", 0).put("items", new JSONArray()))
                        .put("groups", new JSONObject().put("count", groups.length()).put("items", groups)));
            }
            // On VK, execute.* names run the app's own stored procedures; this stub computes their
            // results in Java, so a change to those procedures does not change what it returns.
            case "execute.firstGetUsersFromGroups":
            case "execute.getUsersFromGroups": {
                JSONArray perGroup = new JSONArray();
                for (String groupId : params.getOrDefault("group_ids", "").split(",")) {
                    JSONArray members = new JSONArray();
                    JSONObject group = groupById(Integer.parseInt(groupId.trim()));
                    for (int i = 0; group != null && i < group.getJSONArray("members").length() && members.length() < count(params, 1000); i++) {
                        JSONObject user = userById(group.getJSONArray("members").getInt(i));
                        if (user != null && user.getInt("id") != me.getInt("id") && matches(user, params)) members.put(asVkUser(user));
                    }
                    perGroup.put(members);
                }
                return response(perGroup);
            }
            case "execute.getGroupsFromUsers": {
                JSONArray perUser = new JSONArray();
                for (String userId : params.getOrDefault("user_ids", "").split(",")) {
                    JSONArray groups = new JSONArray();
                    for (JSONObject group : objects(data.getJSONArray("groups"))) {
                        JSONArray members = group.getJSONArray("members");
                        for (int i = 0; i < members.length(); i++) {
                            if (String.valueOf(members.getInt(i)).equals(userId.trim())) groups.put(group.getInt("id"));
                        }
                    }
                    perUser.put(groups);
                }
                return response(perUser);
            }
            default:
                return error(3, "Unknown method passed.");
        }
    }

    /** The search filters VK applies: sex, country, city, photo and the age range. */
    private static boolean matches(JSONObject user, Map<String, String> params) {
        int sex = intParam(params, "sex");
        int country = intParam(params, "country");
        int city = intParam(params, "city");
        if (sex != 0 && user.optInt("sex") != sex) return false;
        if (country != 0 && user.optInt("country") != country) return false;
        if (city != 0 && user.optInt("city") != city) return false;
        if ("1".equals(params.get("has_photo")) && user.optString("photo_max").isEmpty()) return false;
        int ageFrom = intParam(params, "age_from");
        int ageTo = intParam(params, "age_to");
        if (ageFrom == 0 && ageTo == 0) return true;
        int age = age(user.optString("bdate"));
        return age >= 0 && (ageFrom == 0 || age >= ageFrom) && (ageTo == 0 || age <= ageTo);
    }

    /** Years since a d.M.yyyy birth date, -1 when the date has no year. */
    private static int age(String bdate) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("d.M.yyyy", Locale.ROOT).parse(bdate));
            if (bdate.split("\\.").length < 3) return -1;
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
        } catch (ParseException e) {
            return -1;
        }
    }

    private JSONObject asVkUser(JSONObject user) throws JSONException {
        JSONObject vk = new JSONObject(user.toString());
        vk.remove("token");
        vk.remove("subscriptions");
        // the app's execute.* procedures hand "deactivated" on as a boolean
        vk.put("deactivated", !user.optString("deactivated").isEmpty());
        vk.put("country", named("countries", user.optInt("country")));
        vk.put("city", named("cities", user.optInt("city")));
        // VK's last_seen also carries a platform; here it holds only the time, which is the
        // current Unix time plus the stored value.
        vk.put("last_seen", new JSONObject().put("time", System.currentTimeMillis() / 1000 + user.optLong("last_seen")));
        return vk;
    }

    private JSONObject named(String table, int id) throws JSONException {
        for (JSONObject item : objects(data.getJSONArray(table))) {
            if (item.getInt("id") == id) return new JSONObject().put("id", id).put("title", item.getString("title"));
        }
        return null;
    }

    private JSONObject userByToken(String token) throws JSONException {
        for (JSONObject user : objects(data.getJSONArray("users"))) {
            if (token != null && token.equals(user.optString("token", null))) return user;
        }
        return null;
    }

    private JSONObject userById(int id) throws JSONException {
        for (JSONObject user : objects(data.getJSONArray("users"))) {
            if (user.getInt("id") == id) return user;
        }
        return null;
    }

    private JSONObject groupById(int id) throws JSONException {
        for (JSONObject group : objects(data.getJSONArray("groups"))) {
            if (group.getInt("id") == id) return group;
        }
        return null;
    }

    private static List<JSONObject> objects(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private static JSONObject list(JSONArray items, int count) throws JSONException {
        JSONArray page = new JSONArray();
        for (int i = 0; i < items.length() && page.length() < count; i++) page.put(items.get(i));
        return new JSONObject().put("count", items.length()).put("items", page);
    }

    private static int count(Map<String, String> params, int byDefault) {
        int count = intParam(params, "count");
        return count > 0 ? count : byDefault;
    }

    private static int intParam(Map<String, String> params, String name) {
        try {
            return Integer.parseInt(params.getOrDefault(name, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject response(Object value) throws JSONException {
        return new JSONObject().put("response", value);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
