/*
 * Performs Spring's standard WebSocket handshake upgrade by handing the request directly to the
 * servlet context's WsServerContainer.
 */
package com.melnetix.springboot.ws.servlet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.websocket.server.ServerEndpointConfig;

import java.util.Map;

import org.apache.tomcat.websocket.server.WsServerContainer;
import org.springframework.web.socket.server.standard.StandardWebSocketUpgradeStrategy;

public class MelneTixRequestUpgradeStrategy extends StandardWebSocketUpgradeStrategy {

    /**
     * The container from getContainer(request) must be a WsServerContainer, or the cast throws
     * ClassCastException. The endpoint config and path parameters pass through unchanged.
     */
    @Override
    protected void upgradeHttpToWebSocket(HttpServletRequest request, HttpServletResponse response,
                                          ServerEndpointConfig endpointConfig, Map<String, String> pathParams) throws Exception {
        ((WsServerContainer) getContainer(request)).upgradeHttpToWebSocket(request, response, endpointConfig, pathParams);
    }
}
