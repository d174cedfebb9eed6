package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bytedance.sdk.component.LD.Lxb.JVA;

import org.junit.Test;

public class NetworkConfigTest {
    @Test
    public void getClientBuildsOnceWithThreeTenSecondSettings() {
        JVA client = NetworkConfig.getClient();

        assertSame(client, NetworkConfig.getClient());
        assertEquals("v_config", client.name);
        assertEquals(10000L, client.firstMillis);
        assertEquals(10000L, client.secondMillis);
        assertEquals(10000L, client.thirdMillis);
    }
}
