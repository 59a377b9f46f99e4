package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts every server stand-in of stubs/server (they stand in for the app's servers, which can't
 * be had): HTTP on port 80, HTTPS on 443 and 8080 with the build's certificate
 * (build/stand-in-cert.sh), all on 127.0.0.1 where stubs/hosts points the *.example names, with
 * the media info, bullet-comment, log, REST and sign-in stand-ins on them; the bullet-comment
 * WebSocket on 3001; and push's own stand-ins (stubs/server/push) when they are there.
 * Tests call {@link #start()} (once a JVM; a port that another process holds is waited for);
 * main() is the start command's: it runs until killed.
 */
public final class StandIns {
    private static final long WAIT_FOR_PORTS_MS = 180000;
    private static final String RUNNING = "stand-in.running";
    private static StandIns running;

    public final Seed seed = new Seed();
    public final Http http = new Http();
    public final MediaStandIn media = new MediaStandIn(seed, http);
    public final DanmuStandIn danmu = new DanmuStandIn(seed, http);
    public final LogStandIn logs = new LogStandIn(http);
    public final RestStandIn rest = new RestStandIn(seed, danmu, http);
    public final LoginStandIn login = new LoginStandIn(seed, http);

    private StandIns() {
    }

    /**
     * Starts the stand-ins unless they run in this JVM already (Robolectric loads this class once
     * per sandbox, so a system property tells); returns this sandbox's instance, or null when another
     * sandbox holds them (LogStandIn.records() reads the logs from any sandbox).
     */
    public static synchronized StandIns start() throws Exception {
        if (running != null || System.getProperty(RUNNING) != null) {
            return running;
        }
        StandIns standIns = new StandIns();
        ExecutorService pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stand-in");
            thread.setDaemon(true);
            return thread;
        });
        jdkTlsFirst();
        SSLContext tls = tls();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        for (int port : new int[]{80, 443, 8080}) {
            HttpServer server = bind(port == 80 ? null : tls, new InetSocketAddress(local, port));
            server.createContext("/", standIns.http);
            server.setExecutor(pool);
            server.start();
        }
        standIns.danmu.start(WAIT_FOR_PORTS_MS);
        startPush();
        System.setProperty(RUNNING, "true");
        running = standIns;
        return standIns;
    }

    /**
     * The JDK's TLS (the HTTPS side here) reads its curves once per JVM; read first on a server
     * thread with the Robolectric sandbox's Conscrypt provider in front, it fails for good, so it is
     * read here on the caller's thread with that provider set aside.
     */
    private static void jdkTlsFirst() throws GeneralSecurityException {
        java.security.Provider[] providers = java.security.Security.getProviders();
        for (java.security.Provider provider : providers) {
            if (provider.getClass().getName().startsWith("org.conscrypt")) {
                java.security.Security.removeProvider(provider.getName());
            }
        }
        SSLContext.getDefault().createSSLEngine();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getClass().getName().startsWith("org.conscrypt")) {
                java.security.Security.insertProviderAt(providers[i], i + 1);
            }
        }
    }

    private static HttpServer bind(SSLContext tls, InetSocketAddress address) throws Exception {
        long deadline = Seed.nowMillis() + WAIT_FOR_PORTS_MS;
        while (true) {
            try {
                if (tls == null) {
                    return HttpServer.create(address, 0);
                }
                HttpsServer server = HttpsServer.create(address, 0);
                server.setHttpsConfigurator(new HttpsConfigurator(tls));
                return server;
            } catch (BindException e) {
                if (Seed.nowMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** The key and certificate that build/stand-in-cert.sh made (-Dstand-in.keystore to move it). */
    private static SSLContext tls() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stand-in.keystore", "target/stubs/keystore.p12"))) {
            keys.load(in, "stand-in".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "stand-in".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Push's stand-ins (developer "push", stubs/server/push) start themselves when present. */
    private static void startPush() throws Exception {
        Class<?> push;
        try {
            push = Class.forName("push.PushHttpStub");
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            push.getMethod("start").invoke(null);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Another sandbox of this JVM, or another process, has them running already.
            if (!(e.getCause() instanceof BindException)) {
                throw e;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-ins running: http :80, https :443 and :8080, WebSocket :3001 (127.0.0.1)");
        Thread.currentThread().join();
    }
}
