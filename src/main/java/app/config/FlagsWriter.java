/*
 * Declares mutators that each take a FlagsReader as their first argument and set, range-limit,
 * lock, flag, mark or reset it using int, long or ConfigValue arguments. The interface holds no
 * state and imposes no call order.
 */
package app.config;

import values.ConfigValue;

public interface FlagsWriter {
    void reset(FlagsReader flags);
    void setLocked(FlagsReader flags);
    void setLockedAt(FlagsReader flags, int type);
    void setValue(FlagsReader flags);
    void setIntValue(FlagsReader flags, int value);
    void setRange(FlagsReader flags, int min, int max);
    void setRangeStep(FlagsReader flags, int min, int max, int step);
    void setLongValue(FlagsReader flags, long value);
    void setLongRange(FlagsReader flags, long min, long max);
    void setObjectValue(FlagsReader flags, ConfigValue value);
    void setFlag(FlagsReader flags, boolean value);
    void clearFlag(FlagsReader flags);
    void markDirty(FlagsReader flags);
}
