package com.melnetix.container.startup;

import org.apache.catalina.startup.Tomcat;

/**
 * Stand-in for the MelneTix server's container, handing on to Apache Tomcat.
 */
public class ServletContainer extends Tomcat {
}
