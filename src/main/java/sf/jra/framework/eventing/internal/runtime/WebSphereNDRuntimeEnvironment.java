package sf.jra.framework.eventing.internal.runtime;

import com.ibm.websphere.runtime.ServerName;

import java.util.StringTokenizer;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import sf.jra.framework.eventing.internal.ConfigurationException;
import sf.jra.framework.eventing.internal.configuration.AbstractInitializationProcedure;
import sf.jra.framework.eventing.internal.configuration.ProductionInitializationProcedure;
import sf.jra.framework.eventing.internal.producer.EventingProducerDelegate;
import sf.jra.framework.eventing.internal.producer.IEventingProducer;

/**
 * This class is a special implementation for accessing and creating a RuntimeEnvironment that is
 * appropriate for running inside WebSphere containers.
 */
public class WebSphereNDRuntimeEnvironment extends AbstractWebSphereRuntimeEnvironment {

    // Characters used to parse variants of the server full name
    protected static final String FULL_NAME_TOKEN_SEPARATOR = "\\";
    private static final String ENV_PATH_SEPARATOR = "/";
    protected static final String LOG_DIRECTORY_JNDI = "cell/persistent/str/Eventing_v2_SFROOT";

    /**
     * The WebSphere server full name contains information about the cell, node and server. Cell,
     * node and server are used in the environment name and in the physical path to the log file.
     */
    private final String serverFullName;
    private final String cellName;
    private final String nodeName;
    private final String serverName;
    private final WebSphereUserIdentifier webSphereUserIdentifier;
    private final String environmentName;
    private final String logRoot;

    public WebSphereNDRuntimeEnvironment() {
        // WebSphere specific implementations that are based on WebSphere Network Deployment (ND)
        serverFullName = ServerName.getFullName();

        // The full name is split on single backslashes into cell, node and server, in that order;
        // for example "cellA\nodeB\server1" gives cellA, nodeB and server1. Fewer than three
        // tokens make nextElement throw NoSuchElementException and construction fails; any tokens
        // after the third are ignored.
        StringTokenizer tokenizer = new StringTokenizer(serverFullName, FULL_NAME_TOKEN_SEPARATOR);
        cellName = (String) tokenizer.nextElement();
        nodeName = (String) tokenizer.nextElement();
        serverName = (String) tokenizer.nextElement();

        // The environment name joins the three parts with "/", for example "cellA/nodeB/server1".
        StringBuffer sb = new StringBuffer();
        sb.append(cellName);
        sb.append(ENV_PATH_SEPARATOR);
        sb.append(nodeName);
        sb.append(ENV_PATH_SEPARATOR);
        sb.append(serverName);
        environmentName = sb.toString();

        // The log root is the JNDI value followed by "logs" and a file separator on each side, so
        // it always ends in a separator. A missing binding fails construction with
        // ConfigurationException.
        InitialContext ic = createInitialContext();
        logRoot = new StringBuffer(64)
                .append(lookupRequiredString(ic, LOG_DIRECTORY_JNDI))
                .append(FILE_SEPARATOR)
                .append("logs")
                .append(FILE_SEPARATOR)
                .toString();
        webSphereUserIdentifier = new WebSphereUserIdentifier();
    }

    /**
     * Get the cell name. The WebSphere cell is a logical notion used for administrative grouping.
     * 
     * @return value of cell
     */
    public String getCellName() {
        return cellName;
    }

    /**
     * Get the node name.
     * 
     * @return value of node
     */
    public String getNodeName() {
        return nodeName;
    }

    /**
     * Get the server name.
     * 
     * @return server name portion of the server full name
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * This implementation is specific to WebSphere application servers to guarantee the uniqueness
     * of the name. The WebSphere server full name is assumed to 'be the server'
     * 
     * @return the WebSphere server full name
     */
    protected String getWebSphereServerFullName() {
        return serverFullName;
    }

    /**
     * The failure is printed to System.err as well as thrown as an unchecked
     * ConfigurationException.
     */
    protected InitialContext createInitialContext() {
        try {
            return new InitialContext();
        } catch (NamingException ne) {
            String msg = "Unable to create default InitialContext in a WebSphere environment.";
            System.err.println(msg);
            throw new ConfigurationException(msg, ne);
        }
    }

    /**
     * A bound value that is not a String fails the cast with ClassCastException, which is not
     * wrapped; only NamingException is reported and rethrown as ConfigurationException.
     */
    protected String lookupRequiredString(InitialContext ic, String jndiName) {
        try {
            return (String) ic.lookup(jndiName);
        } catch (NamingException ne) {
            StringBuffer msg = new StringBuffer(128);
            msg.append("Naming not configured properly for Eventing, unable to lookup ");
            msg.append(jndiName);
            msg.append(".");
            System.err.println(msg + "  " + ne.toString());
            throw new ConfigurationException(msg.toString(), ne);
        }
    }

    /*
     * (non-Javadoc)
     * @see sf.jra.framework.eventing.internal.runtime.RuntimeEnvironment#getEnvironmentName()
     */
    public String getEnvironmentName() {
        return environmentName;
    }

    /**
     * The log file name is used twice, once as a directory and once inside the file name. With log
     * root "/r/logs/", name "audit" and application "app" this gives
     * "/r/logs/audit/cellA.nodeB.server1.app.audit.log".
     */
    public String getLogFilePath(String logFileName) {
        StringBuffer sb = new StringBuffer(logRoot);
        sb.append(logFileName);
        sb.append(RuntimeEnvironment.FILE_SEPARATOR);
        sb.append(cellName).append(".").append(nodeName).append(".").append(serverName);
        sb.append(".").append(getApplicationName());
        sb.append(".").append(logFileName).append(".log");
        return sb.toString();
    }

    public UserIdentifier getUserIdentifier() {
        return webSphereUserIdentifier;
    }

    /**
     * A WebSphere production specific producer.
     */
    public IEventingProducer createEventingProducer() {
        return EventingProducerDelegate.newInstance();
    }

    public AbstractInitializationProcedure createInitializationProcedure() {
        return new ProductionInitializationProcedure();
    }

}
