/*
 * Registers, for reactive web applications that have the servlet and WebSocket APIs on the
 * classpath, a customizer that installs WsSci on the MelneTix reactive server factory.
 * @AutoConfigureBefore makes this configuration load ahead of
 * ReactiveWebServerFactoryAutoConfiguration.
 */
package com.melnetix.springboot.ws.reactive;

import com.melnetix.container.startup.ServletContainer;
import com.melnetix.web.websocket.server.WsSci;

import jakarta.servlet.Servlet;
import jakarta.websocket.server.ServerContainer;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.web.reactive.ReactiveWebServerFactoryAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * WebSocket AutoConfiguration class, support reactive
 */
@Configuration
@ConditionalOnClass({Servlet.class, ServerContainer.class})
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@AutoConfigureBefore(ReactiveWebServerFactoryAutoConfiguration.class)
public class MelneTixSocketReactiveAutoConfiguration {

    // Registers the customizer only when MelneTix's container and WsSci are on the classpath, in
    // addition to the outer servlet, WebSocket and reactive-application conditions.
    @Configuration
    @ConditionalOnClass({ServletContainer.class, WsSci.class})
    static class MelneTixWebSocketConfiguration {

        // The check is by bean name, not type, so any bean named
        // "websocketReactiveWebServerCustomizer" suppresses this one.
        @Bean
        @ConditionalOnMissingBean(name = "websocketReactiveWebServerCustomizer")
        public MelneTixWebSocketReactiveWebServerCustomizer websocketReactiveWebServerCustomizer() {
            // Holds no state, so one instance serves the whole context.
            return new MelneTixWebSocketReactiveWebServerCustomizer();
        }

    }
}
