package com.melnetix.web.websocket.server;

/**
 * Stand-in for the MelneTix WebSocket initializer, handing on to Apache Tomcat's: it sets up the
 * context's WsServerContainer.
 */
public class WsSci extends org.apache.tomcat.websocket.server.WsSci {
}
