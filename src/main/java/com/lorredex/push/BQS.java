/*
 * Wraps one TCP socket to the push server that exchanges UTF-8 lines. HUI() opens it, XTU() trades
 * a PING for a PONG, OJW() reports its state and MRR() closes it. HUI() must succeed before XTU(),
 * because reader and writer are set only there. HUI() and XTU() lock the instance, so a keepalive
 * never interleaves with a connect. MRR() takes no lock, so it can run while XTU() is blocked in a
 * read, and that read then fails with an exception.
 */
package com.lorredex.push;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The connection to the push server: one line a message, PING answered by PONG. */
public class BQS {

    private static final int TIMEOUT_MS = 10000;

    private final String host;
    private final int port;
    private volatile Socket socket;
    private BufferedReader reader;
    private Writer writer;

    public BQS(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public synchronized void HUI() throws IOException {
        Socket next = new Socket();
        try {
            // Both the connect and every later read give up with an exception after TIMEOUT_MS, 10
            // seconds.
            next.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            next.setSoTimeout(TIMEOUT_MS);
            reader = new BufferedReader(new InputStreamReader(next.getInputStream(), StandardCharsets.UTF_8));
            writer = new OutputStreamWriter(next.getOutputStream(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The half-made socket is closed and socket keeps its earlier value, so OJW() still
            // describes the older connection.
            next.close();
            throw e;
        }
        // Written last, through the volatile field, so that OJW() and MRR() on other threads see
        // the new socket.
        socket = next;
    }

    /** Connected and not closed. */
    public boolean OJW() {
        // isConnected() stays true after a close, hence the isClosed() check; a peer that has gone
        // away shows up only when a read or write fails.
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /** Closes the connection; harmless before connecting or when already closed. */
    public void MRR() {
        Socket current = socket;
        if (current == null) return;
        try {
            current.close();
        } catch (IOException ignored) {
        }
    }

    /** Sends one keepalive and tells whether the server answered PONG. */
    public synchronized boolean XTU() {
        try {
            writer.write("PING\n");
            writer.flush();
            // Any other reply, or null at end of stream, gives false without closing; a timeout or
            // other IOException closes the socket.
            return "PONG".equals(reader.readLine());
        } catch (IOException e) {
            MRR();
            return false;
        }
    }
}
