// Stand-in for the feedback server that feedback_base_url names: appends each posted feedback to a file, a line each,
// and answers with the number it gave it (its line in that file).
// Run: java stubs/FeedbackServer.java <port> <file>, e.g. java stubs/FeedbackServer.java 8090 target/feedback.txt
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class FeedbackServer {

    public static void main(String[] args) throws Exception {
        Path kept = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/feedback", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // the server's one thread answers one request at a time, so the count is this feedback's number
            Files.write(kept, (body.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            int number = Files.readAllLines(kept, StandardCharsets.UTF_8).size();
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + number + " " + body);
            byte[] answer = ("{\"number\":" + number + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
            exchange.close();
        });
        server.start();
        System.out.println("serving feedback on port " + args[0] + ", kept in " + kept);
    }
}
