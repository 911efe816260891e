/*
 * Boots EchoApplication as a servlet application on a random port with Spring Boot's servlet
 * WebSocket auto-configuration excluded. It sends messages through the JDK HttpClient WebSocket
 * and checks that the /echo handshake runs through MelneTixRequestUpgradeStrategy. Another test
 * starts an auto-configured application without @EnableWebSocket and looks for a hint in the log.
 * echo is public and static so the reactive test can reuse it.
 */
package com.melnetix.springboot.ws.servlet;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.assertj.core.api.Assertions.assertThat;

import com.melnetix.springboot.ws.example.EchoApplication;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.web.servlet.handler.AbstractUrlHandlerMapping;
import org.springframework.web.socket.server.support.AbstractHandshakeHandler;
import org.springframework.web.socket.server.support.WebSocketHttpRequestHandler;

@SpringBootTest(classes = EchoApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.autoconfigure.exclude="
                + "org.springframework.boot.autoconfigure.websocket.servlet.WebSocketServletAutoConfiguration")
@ExtendWith(OutputCaptureExtension.class)
public class MelneTixWsAutoConfigurationTest {

    @LocalServerPort
    private int port;

    @Autowired
    private AbstractUrlHandlerMapping webSocketHandlerMapping;

    /** Sends each message to /echo on the port and returns the answers. */
    public static List<String> echo(int port, String... messages) throws Exception {
        // The listener fills this queue on the client's thread and the test thread drains it, so
        // the blocking queue hands each answer across.
        BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        // buildAsync completes once the handshake succeeds, and get fails with a TimeoutException
        // after 10 seconds.
        WebSocket socket = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://localhost:" + port + "/echo"), new WebSocket.Listener() {
                    @Override
                    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                        // Each call adds its part as its own entry, whatever the value of last.
                        answers.add(data.toString());
                        // The JDK WebSocket delivers only as many messages as requested. The
                        // default onOpen asks for one, and each call here asks for the next;
                        // without this no second reply would arrive.
                        webSocket.request(1);
                        // Returning null marks the data as done with at once, which holds because
                        // it was already copied by toString.
                        return null;
                    }
                }).get(10, SECONDS);
        List<String> received = new ArrayList<>();
        for (String message : messages) {
            // Waiting for the send to complete before polling pairs each message with exactly one
            // answer.
            socket.sendText(message, true).get(10, SECONDS);
            // poll gives null after 10 seconds without a reply, so no reply to "two" yields
            // ["echo: one", null] rather than an exception.
            received.add(answers.poll(10, SECONDS));
        }
        return received;
    }

    @Test
    void servesEnableWebSocketHandlersThroughMelneTixUpgradeStrategy() throws Exception {
        assertThat(echo(port, "one", "two")).containsExactly("echo: one", "echo: two");
        // The key is the path given to the registry, and @EnableWebSocket wraps the handler in a
        // WebSocketHttpRequestHandler.
        WebSocketHttpRequestHandler handler =
                (WebSocketHttpRequestHandler) webSocketHandlerMapping.getHandlerMap().get("/echo");
        // Shows that the handshake for /echo is upgraded by MelneTixRequestUpgradeStrategy.
        assertThat(((AbstractHandshakeHandler) handler.getHandshakeHandler()).getRequestUpgradeStrategy())
                .isInstanceOf(MelneTixRequestUpgradeStrategy.class);
    }

    @Test
    void startsWithoutEnableWebSocketAndLogsHint(CapturedOutput output) {
        // Port 0 takes a free port, so this application does not clash with the test's running
        // server. It is closed right after startup because only its log is checked.
        new SpringApplicationBuilder(PlainApplication.class).properties("server.port=0").run().close();
        assertThat(output).contains("Please ensure that @EnableWebSocket is enabled");
    }

    @EnableAutoConfiguration
    static class PlainApplication {
    }
}
