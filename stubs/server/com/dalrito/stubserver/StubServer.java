package com.dalrito.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalrito.lawyerframe.Protocol;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 后台的替身：进程内的 HTTPS 服务，只监听 127.0.0.1 的空闲端口。应用的主机不变，
 * 通过 https.proxyHost/https.proxyPort 指向本机的代理（CONNECT 之后原样对接到这里），按路径分派到各接口类。
 * 证书是第一次启动时用 JDK 的 keytool 生成的自签名证书（主机名是应用的主机），本 JVM 的 HTTPS 连接信任它。
 * 数据在内存里，由 stubs/server/seed.json 载入。
 */
public class StubServer {

    /** 应用所有地址共有的路径前缀（CLIENT_HOST_URL 的路径部分） */
    static final String CONTEXT = "/service";
    static final Gson GSON = new Gson();

    private static StubServer running;

    interface Handler {
        Object handle(Req r) throws IOException;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    final Db db;
    private final HttpsServer http;
    private final SSLContext tls;
    private final ServerSocket proxy;

    private StubServer() throws IOException {
        db = Db.load(new File("stubs/server/seed.json"));
        route("/img", this::image);
        route("/file", this::file);
        AccountApi.register(this);
        LawyerApi.register(this);
        ContentApi.register(this);
        PersonalApi.register(this);
        ServiceApi.register(this);
        PayApi.register(this);
        LawyerSideApi.register(this);
        ChatApi.register(this);
        tls = tls();
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls));
        http.createContext("/", this::serve);
        http.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** 启动一次并把本 JVM 的 https 代理指向它、信任它的证书；再次调用返回同一个服务 */
    public static synchronized StubServer startAndProxy() throws IOException {
        if (running == null) running = new StubServer();
        // 每个 Robolectric 沙箱（如另一种图形模式）各有一个服务；代理设置是整个 JVM 的，每次都指回本沙箱的
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + running.proxy.getLocalPort());
        HttpsURLConnection.setDefaultSSLSocketFactory(running.tls.getSocketFactory());
        return running;
    }

    /** 自签名证书的密钥库，没有时用 keytool 生成；既是服务端的证书，也是客户端信任的 */
    private static SSLContext tls() throws IOException {
        String host = URI.create(Protocol.CLIENT_HOST_URL).getHost();
        File store = new File("target/stub-server-" + host + ".p12");
        char[] password = "stubserver".toCharArray();
        try {
            if (!store.exists()) {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-storetype", "PKCS12",
                        "-keystore", store.getPath(), "-storepass", new String(password)).inheritIO().start();
                if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static void daemon(Runnable run) {
        Thread t = new Thread(run, "stub-server-proxy");
        t.setDaemon(true);
        t.start();
    }

    /** 代理的一条连接：读完 CONNECT 请求头，答应之后两头的字节原样对接到本服务 */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) return;
                last = (last << 8) | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            daemon(() -> pipe(c, server));
            pipe(server, c);
        } catch (IOException e) {
            // 连接被一头关掉
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // 连接被一头关掉
        }
    }

    /** 测试用：服务端最近给这个手机号生成的短信验证码，没有则为 null */
    public String lastSmsCode(String phoneNo) {
        synchronized (db) {
            for (int i = db.smsCodes.size() - 1; i >= 0; i--) {
                if (db.smsCodes.get(i).phoneNo.equals(phoneNo)) return db.smsCodes.get(i).code;
            }
            return null;
        }
    }

    /** 测试用：代替第三方支付通知服务端这张订单已付款 */
    public void confirmPayment(long orderId) {
        synchronized (db) {
            PayApi.confirm(db, orderId);
        }
    }

    /** 测试用：某用户给律师留一条评价（三项同分），不经对话 */
    public void addReview(long userId, long lawyerId, int score, String comment) {
        synchronized (db) {
            Db.Review v = new Db.Review();
            v.commentId = db.next("comment");
            v.userId = userId;
            v.lawyerId = lawyerId;
            v.zhengti = v.zhuanye = v.taidu = score;
            v.comment = comment;
            v.time = Db.now();
            db.reviews.add(v);
        }
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            Handler handler = routes.get(r.path);
            if (handler == null) {
                send(ex, 404, "text/plain", ("no such path: " + r.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object out;
            synchronized (db) {
                try {
                    out = handler.handle(r);
                } catch (ApiError e) {
                    out = err(e.code, e.getMessage());
                }
            }
            if (out instanceof Raw) {
                send(ex, 200, ((Raw) out).type, ((Raw) out).body);
            } else {
                JsonObject o = (JsonObject) out;
                if (!o.has("err")) o.add("err", err(0, "成功").get("err"));
                send(ex, 200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** 生成的占位图：每个名字一种颜色 */
    private Object image(Req r) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int color = 0x404040 | (r.p("n").hashCode() & 0xbfbfbf);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) img.setRGB(x, y, color);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw("image/png", out.toByteArray());
    }

    /** 上传过的文件（头像、聊天图片等） */
    private Object file(Req r) {
        Raw u = db.files.get(r.id("id"));
        if (u == null) throw new ApiError(3, "文件不存在");
        return u;
    }

    static JsonObject err(int code, String msg) {
        return json("err", json("code", code, "msg", msg, "eventid", ""));
    }

    /** 按键值对依次组成 JSON 对象 */
    static JsonObject json(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** 取第 page 页（从 1 起，每页 size 条，默认 20），附 hasMore */
    static <T> JsonObject page(Req r, List<T> all, String key, Function<T, JsonObject> row) {
        int page = Math.max(1, r.i("page", 1));
        int size = r.i("size", 20);
        if (size <= 0) size = 20;
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        List<JsonObject> rows = new ArrayList<>();
        for (T t : all.subList(from, to)) rows.add(row.apply(t));
        return json(key, rows, "hasMore", to < all.size());
    }

    /** 业务错误：以 err.code 非 0 和中文 msg 回给客户端 */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** 非 JSON 的内容：回答的图片、网页，上传的文件 */
    static class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** 一次请求：路径（去掉 CONTEXT）、合并后的参数（查询串、表单、multipart 字段）和上传的文件 */
    static class Req {
        final String path;
        final String base;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Raw> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            URI uri = ex.getRequestURI();
            String p = uri.getPath();
            path = p.startsWith(CONTEXT) ? p.substring(CONTEXT.length()) : p;
            base = "https://" + ex.getRequestHeaders().getFirst("Host") + CONTEXT;
            if (uri.getRawQuery() != null) form(uri.getRawQuery().getBytes(StandardCharsets.ISO_8859_1));
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, attr(type, "boundary"));
            } else if (body.length > 0) {
                form(body);
            }
        }

        /** 参数值，缺省为 "" */
        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int i(String key, int def) {
            return p(key).isEmpty() ? def : (int) num(key);
        }

        /** 数字 id，缺省为 0 */
        long id(String key) {
            return p(key).isEmpty() ? 0 : (long) num(key);
        }

        double num(String key) {
            try {
                return Double.parseDouble(p(key));
            } catch (NumberFormatException e) {
                throw new ApiError(1, "参数错误：" + key);
            }
        }

        /** 服务端保存的相对地址（/img?..、/file?..）变成应用可直接加载的绝对地址 */
        String abs(String rel) {
            return rel.isEmpty() || rel.startsWith("http") ? rel : base + rel;
        }

        private void form(byte[] in) {
            int start = 0;
            for (int k = 0; k <= in.length; k++) {
                if (k == in.length || in[k] == '&') {
                    String pair = decode(in, start, k);
                    start = k + 1;
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
                }
            }
        }

        private static String decode(byte[] in, int from, int to) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int k = from; k < to; k++) {
                byte b = in[k];
                if (b == '+') {
                    out.write(' ');
                } else if (b == '%' && k + 2 < to && hex(in[k + 1]) >= 0 && hex(in[k + 2]) >= 0) {
                    out.write(hex(in[k + 1]) * 16 + hex(in[k + 2]));
                    k += 2;
                } else {
                    out.write(b);
                }
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        private static int hex(byte b) {
            return Character.digit((char) b, 16);
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = attr(head, "name");
                String filename = attr(head, "filename");
                if (filename != null) {
                    Matcher m = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(head);
                    files.put(name, new Raw(m.find() ? m.group(1).trim() : "application/octet-stream", data));
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String header, String key) {
            Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=(\"([^\"]*)\"|[^;\\s]+)").matcher(header);
            if (!m.find()) return null;
            return m.group(2) != null ? m.group(2) : m.group(1);
        }

        private static int indexOf(byte[] in, byte[] what, int from) {
            outer:
            for (int k = Math.max(0, from); k <= in.length - what.length; k++) {
                for (int j = 0; j < what.length; j++) {
                    if (in[k + j] != what[j]) continue outer;
                }
                return k;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
