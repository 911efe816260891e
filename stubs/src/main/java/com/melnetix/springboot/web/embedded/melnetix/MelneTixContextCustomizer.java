package com.melnetix.springboot.web.embedded.melnetix;

import org.springframework.boot.web.embedded.tomcat.TomcatContextCustomizer;

/**
 * Stand-in for the MelneTix context customizer, handing on to Apache Tomcat's.
 */
@FunctionalInterface
public interface MelneTixContextCustomizer extends TomcatContextCustomizer {
}
