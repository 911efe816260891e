package com.melnetix.springboot.web.embedded.melnetix;

import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;

/**
 * Stand-in for the MelneTix servlet web server factory, handing on to Apache Tomcat.
 */
public class MelneTixServletWebServerFactory extends TomcatServletWebServerFactory {
}
