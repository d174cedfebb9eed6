/*
 * Holds process-wide static settings and lazily builds one shared JVA client with three 10000 ms
 * timeouts the first time getClient is called. Every later call returns that same instance.
 */
package app.config;

import android.content.Context;

import com.bytedance.sdk.component.LD.Lxb.JVA;

import java.util.concurrent.TimeUnit;

public abstract class NetworkConfig {
    public static Context appContext;
    public static String tag;
    public static boolean debugEnabled;
    public static int logLevel = 1;
    public static JVA client;

    public static JVA getClient() {
        // The client is built only while the field is null, so assigning client directly replaces
        // what later calls return.
        if (client == null) {
            client = new JVA.Lxb("v_config")
                    .Lxb(10000L, TimeUnit.MILLISECONDS)
                    .LD(10000L, TimeUnit.MILLISECONDS)
                    .lk(10000L, TimeUnit.MILLISECONDS)
                    .Lxb();
        }
        return client;
    }
}
