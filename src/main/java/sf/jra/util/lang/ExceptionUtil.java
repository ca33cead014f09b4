package sf.jra.util.lang;

import javax.ejb.EJBException;

public final class ExceptionUtil
{
    private ExceptionUtil()
    {
    }

    /**
     * The cause of the throwable, including the one an <code>EJBException</code> keeps in
     * <code>getCausedByException()</code>; null at the end of the chain.
     */
    public static Throwable getActualCause(Throwable t)
    {
        Throwable cause = t.getCause();
        if (cause == null && t instanceof EJBException)
        {
            cause = ((EJBException) t).getCausedByException();
        }
        return cause == t ? null : cause;
    }
}
