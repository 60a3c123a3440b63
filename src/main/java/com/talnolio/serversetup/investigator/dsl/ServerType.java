/*
 * Server kinds that detection recognises: plain Tomcat or TomEE.
 */
package com.talnolio.serversetup.investigator.dsl;

public enum ServerType {
  TOMCAT, TOMEE
}
