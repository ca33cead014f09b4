/*
 * DataSource wrapper that sends every JDBC operation straight to the wrapped source and changes
 * only toString. toString reports the target's class name followed by each listed getter's value,
 * read through WebSphereCallHelper.jdbcCall.
 */
package sf.jra.framework.servicelocator.internal;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;
import java.util.List;

import javax.sql.DataSource;

public class WebSphereDataSourceDecorator implements DataSource 
{
	private static final WebSphereCallHelper callHelper = WebSphereCallHelper.getDefault();
	private final DataSource target;
	/**
	 * Getter method names, cast to String in toString; the list is kept as given, not copied.
	 */
	private final List properties;
	
	public WebSphereDataSourceDecorator(DataSource target, List properties)
	{
		this.target = target;
		this.properties = properties;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(target.getClass().getName()).append(" {\n");
		for (int i=0; i<properties.size(); i++)
		{
			String property = (String)properties.get(i);
			try
			{
				// A getter the target does not support raises CallHelperException and is skipped,
				// so only readable properties appear. For example, getUser returning app adds a
				// tab, getUser=app and a newline.
				Object value = callHelper.jdbcCall(DataSource.class, target, property, null, null);
				sb.append("\t").append(property).append("=").append(value).append("\n");
			}
			catch (CallHelperException che)
			{
				// property not supported, ignore.
			}
		}
		sb.append("}");
		return sb.toString();
	}
	/**
	 * Everything from here on delegates unchanged, so the decorator behaves like the target apart
	 * from its string form.
	 */
	public Connection getConnection() throws SQLException 
	{
		return target.getConnection();
	}

	public Connection getConnection(String username, String password) throws SQLException 
	{
		return target.getConnection(username, password);
	}

	public int getLoginTimeout() throws SQLException 
	{
		return target.getLoginTimeout();
	}

	public PrintWriter getLogWriter() throws SQLException 
	{
		return target.getLogWriter();
	}

	public void setLoginTimeout(int seconds) throws SQLException 
	{
		target.setLoginTimeout(seconds);
	}

	public void setLogWriter(PrintWriter out) throws SQLException 
	{
		target.setLogWriter(out);
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		return target.getParentLogger();
	}

	public Object unwrap(Class iface) throws SQLException
	{
		return target.unwrap(iface);
	}

	public boolean isWrapperFor(Class iface) throws SQLException
	{
		return target.isWrapperFor(iface);
	}
}
