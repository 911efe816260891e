/*
 * Boots EchoApplication as a reactive application on a random port and checks the WebSocket round
 * trip with the servlet test's echo helper. A second test applies
 * MelneTixSocketReactiveAutoConfiguration in a context runner and checks that an application bean
 * named websocketReactiveWebServerCustomizer is kept as given.
 */
package com.melnetix.springboot.ws.reactive;

import static org.assertj.core.api.Assertions.assertThat;

import com.melnetix.springboot.ws.example.EchoApplication;
import com.melnetix.springboot.ws.servlet.MelneTixWsAutoConfigurationTest;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ReactiveWebApplicationContextRunner;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;

/**
 * Excluding Spring Boot's own reactive WebSocket auto-configuration means the echo round trip
 * cannot rely on it.
 */
@SpringBootTest(classes = EchoApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"spring.main.web-application-type=reactive", "spring.autoconfigure.exclude="
                + "org.springframework.boot.autoconfigure.websocket.reactive.WebSocketReactiveAutoConfiguration"})
class MelneTixSocketReactiveAutoConfigurationTest {

    // Receives the port the random-port server actually bound.
    @LocalServerPort
    private int port;

    @Test
    void servesReactiveHandlersOnMelneTix() throws Exception {
        // An answer that timed out is recorded as null by echo, so containsExactly also catches
        // missing replies.
        assertThat(MelneTixWsAutoConfigurationTest.echo(port, "one", "two")).containsExactly("echo: one", "echo: two");
    }

    @Test
    void applicationCustomizerTakesThePlaceOfTheStarters() {
        // A no-op customizer; only its identity is checked.
        WebServerFactoryCustomizer<?> own = factory -> { };
        // isSameAs passes only if, after the auto-configuration is applied, the bean under this
        // name is still the application's own instance.
        new ReactiveWebApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(MelneTixSocketReactiveAutoConfiguration.class))
                .withBean("websocketReactiveWebServerCustomizer", WebServerFactoryCustomizer.class, () -> own)
                .run(context -> assertThat(context.getBean("websocketReactiveWebServerCustomizer")).isSameAs(own));
    }
}
