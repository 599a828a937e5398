/*
 * A stand-in for the push server, for tests and tries: a TCP server that answers each line PING
 * with PONG and prints each connect, ping and close. Run: java stubs/pushserver/PushServer.java [port]
 */
package pushserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer implements Runnable {

    private final ServerSocket server;
    /** How many clients have connected. */
    public final AtomicInteger connects = new AtomicInteger();

    public PushServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 5280).run();
    }

    /** Starts accepting in the background; close() stops it. */
    public PushServer start() {
        Thread thread = new Thread(this, "push-server");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    @Override
    public void run() {
        System.out.println("push server listening on " + server.getLocalPort());
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread thread = new Thread(() -> serve(client), "push-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket client) {
        String peer = client.getRemoteSocketAddress().toString();
        System.out.println("connect " + peer);
        connects.incrementAndGet();
        try (Socket socket = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            for (String line; (line = in.readLine()) != null; ) {
                if (line.equals("PING")) {
                    System.out.println("ping " + peer);
                    out.write("PONG\n".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the client went away
        }
        System.out.println("close " + peer);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }
}
