/*
 * Replacement of the app's own servers, which can't be had: the rewards API
 * (https://api.rewards.example/*.php) and the media API (https://api.mediabox.example/f/p.php and
 * f/f.php, https://apk.api.mediabox.example/f/apk.php) and the address bar's search suggestions
 * (https://clients1.google.com/complete/search). One HTTPS server on port 443 answers all these
 * host names (a hosts file points them at this machine) with the fields the app reads,
 * computed from the state kept here: users, credits, balance, tasks, lottery tickets, vouchers,
 * invitations, messages, offer installs and suggested sites.
 *
 * The home directory holds server.p12 (made by keytool), settings.properties (served by f/p.php),
 * offers.tsv (the offer wall), words.txt (the search suggestions) and releases/ (published APKs named VCODE-VNAME.apk, or
 * VCODE-VNAME-force.apk for a forced update, with notes in VCODE-VNAME.txt, one line each) and
 * sites/ (pages made for tests and tries, served under a video site's name: sites/HOST/PATH).
 *
 * Start: java -cp target/classes server.Server [home dir, default target/server] [port, default 443]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final String[] TASK_IDS = {"1", "2", "3", "4", "5", "6"};
    // Task 2 (offer installs) is credited by wall_task.php with the offer's own value.
    static final int[] TASK_BONUS = {10, 0, 30, 30, 10, 10};
    static final String[] VOUCHER_IDS = {"1", "2", "3", "4", "5", "6"};
    static final long[] VOUCHER_CENTS = {1, 10, 50, 100, 300, 500};
    static final int[] VOUCHER_STOCK = {100, 50, 20, 10, 5, 2};
    static final long CREDITS_PER_CENT = 100;
    static final String[] RAFFLE_IDS = {"7", "8", "9"};
    static final int[] RAFFLE_TICKETS = {1, 5, 10};
    static final long CREDITS_PER_TICKET = 50;
    // Prizes 1 to 8 (the wheel's sectors): credits, US cents and weight of each.
    static final long[] PRIZE_CREDIT = {0, 50, 100, 0, 0, 0, 0, 0};
    static final long[] PRIZE_CENTS = {0, 0, 0, 10, 50, 100, 1000, 0};
    static final int[] PRIZE_WEIGHT = {30, 30, 10, 15, 8, 4, 1, 30};
    static final long INVITE_CENTS = 100;
    static final Pattern RELEASE = Pattern.compile("(\\d+)-(.+?)(-force)?\\.apk");

    static class User {
        String key, token, nickname, avatar, icode, invitedBy;
        long credit, cents, bonusDay = -2, taskDay = -1;
        int tickets, bonusDays;
        boolean isNew = true;
        Map<String, Integer> taskDone = new HashMap<>();
        Set<String> installs = new HashSet<>();
    }

    static class Message {
        long id, time;
        String owner, credit, money, host, title;
        int type;
    }

    final File home;
    final Map<String, User> users = new HashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<String, Integer> suggestions = new LinkedHashMap<>();
    final int[] voucherLeft = VOUCHER_STOCK.clone();
    long voucherDay = -1;
    final Random random = new SecureRandom();

    Server(File home) {
        this.home = home;
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "target/server"), args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("Serving on port " + (args.length > 1 ? args[1] : "443"));
    }

    public static HttpsServer start(File home, int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(home, "server.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        // Under Robolectric, Conscrypt is installed first and the JDK's own TLS server fails at
        // its first handshake, so a server inside the test JVM takes Conscrypt's TLS.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext tls = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        final Server server = new Server(home);
        https.createContext("/", exchange -> {
            try {
                server.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        return https;
    }

    void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        // Pages made for tests and tries under a video site's name (the hosts file points it
        // here) are files in sites/<host name>/<path>, the query ignored.
        File site = new File(new File(home, "sites"), String.valueOf(exchange.getRequestHeaders().getFirst("Host")).split(":")[0]);
        if (site.isDirectory()) {
            File file = new File(site, path);
            if (!file.isFile() || path.contains("..")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
            return;
        }
        if (path.startsWith("/f/apk/")) {
            File file = new File(new File(home, "releases"), path.substring(7));
            if (!file.isFile() || path.substring(7).contains("/")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
            return;
        }
        Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
        p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String reply;
        synchronized (this) {
            reply = route(path, p);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parse(String form) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    String route(String path, Map<String, String> p) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        long today = now / 86400;
        switch (path) {
            case "/f/p.php":
                return settings();
            case "/f/f.php":
                return suggest(p.get("url"));
            case "/f/apk.php":
                return release(p.get("v"));
            case "/login.php":
                return login(p, today);
            case "/complete/search":
                return complete(p.getOrDefault("q", ""));
        }
        if (!path.matches("/(update_profile|lottery|daily_bonus|get_task|wall_task|raffle_task|daily_task|get_voucher|balance|get_msg|get_offer_wall)\\.php")) {
            return null;
        }
        User u = users.get(p.get("login_type") + ":" + p.get("id"));
        if (u == null || !String.valueOf(u.token).equals(String.valueOf(p.get("token")))) {
            return error(1);
        }
        if (u.taskDay != today) {
            u.taskDay = today;
            u.taskDone.clear();
        }
        switch (path) {
            case "/update_profile.php":
                if ("".equals(p.get("nickname_app"))) return error(1);
                u.nickname = p.getOrDefault("nickname_app", u.nickname);
                u.avatar = p.getOrDefault("avatar_app", u.avatar);
                u.isNew = false;
                return ok(null);
            case "/daily_bonus.php": {
                if (u.bonusDay == today) return error(1);
                u.bonusDays = streak(u, today) + 1;
                u.bonusDay = today;
                long bonus = 10L * u.bonusDays;
                u.credit += bonus;
                return ok(map("credit", u.credit, "bonus", bonus));
            }
            case "/get_task.php": {
                List<Object> tasks = new ArrayList<>();
                for (int i = 0; i < TASK_IDS.length; i++) {
                    long bonus = TASK_BONUS[i];
                    if (TASK_IDS[i].equals("2")) {
                        for (String[] offer : offers()) bonus = Math.max(bonus, Long.parseLong(offer[3]));
                    }
                    tasks.add(map("task_id", TASK_IDS[i], "task_bonus", bonus,
                            "task_num_today", Math.min(1, u.taskDone.getOrDefault(TASK_IDS[i], 0)), "task_num_total", 1));
                }
                return ok(map("task", tasks, "day", streak(u, today), "bonus_flag", u.bonusDay == today ? 1 : 0,
                        "time_left", (today + 1) * 86400 - now));
            }
            case "/daily_task.php": {
                int i = indexOf(TASK_IDS, p.get("task_id"));
                if (i < 0 || TASK_BONUS[i] == 0 || u.taskDone.containsKey(TASK_IDS[i])) return error(1);
                u.taskDone.put(TASK_IDS[i], 1);
                u.credit += TASK_BONUS[i];
                return ok(map("credit", u.credit));
            }
            case "/wall_task.php": {
                String pkg = p.get("package");
                for (String[] offer : offers()) {
                    if (offer[0].equals(pkg) && u.installs.add(pkg)) {
                        long value = Long.parseLong(offer[3]);
                        u.credit += value;
                        u.taskDone.merge("2", 1, Integer::sum);
                        String title = p.get("title");
                        message(u, 2, "" + value, "0", title == null || title.isEmpty() ? offer[1] : title, now);
                        return ok(map("credit", u.credit));
                    }
                }
                return error(1);
            }
            case "/get_offer_wall.php": {
                long api = num(p.get("osapi"));
                List<Object> list = new ArrayList<>();
                List<String[]> offers = offers();
                for (int i = 0; i < offers.size(); i++) {
                    String[] o = offers.get(i);
                    if (o[0].equals(p.get("package")) || u.installs.contains(o[0]) || api < Integer.parseInt(o[6])) continue;
                    list.add(map("id", "" + (i + 1), "package", o[0], "icon", "", "jump", "https://play.google.com/store/apps/details?id=" + o[0],
                            "title", o[1], "desc", o[2], "flag", Integer.parseInt(o[4]), "value", Integer.parseInt(o[3]), "ours", Integer.parseInt(o[5])));
                }
                return "{\"code\":0,\"data\":" + json(list) + "}";
            }
            case "/lottery.php": {
                if (u.tickets <= 0) return error(1);
                u.tickets--;
                int draw = random.nextInt(128), prize = 0;
                while (draw >= PRIZE_WEIGHT[prize]) draw -= PRIZE_WEIGHT[prize++];
                u.credit += PRIZE_CREDIT[prize];
                u.cents += PRIZE_CENTS[prize];
                return ok(map("prize", prize + 1, "lottery_num_total", u.tickets, "credit_total", u.credit, "money_total", dollars(u.cents)));
            }
            case "/raffle_task.php": {
                int i = indexOf(RAFFLE_IDS, p.get("raffle"));
                if (i < 0) return error(1);
                long need = RAFFLE_TICKETS[i] * CREDITS_PER_TICKET;
                if (u.credit < need) return error(998);
                u.credit -= need;
                u.tickets += RAFFLE_TICKETS[i];
                return ok(map("num_total", u.tickets, "credit_total", u.credit, "num", "" + RAFFLE_TICKETS[i]));
            }
            case "/get_voucher.php": {
                restock(today);
                List<Object> vouchers = new ArrayList<>(), raffles = new ArrayList<>();
                for (int i = 0; i < VOUCHER_IDS.length; i++) {
                    vouchers.add(map("id", VOUCHER_IDS[i], "money", dollars(VOUCHER_CENTS[i]).toPlainString(), "num_today", voucherLeft[i],
                            "num_total", VOUCHER_STOCK[i], "credit_need", VOUCHER_CENTS[i] * CREDITS_PER_CENT));
                }
                for (int i = 0; i < RAFFLE_IDS.length; i++) {
                    raffles.add(map("id", RAFFLE_IDS[i], "lottery_num", "" + RAFFLE_TICKETS[i], "credit_need", RAFFLE_TICKETS[i] * CREDITS_PER_TICKET));
                }
                return ok(map("voucher", vouchers, "raffle", raffles, "refresh", (today + 1) * 86400 - now));
            }
            case "/balance.php":
                if ("1".equals(p.get("b_type"))) {
                    if (u.invitedBy != null) return error(998);
                    User inviter = null;
                    for (User other : users.values()) {
                        if (other != u && other.icode.equalsIgnoreCase(String.valueOf(p.get("code")))) inviter = other;
                    }
                    if (inviter == null) return error(1);
                    u.invitedBy = inviter.key;
                    u.cents += INVITE_CENTS;
                    inviter.cents += INVITE_CENTS;
                    message(inviter, 1, "0", dollars(INVITE_CENTS).toPlainString(), u.nickname, now);
                    return ok(map("money_total", dollars(u.cents)));
                } else if ("2".equals(p.get("b_type"))) {
                    restock(today);
                    int i = indexOf(VOUCHER_IDS, p.get("voucher"));
                    if (i < 0) return error(896);
                    if (voucherLeft[i] <= 0) return error(899);
                    long need = VOUCHER_CENTS[i] * CREDITS_PER_CENT;
                    if (u.credit < need) return error(898);
                    voucherLeft[i]--;
                    u.credit -= need;
                    u.cents += VOUCHER_CENTS[i];
                    return ok(map("money_total", dollars(u.cents), "credit_total", u.credit, "money", dollars(VOUCHER_CENTS[i]).toPlainString()));
                }
                return error(1);
            case "/get_msg.php": {
                long after = num(p.get("msg"));
                List<Object> list = new ArrayList<>();
                for (Message m : messages) {
                    if (m.owner.equals(u.key) && m.id > after) {
                        list.add(map("id", m.id, "type", m.type, "credit", m.credit, "money", m.money, "host_name", m.host,
                                "title", m.title, "sub_title", m.host, "jump_url", "", "time", m.time));
                    }
                }
                return ok(map("msg", list));
            }
        }
        return null;
    }

    String login(Map<String, String> p, long today) {
        String id = p.get("id");
        if (id == null || id.isEmpty()) return error(1);
        String key = p.get("login_type") + ":" + id;
        User u = users.get(key);
        if (u == null) {
            u = new User();
            u.key = key;
            u.nickname = p.getOrDefault("nickname", "");
            u.avatar = p.getOrDefault("avatar", "");
            do {
                u.icode = Long.toString(100000000L + random.nextInt(1900000000), 36).substring(0, 6).toUpperCase();
            } while (findByCode(u.icode) != null);
            users.put(key, u);
        } else {
            u.isNew = false;
        }
        u.token = p.get("token");
        return ok(map("nickname", u.nickname, "avatar", u.avatar, "balance", dollars(u.cents), "credit", u.credit, "icode", u.icode,
                "new", u.isNew ? 1 : 0, "lottery_num", u.tickets, "next_time", (today + 1) * 86400));
    }

    User findByCode(String code) {
        for (User u : users.values()) {
            if (u.icode.equals(code)) return u;
        }
        return null;
    }

    /** Check-in days in a row up to today, starting over after the seventh. */
    static int streak(User u, long today) {
        if (u.bonusDay == today || (u.bonusDay == today - 1 && u.bonusDays < 7)) return u.bonusDays;
        return 0;
    }

    void restock(long today) {
        if (voucherDay != today) {
            voucherDay = today;
            System.arraycopy(VOUCHER_STOCK, 0, voucherLeft, 0, VOUCHER_STOCK.length);
        }
    }

    void message(User owner, int type, String credit, String money, String host, long now) {
        Message m = new Message();
        m.id = messages.size() + 1;
        m.owner = owner.key;
        m.type = type;
        m.credit = credit;
        m.money = money;
        m.host = host;
        m.title = type == 1 ? "Invitation accepted" : "Offer installed";
        m.time = now;
        messages.add(m);
    }

    /** Offers: package, title, description, value, flag, ours, lowest API level; tab-separated. */
    List<String[]> offers() throws Exception {
        List<String[]> list = new ArrayList<>();
        File file = new File(home, "offers.tsv");
        if (!file.isFile()) return list;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) list.add(line.split("\t"));
        }
        return list;
    }

    String settings() throws Exception {
        Properties props = new Properties();
        File file = new File(home, "settings.properties");
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
        }
        return json(new TreeMap<Object, Object>(props));
    }

    String suggest(String url) {
        try {
            String site = url.trim();
            URI uri = new URI(site.matches("(?i)^(http://|https://|ftp://).*") ? site : "http://" + site);
            if (uri.getHost() != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
                suggestions.merge(uri.toString(), 1, Integer::sum);
                return error(0);
            }
        } catch (Exception e) {
            // not a URL
        }
        return error(1);
    }

    /** Search suggestions, in the shape the address bar parses: the words of words.txt that begin with the typed text. */
    String complete(String typed) throws Exception {
        List<Object> found = new ArrayList<>();
        File file = new File(home, "words.txt");
        for (String word : file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>()) {
            if (!typed.isEmpty() && word.toLowerCase().startsWith(typed.toLowerCase())) found.add(java.util.Arrays.asList(word, 0));
        }
        return json(java.util.Arrays.asList(typed, found));
    }

    String release(String installed) throws Exception {
        File latest = null;
        Matcher best = null;
        File[] files = new File(home, "releases").listFiles();
        for (File f : files == null ? new File[0] : files) {
            Matcher m = RELEASE.matcher(f.getName());
            if (m.matches() && (best == null || Long.parseLong(m.group(1)) > Long.parseLong(best.group(1)))) {
                latest = f;
                best = m;
            }
        }
        if (best == null || Long.parseLong(best.group(1)) <= num(installed)) return error(1);
        List<Object> notes = new ArrayList<>();
        File txt = new File(latest.getParentFile(), best.group(1) + "-" + best.group(2) + ".txt");
        if (txt.isFile()) {
            for (String line : Files.readAllLines(txt.toPath(), StandardCharsets.UTF_8)) notes.add(map("msg", line));
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(latest.toPath()))) {
            md5.append(String.format("%02x", b));
        }
        long size = latest.length();
        String ssize = size >= 1 << 20 ? String.format("%.1f MB", size / 1048576.0) : String.format("%.1f KB", size / 1024.0);
        return json(map("code", 0, "vcode", Integer.parseInt(best.group(1)), "vname", best.group(2), "md5", md5.toString(),
                "ssize", ssize, "url", "https://apk.api.mediabox.example/f/apk/" + latest.getName(),
                "fupdate", best.group(3) != null ? 1 : 0, "message", notes));
    }

    static int indexOf(String[] ids, String id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].equals(id)) return i;
        }
        return -1;
    }

    static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static BigDecimal dollars(long cents) {
        return BigDecimal.valueOf(cents, 2);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String ok(Object data) {
        return json(data == null ? map("code", 0) : map("code", 0, "data", data));
    }

    static String error(int code) {
        return json(map("code", code));
    }

    static String json(Object v) {
        if (v == null) return "null";
        if (v instanceof Number || v instanceof Boolean) return v.toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (v instanceof List) {
            for (Object o : (List<?>) v) sb.append(sb.length() == 0 ? "[" : ",").append(json(o));
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char c : v.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
