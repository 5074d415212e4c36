// Part of the stand-in for the shop's web service (stubs/server), which can't be had here; test code only.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The shop's web service stand-in: one SOAP 1.1 endpoint on 127.0.0.1 (port: system property
 * "wishstore.port", default 8095) answering the same web methods at /WebService.asmx and
 * /WebServiceNew.asmx, plus the PayU status URL (/PaymentStatus), the admin host's token page
 * (/admin/tl_access_token.php) and the FTP host ({@link ShopFtp}). It runs inside the test JVM.
 * The admin host (admin.shop.example, which the hosts file points here) is also served over HTTPS
 * on 127.0.0.1 (port: "wishstore.admin.port", default 443, the port of the app's https URL) with a
 * self-signed certificate for that name, made at the first start; the JVM is set to trust it
 * (javax.net.ssl.trustStore), so it must start before the first TLS use. When that port is taken
 * (another run holds it), the admin host is served over plain HTTP only.
 *
 * <p>Each web method is a {@link Handler} registered by name; the handlers live in area classes of
 * this package, each with a {@code public static void register(Map<String, Handler> methods)}.
 * Every request is recorded ({@link #calls()}).
 */
public class ShopServer {

    /** Answers one web method from its parameters and the data; returns the result text. */
    public interface Handler {
        String answer(Map<String, String> params, ShopData data) throws Exception;
    }

    /** One request the server received, in order. */
    public static final class Call {
        /** Web method name, or "PaymentStatus" / "tl_access_token" for the plain HTTP pages. */
        public final String method;
        /** Parameters by name, in the order sent; a nil element gives null. */
        public final Map<String, String> params;
        /** The result text answered (null for an unknown method or a failure). */
        public final String answer;

        Call(String method, Map<String, String> params, String answer) {
            this.method = method;
            this.params = Collections.unmodifiableMap(params);
            this.answer = answer;
        }

        @Override
        public String toString() {
            return method + params;
        }
    }

    private static final String NS = "http://tempuri.org/";
    private static final Map<String, Handler> METHODS = new HashMap<>();
    private static final List<Call> CALLS = new ArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Guards the data: one request at a time reads or changes it. */
    private static final Object LOCK = new Object();

    private static HttpServer http;
    private static HttpsServer https;
    private static SSLContext adminTls;
    private static ExecutorService executor;
    private static int port;
    private static volatile ShopData data;

    static {
        AccountMethods.register(METHODS);
        StoreMethods.register(METHODS);
        ProfileMethods.register(METHODS);
        CatalogueMethods.register(METHODS);
        CartMethods.register(METHODS);
        OrderMethods.register(METHODS);
        PointsMethods.register(METHODS);
    }

    private ShopServer() {
    }

    /**
     * Starts the HTTP and FTP servers if they are not running, and in any case loads a fresh copy
     * of the data file, forgets the received calls and empties the FTP upload folders.
     */
    public static synchronized void start() {
        ShopData fresh = ShopData.load();
        synchronized (LOCK) {
            data = fresh;
        }
        clearCalls();
        if (http == null) {
            port = Integer.parseInt(System.getProperty("wishstore.port", "8095"));
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot listen on 127.0.0.1:" + port + " (setting wishstore.port)", e);
            }
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "shop-server");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(executor);
            http.createContext("/", ShopServer::handle);
            http.start();
            startAdminHttps();
        }
        ShopFtp.start(Integer.parseInt(System.getProperty("wishstore.ftp.port", "21")));
    }

    /** Stops both servers; does nothing when they are not running. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            if (https != null) https.stop(0);
            https = null;
            executor.shutdownNow();
            http = null;
            executor = null;
        }
        ShopFtp.stop();
    }

    private static void startAdminHttps() {
        int adminPort = Integer.parseInt(System.getProperty("wishstore.admin.port", "443"));
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", adminPort), 0);
        } catch (IOException taken) {
            System.err.println("Admin host not served over HTTPS: 127.0.0.1:" + adminPort + " is taken (" + taken + ")");
            return;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(adminTls()));
        https.setExecutor(executor);
        https.createContext("/", ShopServer::handle);
        https.start();
    }

    /**
     * The admin host's TLS, from the key pair that {@link #makeAdminCertificate} made for this JVM
     * (its path is kept in the setting "wishstore.admin.keystore", so that every Robolectric sandbox,
     * which loads this class anew, serves the one certificate that the JVM trusts).
     */
    private static synchronized SSLContext adminTls() {
        if (adminTls != null) return adminTls;
        char[] pass = "wishstore".toCharArray();
        try {
            String keys = System.getProperty("wishstore.admin.keystore");
            if (keys == null) keys = makeAdminCertificate(pass);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(keys)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            adminTls = tls;
            return tls;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot make the admin host's certificate", e);
        }
    }

    /**
     * Makes a key pair and self-signed certificate for admin.shop.example with the JDK's keytool
     * in a temp folder, and a trust store holding that certificate, which the JVM's default trust
     * then reads (javax.net.ssl.trustStore). Returns the key store's path.
     */
    private static String makeAdminCertificate(char[] pass) throws Exception {
        File dir = Files.createTempDirectory("shop-admin-tls").toFile();
        File keys = new File(dir, "admin.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "admin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=admin.shop.example", "-ext", "SAN=dns:admin.shop.example",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", new String(pass))
                .redirectErrorStream(true).start();
        String out = new String(readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IOException("keytool failed: " + out);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            ks.load(in, pass);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, pass);
        trust.setCertificateEntry("admin.shop.example", ks.getCertificate("admin"));
        File trustFile = new File(dir, "trust.p12");
        try (FileOutputStream o = new FileOutputStream(trustFile)) {
            trust.store(o, pass);
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(pass));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("wishstore.admin.keystore", keys.getPath());
        return keys.getPath();
    }

    /** The data the server answers from (live: the web methods change it). */
    public static ShopData data() {
        return data;
    }

    /** "http://127.0.0.1:port", the base of the service URLs and of the image addresses. */
    public static String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Every request received since the last start(), in order. */
    public static List<Call> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    /** The received calls of one method, in order. */
    public static List<Call> calls(String method) {
        List<Call> out = new ArrayList<>();
        for (Call c : calls()) {
            if (c.method.equals(method)) out.add(c);
        }
        return out;
    }

    /** The last call of a method, or null. */
    public static Call lastCall(String method) {
        List<Call> l = calls(method);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    public static void clearCalls() {
        synchronized (CALLS) {
            CALLS.clear();
        }
    }

    /** The local file behind a remote FTP path such as "/Img/LiquorLicense/Licence_1.jpg". */
    public static File ftpFile(String remotePath) {
        return new File(ShopFtp.home(), remotePath.replaceFirst("^/+", ""));
    }

    private static void record(String method, Map<String, String> params, String answer) {
        synchronized (CALLS) {
            CALLS.add(new Call(method, params, answer));
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equalsIgnoreCase("/WebService.asmx") || path.equalsIgnoreCase("/WebServiceNew.asmx")) {
                soap(ex);
            } else if (path.equals("/PaymentStatus")) {
                paymentStatus(ex);
            } else if (path.equals("/admin/tl_access_token.php")) {
                String token = randomHex(16);
                record("tl_access_token", new LinkedHashMap<String, String>(), token);
                send(ex, 200, "text/plain; charset=utf-8", token);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
            }
        } finally {
            ex.close();
        }
    }

    private static void soap(HttpExchange ex) throws IOException {
        String method;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(readAll(ex.getRequestBody())));
            Element body = (Element) doc.getElementsByTagNameNS("*", "Body").item(0);
            Element call = firstElement(body);
            method = call.getLocalName();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element p = (Element) n;
                    boolean nil = "true".equals(p.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"));
                    params.put(p.getLocalName(), nil ? null : p.getTextContent());
                }
            }
        } catch (Exception e) {
            record("?", params, null);
            fault(ex, "soap:Client", "Bad SOAP request: " + e);
            return;
        }
        Handler h = METHODS.get(method);
        if (h == null) {
            record(method, params, null);
            fault(ex, "soap:Client", "Unknown method " + method);
            return;
        }
        String result;
        try {
            synchronized (LOCK) {
                result = h.answer(params, data);
            }
        } catch (Exception e) {
            record(method, params, null);
            fault(ex, "soap:Server", method + " failed: " + e);
            return;
        }
        record(method, params, result);
        send(ex, 200, "text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + escape(result)
                        + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
    }

    /**
     * PayU's status report: GET txnid, member_id, pay_status, payment_type_id, token. Records it,
     * marks a matching order (by OrderId or OrderNumber) paid or failed, answers "error code".
     */
    private static void paymentStatus(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String code;
        String message;
        synchronized (LOCK) {
            if (!"wishstore".equals(q.get("token"))) {
                code = "401";
                message = "Invalid token";
            } else if (Shapes.str(q, "txnid").isEmpty()) {
                code = "400";
                message = "txnid is required";
            } else {
                String txnid = q.get("txnid");
                for (ShopData.Order o : data.orders) {
                    if (txnid.equals(o.OrderId) || txnid.equals(o.OrderNumber)) {
                        o.paid("success".equalsIgnoreCase(q.get("pay_status")));
                    }
                }
                code = "200";
                message = "Payment status saved";
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error code", code);
        answer.put("message", message);
        String json = Shapes.json(answer);
        record("PaymentStatus", q, json);
        send(ex, 200, "application/json; charset=utf-8", json);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return q;
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        throw new IllegalArgumentException("empty Body");
    }

    private static void fault(HttpExchange ex, String code, String text) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                        + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(text)
                        + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Escapes element text (&amp;, &lt;, &gt;), as .NET writes it. */
    static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    /** A fresh 4-digit OTP, different from the previous one. */
    public static String newOtp(String previous) {
        String otp;
        do {
            otp = String.format("%04d", RANDOM.nextInt(10000));
        } while (otp.equals(previous));
        return otp;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }
}
