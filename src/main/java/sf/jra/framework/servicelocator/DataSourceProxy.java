/*
 * Wraps a JDBC DataSource and forwards every DataSource and Wrapper method to it. The one
 * exception is toString, which returns a description string captured once at construction. When
 * the wrapped object is a WSJdbcDataSource, that string is one entry of its introspectSelf output.
 * For any other DataSource it is "Not Available".
 */
package sf.jra.framework.servicelocator;

import com.ibm.ws.rsadapter.jdbc.WSJdbcDataSource;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * proxy for the DataSource object
 * 
 *  
 */
public class DataSourceProxy implements DataSource {

    /**
     * Zero-based position in the introspectSelf array used as the description, so the array needs
     * at least 24 entries or the constructor throws ArrayIndexOutOfBoundsException.
     */
    private static final int DATASOURCE_PROPERTIES_INDEX = 23;
    private DataSource target;

    /**
     * Computed once, so later changes to the wrapped data source never show in toString.
     */
    private String dsPropString;

    public DataSourceProxy(DataSource ds) {
        super();

        target = ds;
        // Must run after target is assigned, because getDataSourceParameters inspects target.
        dsPropString = getDataSourceParameters();

    }

    public Connection getConnection() throws SQLException {

        return target.getConnection();

    }

    public Connection getConnection(String username, String password)
        throws SQLException {

        return target.getConnection(username, password);

    }

    public PrintWriter getLogWriter() throws SQLException {

        return target.getLogWriter();

    }

    public void setLogWriter(PrintWriter out) throws SQLException {

        target.setLogWriter(out);

    }

    public void setLoginTimeout(int seconds) throws SQLException {

        target.setLoginTimeout(seconds);

    }

    public int getLoginTimeout() throws SQLException {

		return target.getLoginTimeout();

    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {

        return target.getParentLogger();

    }

    public Object unwrap(Class iface) throws SQLException {

        // Delegates directly, so a lookup for an interface the proxy itself implements is answered
        // by the wrapped object rather than by this proxy.
        return target.unwrap(iface);

    }

    public boolean isWrapperFor(Class iface) throws SQLException {

        return target.isWrapperFor(iface);

    }
   
    public String toString() {
        return dsPropString;
    }

    private String getDataSourceParameters() {

        String serverParamString = null;

        if (serverParamString != null) {
            return serverParamString;
        }

        WSJdbcDataSource wsds = null;
 
        String[] dsParams = null;

        String serverParams = "Not Available";

        // Only this type is introspected, and any other implementation leaves the default text in
        // place.
        if (target instanceof WSJdbcDataSource) {

            wsds = (WSJdbcDataSource) target;
        
            dsParams = wsds.introspectSelf();
            serverParams = dsParams[DATASOURCE_PROPERTIES_INDEX];

            serverParamString = parseDataSourceProperties(serverParams);
        }

        // Returns the selected array entry as it was read, with no reformatting.
        return serverParams;

    }

    private String parseDataSourceProperties(String propStr) {

        StringBuffer buffer = new StringBuffer(propStr);

        return buffer.toString();

    }    
    
}
