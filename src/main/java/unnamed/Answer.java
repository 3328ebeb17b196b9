/*
 * A yes-or-no reply with two values, YES and NO.
 */
package unnamed;

public enum Answer {
    YES,
    NO
}
