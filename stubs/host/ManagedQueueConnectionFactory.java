/*
 * Stand-in for the application server's managed JMS queue connection factory (the host is not to
 * be had), around a JMS provider's factory (e.g. ActiveMQ's). Inside the container a component's
 * sessions take part in the work the container completes: createSession's arguments are ignored
 * and the component never commits. So the sessions handed out here are non-transacted with
 * automatic acknowledgement, whatever the arguments, and a send is delivered as the container's
 * completion would deliver it. All else passes to the provider's connection.
 */
package host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.jms.Connection;
import javax.jms.JMSContext;
import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;

public class ManagedQueueConnectionFactory implements QueueConnectionFactory
{
    private final QueueConnectionFactory provider;

    public ManagedQueueConnectionFactory(QueueConnectionFactory provider)
    {
        this.provider = provider;
    }

    public QueueConnection createQueueConnection() throws JMSException
    {
        return manage(provider.createQueueConnection());
    }

    public QueueConnection createQueueConnection(String userName, String password) throws JMSException
    {
        return manage(provider.createQueueConnection(userName, password));
    }

    public Connection createConnection() throws JMSException
    {
        return createQueueConnection();
    }

    public Connection createConnection(String userName, String password) throws JMSException
    {
        return createQueueConnection(userName, password);
    }

    public JMSContext createContext()
    {
        return provider.createContext();
    }

    public JMSContext createContext(String userName, String password)
    {
        return provider.createContext(userName, password);
    }

    public JMSContext createContext(String userName, String password, int sessionMode)
    {
        return provider.createContext(userName, password);
    }

    public JMSContext createContext(int sessionMode)
    {
        return provider.createContext();
    }

    private static QueueConnection manage(final QueueConnection connection)
    {
        return (QueueConnection) Proxy.newProxyInstance(QueueConnection.class.getClassLoader(), new Class[] { QueueConnection.class }, new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                if (method.getName().equals("createQueueSession"))
                {
                    return connection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
                }
                if (method.getName().equals("createSession"))
                {
                    return connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                }
                try
                {
                    return method.invoke(connection, args);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getTargetException();
                }
            }
        });
    }
}
