/*
 * Starts a Spring Boot application that answers every text message on /echo with "echo: " followed
 * by the message. Two nested configurations each depend on the web application type, so only one
 * is active at a time. A servlet application registers a TextWebSocketHandler through
 * @EnableWebSocket, and a reactive one maps a WebSocketHandler bean through a URL handler mapping.
 * Both tests below boot this class.
 */
package com.melnetix.springboot.ws.example;

import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.reactive.HandlerMapping;
import org.springframework.web.reactive.handler.SimpleUrlHandlerMapping;
import org.springframework.web.reactive.socket.WebSocketHandler;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * Example: answers each message at /echo with "echo: " and the message, on MelneTix.
 */
@SpringBootApplication
public class EchoApplication {

    public static void main(String[] args) {
        SpringApplication.run(EchoApplication.class, args);
    }

    @Configuration
    @EnableWebSocket
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
    static class ServletEcho implements WebSocketConfigurer {

        @Override
        public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
            registry.addHandler(new TextWebSocketHandler() {
                @Override
                protected void handleTextMessage(WebSocketSession session, TextMessage message) throws Exception {
                    // Replies on the same session once per incoming text, so "one" gets "echo:
                    // one".
                    session.sendMessage(new TextMessage("echo: " + message.getPayload()));
                }
            }, "/echo");
        }
    }

    /**
     * Active only in a reactive web application, which the reactive test selects with
     * spring.main.web-application-type=reactive.
     */
    @Configuration
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
    static class ReactiveEcho {

        @Bean
        public HandlerMapping echoHandlerMapping() {
            // Each received frame becomes one text reply in the stream given to send, so replies
            // keep flowing until the client's inbound stream ends.
            WebSocketHandler handler = session -> session.send(session.receive()
                    .map(message -> session.textMessage("echo: " + message.getPayloadAsText())));
            // Order -1 puts this mapping ahead of handler mappings with order 0 or higher, so
            // /echo is matched here first.
            return new SimpleUrlHandlerMapping(Map.of("/echo", handler), -1);
        }
    }
}
