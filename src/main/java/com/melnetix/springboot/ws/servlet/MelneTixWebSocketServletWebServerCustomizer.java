/*
 * Adds a WsSci servlet container initializer to the contexts built by the MelneTix servlet server
 * factory.
 */
package com.melnetix.springboot.ws.servlet;

import com.melnetix.springboot.web.embedded.melnetix.MelneTixServletWebServerFactory;
import com.melnetix.web.websocket.server.WsSci;

import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.core.Ordered;

public class MelneTixWebSocketServletWebServerCustomizer implements
        WebServerFactoryCustomizer<MelneTixServletWebServerFactory>, Ordered {

    @Override
    public void customize(MelneTixServletWebServerFactory factory) {
        // The lambda runs when the factory prepares a context, and each run creates a fresh WsSci.
        factory.addContextCustomizers(context -> context.addServletContainerInitializer(new WsSci(), null));
    }

    @Override
    public int getOrder() {
        // Order 0 runs after negative-order customizers and before positive-order ones.
        return 0;
    }
}
