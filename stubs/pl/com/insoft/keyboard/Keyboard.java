/*
 * Stand-in for the host's on-screen keyboard dialog; the self-checkout has none.
 */
package pl.com.insoft.keyboard;

public class Keyboard {
}
