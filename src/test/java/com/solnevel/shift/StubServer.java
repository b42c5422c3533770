/*
 * Launches the node program in stubs/server as a child process. It passes two free local ports and
 * a frame period through environment variables, then blocks until both servers announce an http
 * address. After that it points the app's two base URLs at those ports. Closing the instance ends
 * the process.
 */
package com.solnevel.shift;

import com.solnevel.shift.util.Comunicacion;
import com.solnevel.shift.util.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Starts stubs/server (node) on free ports of this machine and points the app at it; for the
 * features that need socket.io, which a MockWebServer cannot speak.
 */
public class StubServer implements AutoCloseable {

    private final Process process;

    public StubServer(int frameMs) throws IOException {
        int shift = freePort(), karview = freePort();
        // The directory is relative to the test's working directory. stderr is merged into stdout
        // so a single reader sees every line.
        ProcessBuilder builder = new ProcessBuilder("node", "server.js").directory(new File("stubs/server")).redirectErrorStream(true);
        builder.environment().put("SHIFT_PORT", String.valueOf(shift));
        builder.environment().put("KARVIEW_PORT", String.valueOf(karview));
        builder.environment().put("FRAME_MS", String.valueOf(frameMs));
        process = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Expects one announcement line per server. If the process ends first, readLine returns
        // null and startup fails with an IOException.
        for (int started = 0; started < 2; ) {
            String line = out.readLine();
            if (line == null)
                throw new IOException("stubs/server did not start");
            if (line.contains("stand-in") && line.contains("http://"))
                started++;
        }
        // Keeps reading the output after startup, so a full pipe cannot block the node process.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) ;
            } catch (IOException ignored) {
            }
        });
        // As a daemon, the reader never keeps the JVM alive after the tests finish.
        drain.setDaemon(true);
        drain.start();
        Constants.BASE_URL = "http://127.0.0.1:" + shift + "/";
        Comunicacion.urlServer = "http://127.0.0.1:" + karview + "/";
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Override
    public void close() {
        process.destroy();
    }
}
