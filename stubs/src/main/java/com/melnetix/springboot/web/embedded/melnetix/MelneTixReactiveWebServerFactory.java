package com.melnetix.springboot.web.embedded.melnetix;

import org.springframework.boot.web.embedded.tomcat.TomcatReactiveWebServerFactory;

/**
 * Stand-in for the MelneTix reactive web server factory, handing on to Apache Tomcat.
 */
public class MelneTixReactiveWebServerFactory extends TomcatReactiveWebServerFactory {
}
