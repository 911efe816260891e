package com.melnetix.springboot.ws.servlet;

import org.springframework.web.socket.WebSocketHandler;
import org.springframework.web.socket.config.annotation.ServletWebSocketHandlerRegistry;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistration;
import org.springframework.web.socket.server.support.DefaultHandshakeHandler;

public class MelneTixDelegateHandlerRegistry extends ServletWebSocketHandlerRegistry {

    @Override
    public WebSocketHandlerRegistration addHandler(WebSocketHandler handler, String... paths) {
        // Every handler added through this registry gets a handshake handler that upgrades via
        // MelneTixRequestUpgradeStrategy, regardless of the registry's default.
        return super.addHandler(handler, paths).setHandshakeHandler(
                new DefaultHandshakeHandler(new MelneTixRequestUpgradeStrategy()));
    }

}
