/*
 * Stand-in for the data source WebSphere binds in JNDI (the host is not to be had): it wraps a
 * vendor DataSource and passes every call to it. introspectSelf describes the wrapper line by
 * line; entry 23 holds the vendor data source's properties.
 */
package com.ibm.ws.rsadapter.jdbc;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class WSJdbcDataSource implements DataSource
{
    private static final int PROPERTIES_INDEX = 23;

    private final DataSource vendorDataSource;

    public WSJdbcDataSource(DataSource vendorDataSource)
    {
        this.vendorDataSource = vendorDataSource;
    }

    public String[] introspectSelf()
    {
        String[] lines = new String[PROPERTIES_INDEX + 1];
        for (int i = 0; i < PROPERTIES_INDEX; i++)
        {
            lines[i] = "";
        }
        lines[0] = getClass().getName();
        lines[1] = "vendor data source: " + vendorDataSource.getClass().getName();
        StringBuffer properties = new StringBuffer();
        try
        {
            PropertyDescriptor[] descriptors = Introspector.getBeanInfo(vendorDataSource.getClass(), Object.class).getPropertyDescriptors();
            for (int i = 0; i < descriptors.length; i++)
            {
                if (descriptors[i].getReadMethod() != null && descriptors[i].getReadMethod().getParameterTypes().length == 0)
                {
                    properties.append(properties.length() > 0 ? ", " : "").append(descriptors[i].getName())
                        .append('=').append(descriptors[i].getReadMethod().invoke(vendorDataSource));
                }
            }
        }
        catch (Exception e)
        {
            properties.append(e);
        }
        lines[PROPERTIES_INDEX] = "properties: {" + properties + "}";
        return lines;
    }

    public Connection getConnection() throws SQLException
    {
        return vendorDataSource.getConnection();
    }

    public Connection getConnection(String username, String password) throws SQLException
    {
        return vendorDataSource.getConnection(username, password);
    }

    public PrintWriter getLogWriter() throws SQLException
    {
        return vendorDataSource.getLogWriter();
    }

    public void setLogWriter(PrintWriter out) throws SQLException
    {
        vendorDataSource.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds) throws SQLException
    {
        vendorDataSource.setLoginTimeout(seconds);
    }

    public int getLoginTimeout() throws SQLException
    {
        return vendorDataSource.getLoginTimeout();
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        return vendorDataSource.getParentLogger();
    }

    /**
     * Hands out the vendor data source, as WSCallHelper needs it.
     */
    public Object unwrap(Class iface) throws SQLException
    {
        if (iface.isInstance(vendorDataSource))
        {
            return vendorDataSource;
        }
        return vendorDataSource.unwrap(iface);
    }

    public boolean isWrapperFor(Class iface) throws SQLException
    {
        return iface.isInstance(vendorDataSource) || vendorDataSource.isWrapperFor(iface);
    }
}
