/*
 * Defines the account application that the delegate tests drive. It has a plain business interface
 * with a checked LimitException, local and remote EJB views with their homes, and session beans
 * whose lifecycle callbacks append to the shared EVENTS list. Tests bind homes for these beans
 * into JNDI, call deposit through delegates, and read EVENTS to count the create/remove cycles
 * each call caused. The deposit result joins the bean's class name, the order region and the
 * amount, so a test can tell which bean served a call.
 */
package sf.jra.framework.ejb_2.client;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * An account EJB as an application writes it: business interface, local and remote views, and
 * plain session beans run by the container stand-in.
 */
public class Accounts
{
    public static class Order
    {
        private final String region;
        public Order(String region) { this.region = region; }
        public String getRegion() { return region; }
    }

    public static class LimitException extends Exception
    {
    }

    public interface Account
    {
        /** amount < 0: runtime failure in the bean; amount > 100: LimitException */
        String deposit(Order order, int amount) throws LimitException;
    }

    public interface AuditedAccount extends Account
    {
        void audit();
    }

    public interface AccountLocal extends EJBLocalObject, Account
    {
    }

    public interface AccountLocalHome extends EJBLocalHome
    {
        AccountLocal create() throws CreateException;
    }

    /**
     * This create takes a String, unlike AccountLocalHome's no-argument create, and
     * EJBDelegateTest expects a local delegate over this home to be refused with
     * InvalidSSEJBHomeException.
     */
    public interface NamedAccountLocalHome extends EJBLocalHome
    {
        AccountLocal create(String name) throws CreateException;
    }

    /**
     * Declares deposit again with RemoteException added instead of extending Account; the remote
     * delegate looks up each business method here, and a method with no counterpart here, such as
     * audit, fails.
     */
    public interface AccountRemote extends EJBObject
    {
        String deposit(Order order, int amount) throws LimitException, RemoteException;
    }

    public interface AccountHome extends EJBHome
    {
        AccountRemote create() throws CreateException, RemoteException;
    }

    /** what the beans did, in order */
    public static final List EVENTS = new ArrayList();

    public static class AccountBean implements SessionBean
    {
        public void ejbCreate() throws CreateException
        {
            EVENTS.add("create");
        }

        /**
         * The negative check runs before the limit check. Amount -1 throws an unchecked exception,
         * 101 throws LimitException, and 5 with region "22" returns "AccountBean 22 5".
         */
        public String deposit(Order order, int amount) throws LimitException
        {
            if (amount < 0)
            {
                throw new IllegalStateException("negative amount");
            }
            if (amount > 100)
            {
                throw new LimitException();
            }
            // getClass() is the runtime class, so a subclass such as Account44Bean reports its own
            // simple name.
            return getClass().getSimpleName() + " " + order.getRegion() + " " + amount;
        }

        public void ejbRemove()
        {
            EVENTS.add("remove");
        }

        public void setSessionContext(SessionContext ctx) { }
        public void ejbActivate() { }
        public void ejbPassivate() { }
    }

    public static class Account44Bean extends AccountBean
    {
    }

    /**
     * Every create fails, so a delegate over this bean's home never reaches deposit; tests use it
     * for create failures and for home caching.
     */
    public static class ClosedAccountBean extends AccountBean
    {
        public void ejbCreate() throws CreateException
        {
            throw new CreateException("closed");
        }
    }
}
