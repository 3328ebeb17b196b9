/*
 * Stand-in for the host POS application's session of a terminal.
 */
package pl.com.insoft.pcpos7.application.main;

public interface ApplicationSession {
}
