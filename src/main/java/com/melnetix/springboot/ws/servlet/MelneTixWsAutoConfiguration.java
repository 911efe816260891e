/*
 * Wires MelneTix into Spring's servlet WebSocket support. It registers the container customizer
 * that installs WsSci. When the application context is set, it swaps the registry inside
 * DelegatingWebSocketConfiguration for MelneTixDelegateHandlerRegistry by reflection and re-runs
 * handler registration. As a result, configured handlers upgrade through
 * MelneTixRequestUpgradeStrategy.
 */
package com.melnetix.springboot.ws.servlet;

import com.melnetix.springboot.autoconfigure.web.servlet.LiteMelneTix;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.AutoConfigureOrder;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.web.socket.config.annotation.DelegatingWebSocketConfiguration;
import org.springframework.web.socket.config.annotation.WebSocketConfigurationSupport;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * WebSocket AutoConfiguration class, only support servlet app
 */
@Configuration
@ConditionalOnClass(name = "org.springframework.web.socket.config.annotation.DelegatingWebSocketConfiguration")
@AutoConfigureBefore(LiteMelneTix.class)
@AutoConfigureOrder(Ordered.HIGHEST_PRECEDENCE)
public class MelneTixWsAutoConfiguration implements ApplicationContextAware {

    private static final Log logger = LogFactory.getLog(MelneTixWsAutoConfiguration.class);

    @Bean
    public MelneTixWebSocketServletWebServerCustomizer melneTixContainerCustomizer() {
        return new MelneTixWebSocketServletWebServerCustomizer();
    }

    /**
     * <p>Modify Spring WebSocket default strategy to fit in MelneTix
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // getBean throws a BeansException when no DelegatingWebSocketConfiguration bean exists, as
        // when @EnableWebSocket is absent. The first catch branch handles that case.
        try {
            DelegatingWebSocketConfiguration delegatingWebSocketConfiguration =
                    applicationContext.getBean(DelegatingWebSocketConfiguration.class);
            // Replaces the registry on the existing configuration bean so that later lookups use
            // MelneTixDelegateHandlerRegistry.
            Field field = WebSocketConfigurationSupport.class.getDeclaredField("handlerRegistry");
            // The field is private in WebSocketConfigurationSupport, so without this call set
            // throws IllegalAccessException.
            field.setAccessible(true);
            MelneTixDelegateHandlerRegistry handlerRegistry = new MelneTixDelegateHandlerRegistry();
            field.set(delegatingWebSocketConfiguration, handlerRegistry);
            Method method = WebSocketConfigurationSupport.class.getDeclaredMethod(
                    "registerWebSocketHandlers", WebSocketHandlerRegistry.class);
            method.setAccessible(true);
            // DelegatingWebSocketConfiguration's registerWebSocketHandlers passes the registry to
            // every WebSocketConfigurer. Each handler they add now goes through the overridden
            // addHandler.
            method.invoke(delegatingWebSocketConfiguration, handlerRegistry);
        } catch (Throwable t) {
            // A missing WebSocket configuration is logged and returns early. Reflection or
            // invocation failures fall through and also print a stack trace.
            if (t instanceof BeansException) {
                logger.warn("Please ensure that @EnableWebSocket is enabled");
                logger.error(t);
                return;
            } else {
                logger.error("Create MelneTix websocket failed");
                logger.error(t);
            }
            t.printStackTrace();
        }
    }
}
