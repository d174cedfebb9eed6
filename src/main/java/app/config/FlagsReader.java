/*
 * Declares read accessors for two int values and six boolean states, with no behavior of its own.
 */
package app.config;

public interface FlagsReader {
    int getMode();
    boolean isActive();
    boolean isEnabled();
    boolean isHidden();
    int getPriority();
    boolean isReady();
    boolean isLocked();
    boolean isDirty();
}
