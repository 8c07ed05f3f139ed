/*
 * Holds one boolean, fixed at construction and readable through a public field.
 */
package ui;

public class Flag {
    public final boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }
}
