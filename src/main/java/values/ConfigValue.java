package values;

/**
 * A value that FlagsWriter.setObjectValue stores; no caller uses a member of it.
 */
public interface ConfigValue {
}
