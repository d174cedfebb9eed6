package com.bytedance.sdk.component.LD.Lxb;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for an ad SDK's network client, which no registry serves. It holds only what
 * app.config.NetworkConfig builds it with: a name and three settings in milliseconds. It does no
 * network work.
 */
public class JVA {
    public final String name;
    public final long firstMillis;
    public final long secondMillis;
    public final long thirdMillis;

    JVA(Lxb builder) {
        name = builder.name;
        firstMillis = builder.firstMillis;
        secondMillis = builder.secondMillis;
        thirdMillis = builder.thirdMillis;
    }

    public static class Lxb {
        private final String name;
        private long firstMillis;
        private long secondMillis;
        private long thirdMillis;

        public Lxb(String name) {
            this.name = name;
        }

        public Lxb Lxb(long value, TimeUnit unit) {
            firstMillis = unit.toMillis(value);
            return this;
        }

        public Lxb LD(long value, TimeUnit unit) {
            secondMillis = unit.toMillis(value);
            return this;
        }

        public Lxb lk(long value, TimeUnit unit) {
            thirdMillis = unit.toMillis(value);
            return this;
        }

        public JVA Lxb() {
            return new JVA(this);
        }
    }
}
