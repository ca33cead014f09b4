/*
 * Builds unique string identifiers from a single shared instance, created when the class loads,
 * whose seed combines a host-name hash and the load time. generateNext is synchronized so the
 * shared counter never hands out a value twice.
 */
package sf.jra.framework.eventing.utility;

import sf.jra.framework.eventing.internal.configuration.Bootstrap;
import sf.jra.framework.eventing.internal.runtime.RuntimeEnvironment;

public class UUID
{
    private static final UUID INSTANCE;
    static
    {
        RuntimeEnvironment env = Bootstrap.getRuntimeEnvironment();
        INSTANCE = new UUID(env);
    }
    private String seed;
    private long count;


    UUID(RuntimeEnvironment env)
    {
        String hostHash = Integer.toString(env.getHostName().hashCode(),36);
        String startTime = Long.toString(System.currentTimeMillis(),36);
        seed = new StringBuffer().append("sf").append(hostHash).append(":").append(startTime).toString();
        seed = seed.replaceAll("-","n");
    }


    String nextValue()
    {
        StringBuffer buffer = new StringBuffer(64);
        buffer.append(String.valueOf(count++));
        while (buffer.length() < 16)
            buffer.insert(0,'0');
        // The counter is zero-padded to 16 digits, and a colon goes after the eighth, so count 5
        // yields "00000000:00000005".
        buffer.insert(8,':');
        
        return new StringBuffer().append(seed).append(":").append(buffer.toString()).toString();
    }


    public static synchronized String generateNext()
    {
        return INSTANCE.nextValue();
    }

}
