package com.zenrivio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/**
 * Starts the server replacement (stubs/server) for the tests, fresh, and waits for the app. As a
 * rule ({@code @Rule public final TestServer server = new TestServer();}) it runs around each test.
 */
public class TestServer extends ExternalResource {
    public static final File LOG = new File("target/server.log");
    private static Process process;

    @Override
    protected void before() {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    /** A fresh server with the shipped data on the port that Constant.SERVER_URL names. */
    public static void start() {
        Constant.userInfoBean = null;   // statics outlive a test; the app restores the member from preferences
        start(Constant.SERVER_URL, "stubs/server/data.json");
    }

    public static synchronized void start(String serverUrl, String dataFile) {
        stop();
        try {
            String port = serverUrl.replaceAll(".*:(\\d+)/$", "$1");
            process = new ProcessBuilder("python3", "stubs/server/server.py", port, dataFile)
                    .redirectError(LOG).start();
            if (new BufferedReader(new InputStreamReader(process.getInputStream())).readLine() == null)   // it said nothing and ended
                throw new IllegalStateException("the server replacement did not start (is port " + port + " taken?): see " + LOG);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try { process.waitFor(); } catch (InterruptedException ignored) { }
            process = null;
        }
    }

    /** The check code that the server "sent" last to this phone (its log stands in for SMS). */
    public static String lastCheckCode(String phone) throws Exception {
        String code = null;
        for (String line : Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8))
            if (line.startsWith("checkCode " + phone + " "))
                code = line.substring(line.lastIndexOf(' ') + 1);
        return code;
    }

    /** How many requests for this path the server has answered. */
    public static long requestCount(String path) throws Exception {
        return Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8).stream()
                .filter(line -> line.contains(" " + path + " ")).count();
    }

    /** Runs the main looper until the condition holds (xUtils answers on it), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
    }
}
