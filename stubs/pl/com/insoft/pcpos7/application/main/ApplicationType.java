/*
 * Stand-in for the host's kinds of application: the point of sale and its administration.
 */
package pl.com.insoft.pcpos7.application.main;

public enum ApplicationType {
    Pos,
    PosAdmin
}
