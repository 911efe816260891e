/*
 * Registers either a servlet or a reactive web server factory, chosen by web application type,
 * ahead of Spring Boot's own server factory auto-configurations.
 */
package com.melnetix.springboot.autoconfigure.web.servlet;

import com.melnetix.springboot.web.embedded.melnetix.MelneTixReactiveWebServerFactory;
import com.melnetix.springboot.web.embedded.melnetix.MelneTixServletWebServerFactory;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.web.reactive.ReactiveWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Stand-in for the MelneTix auto-configuration, handing on to Apache Tomcat: gives the
 * application its MelneTix web server factory.
 */
@Configuration
@AutoConfigureBefore({ServletWebServerFactoryAutoConfiguration.class, ReactiveWebServerFactoryAutoConfiguration.class})
public class LiteMelneTix {

    @Bean
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.SERVLET)
    public MelneTixServletWebServerFactory melneTixServletWebServerFactory() {
        return new MelneTixServletWebServerFactory();
    }

    @Bean
    @ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
    public MelneTixReactiveWebServerFactory melneTixReactiveWebServerFactory() {
        return new MelneTixReactiveWebServerFactory();
    }
}
