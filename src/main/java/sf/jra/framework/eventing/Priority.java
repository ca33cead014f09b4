package sf.jra.framework.eventing;

import java.io.Serializable;

/**
 * Numeric priority where LOW, MEDIUM and HIGH are 10, 50 and 70. Any other short can be made
 * through the public constructor.
 */
public class Priority implements Serializable
{
    private short value = 0;

    /**
     * Low priority indicator.  Value = '<code>10</code>'.
     */
    public static final Priority LOW = new Priority((short)10);

    /**
     * Medium priority indicator.  Value = '<code>50</code>'.
     */
    public static final Priority MEDIUM = new Priority((short)50);

    /**
     * High priority indicator.  Value = '<code>70</code>'.
     */
    public static final Priority HIGH = new Priority((short)70);

    public Priority(short value)
    {
        this.value = value;
    }

    public short getValue()
    {
        return value;
    }
}
