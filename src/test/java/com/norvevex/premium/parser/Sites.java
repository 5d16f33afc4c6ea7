package com.norvevex.premium.parser;



import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.TestServer;

/** Pages made for the tests, served under the sites' names by the local server (stubs/server). */
public final class Sites {
    private static final File HOME = new File(System.getProperty("server.home"));

    /** Starts the server (once per JVM) and writes a page for it to serve. */
    public static void page(String host, String path, String body) throws Exception {
        TestServer.start();
        File file = new File(HOME, "sites/" + host + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

}
