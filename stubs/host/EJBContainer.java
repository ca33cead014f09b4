/*
 * Stand-in for the EJB 2 container of the application server (the host is not to be had). It
 * plays the container's part for stateless session beans: a home's create makes a bean instance
 * and calls setSessionContext and ejbCreate (ejbCreate<Suffix> for create<Suffix>), the EJB
 * object forwards business methods to the bean and remove calls ejbRemove. Checked exceptions of
 * the bean reach the client unchanged; runtime failures become an EJBException for a local client
 * and a RemoteException for a remote one. The session context answers getEJBObject only for a
 * remote client and getMessageContext only for a SOAP client, as the container does.
 */
package host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.xml.rpc.handler.MessageContext;

public class EJBContainer
{
    private static final int LOCAL = 0;
    private static final int REMOTE = 1;
    private static final int SOAP = 2;

    /**
     * @return the local home of the bean; create returns the local interface that the home's
     *         create method declares
     */
    public static EJBLocalHome createLocalHome(Class homeInterface, Class beanClass)
    {
        return (EJBLocalHome) newProxy(homeInterface, new Home(beanClass, LOCAL));
    }

    /**
     * @return the remote home of the bean; create returns the remote interface that the home's
     *         create method declares
     */
    public static EJBHome createRemoteHome(Class homeInterface, Class beanClass)
    {
        return (EJBHome) newProxy(homeInterface, new Home(beanClass, REMOTE));
    }

    /**
     * The bean as a web service endpoint: each call of the endpoint interface runs on a new bean
     * whose session context has the message context of the SOAP request.
     */
    public static Object createSOAPEndpoint(final Class endpointInterface, final Class beanClass, final MessageContext messageContext)
    {
        return newProxy(endpointInterface, new InvocationHandler()
        {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
            {
                Instance instance = new Instance(beanClass, SOAP, null);
                instance.context.messageContext = messageContext;
                instance.create("create", new Class[0], null);
                try
                {
                    return instance.invokeBean(method.getName(), method.getParameterTypes(), args);
                }
                finally
                {
                    instance.bean.ejbRemove();
                }
            }
        });
    }

    private static Object newProxy(Class iface, InvocationHandler handler)
    {
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class[] { iface }, handler);
    }

    private static class Home implements InvocationHandler
    {
        private final Class beanClass;
        private final int client;

        Home(Class beanClass, int client)
        {
            this.beanClass = beanClass;
            this.client = client;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if (method.getDeclaringClass() == Object.class)
            {
                return method.invoke(this, args);
            }
            if (!method.getName().startsWith("create"))
            {
                throw new UnsupportedOperationException(method.getName() + " is not offered by this container");
            }
            Instance instance = new Instance(beanClass, client, proxy);
            instance.ejbObject = newProxy(method.getReturnType(), instance);
            instance.create(method.getName(), method.getParameterTypes(), args);
            return instance.ejbObject;
        }

        public String toString()
        {
            return "Home[" + beanClass.getName() + "]";
        }
    }

    private static class Instance implements InvocationHandler
    {
        private final SessionBean bean;
        private final int client;
        private final Object home;
        private final Context context = new Context();
        private Object ejbObject;

        Instance(Class beanClass, int client, Object home) throws Exception
        {
            this.bean = (SessionBean) beanClass.getDeclaredConstructor().newInstance();
            this.client = client;
            this.home = home;
            context.instance = this;
        }

        void create(String createName, Class[] types, Object[] args) throws Throwable
        {
            bean.setSessionContext((SessionContext) newProxy(SessionContext.class, context));
            invokeBean("ejbC" + createName.substring(1), types, args);
        }

        Object invokeBean(String name, Class[] types, Object[] args) throws Throwable
        {
            try
            {
                return bean.getClass().getMethod(name, types).invoke(bean, args);
            }
            catch (InvocationTargetException e)
            {
                Throwable t = e.getTargetException();
                if (client == SOAP || (t instanceof Exception && !(t instanceof RuntimeException)))
                {
                    throw t;
                }
                if (client == REMOTE)
                {
                    throw new RemoteException("Bean " + bean.getClass().getName() + " failed: " + t, t);
                }
                throw t instanceof Exception ? new EJBException((Exception) t) : new EJBException(t.toString());
            }
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            if (method.getDeclaringClass() == Object.class)
            {
                return method.getName().equals("equals") ? Boolean.valueOf(proxy == args[0]) : method.invoke(this, args);
            }
            if (method.getDeclaringClass() == EJBObject.class || method.getDeclaringClass() == EJBLocalObject.class)
            {
                if (method.getName().equals("remove"))
                {
                    bean.ejbRemove();
                    return null;
                }
                if (method.getName().equals("isIdentical"))
                {
                    return Boolean.valueOf(proxy == args[0]);
                }
                if (method.getName().startsWith("getEJB"))
                {
                    return home;
                }
                throw new UnsupportedOperationException(method.getName() + " is not offered by this container");
            }
            return invokeBean(method.getName(), method.getParameterTypes(), args);
        }

        public String toString()
        {
            return "EJBObject[" + bean.getClass().getName() + "]";
        }
    }

    /**
     * The bean's SessionContext; what it does not answer throws IllegalStateException.
     */
    private static class Context implements InvocationHandler
    {
        private Instance instance;
        private MessageContext messageContext;

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
        {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class)
            {
                return name.equals("equals") ? Boolean.valueOf(proxy == args[0]) : method.invoke(this, args);
            }
            if (name.equals("getEJBObject") && instance.client == REMOTE
                || name.equals("getEJBLocalObject") && instance.client == LOCAL)
            {
                return instance.ejbObject;
            }
            if (name.equals("getEJBHome") && instance.client == REMOTE
                || name.equals("getEJBLocalHome") && instance.client == LOCAL)
            {
                return instance.home;
            }
            if (name.equals("getMessageContext") && instance.client == SOAP)
            {
                return messageContext;
            }
            throw new IllegalStateException(name + " is not available to this bean");
        }

        public String toString()
        {
            return "SessionContext[" + instance + "]";
        }
    }
}
