// Starts the content server stand-in (stubs/server) once per test run and points base_url at it.
package evvobex.com.cpsglobal;

import contentserver.ContentServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class ContentServerListener extends RunListener {
    /**
     * One server serves the whole JVM run, and the synchronized null check in ensureStarted keeps
     * it to one.
     */
    private static ContentServer server;

    @Override
    public void testRunStarted(Description description) {
        ensureStarted();
    }

    @Override
    public void testStarted(Description description) {
        // testStarted also calls ensureStarted, so the server is up before the first test even if
        // testRunStarted was not delivered.
        ensureStarted();
    }

    private static synchronized void ensureStarted() {
        if (server != null) {
            return;
        }
        try {
            // Port 0 lets the system pick a free port, and baseUrl() reports the address actually
            // bound.
            server = ContentServer.start(0, Paths.get("stubs/server/data.json"), Paths.get("stubs/server/files"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The server address is published here as a system property.
        System.setProperty("base_url", server.baseUrl());
    }
}
