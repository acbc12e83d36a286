// Stand-in for the remote image server that remote_path_prefix names: serves the key's image files from a folder over HTTP.
// Run: java stubs/ImageServer.java <folder> <port>, e.g. java stubs/ImageServer.java src/main/assets/main 8089
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ImageServer {

    public static void main(String[] args) throws Exception {
        Path root = Paths.get(args[0]).toAbsolutePath();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = root.resolve(path.substring(1));
            boolean found = Files.isRegularFile(file);
            System.out.println(exchange.getRequestMethod() + " " + path + " " + (found ? 200 : 404));
            if (found) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("serving " + root + " on port " + args[1]);
    }
}
