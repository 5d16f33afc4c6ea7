package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * A plain HTTP file server on loopback for the download tests: serves the bytes put in {@link #files}
 * under their path, with byte ranges. The first request for {@link #stallPath} sends half its bytes
 * and the rest only after {@link #release}.
 */
public final class FileServer implements AutoCloseable {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final CountDownLatch stalled = new CountDownLatch(1), release = new CountDownLatch(1), served = new CountDownLatch(1);
    public volatile String stallPath;
    public final String base;
    private final HttpServer server;

    public FileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), range = ex.getRequestHeaders().getFirst("Range");
            requests.add(path + " " + range);
            byte[] body = files.get(path);
            int from = 0, to = body.length - 1;
            if (range != null) {
                String[] r = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(r[0]);
                if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            int length = to - from + 1, half = length / 2;
            ex.sendResponseHeaders(range != null ? 206 : 200, length);
            boolean stall = path.equals(stallPath) && stalled.getCount() > 0;
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body, from, half);
                out.flush();
                if (stall) {
                    stalled.countDown();
                    release.await(20, TimeUnit.SECONDS);
                }
                out.write(body, from + half, length - half);
            } catch (IOException | InterruptedException ignored) {
                // a paused client hangs up
            } finally {
                if (stall) served.countDown();
            }
        });
        server.start();
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        release.countDown();
        server.stop(0);
    }
}
