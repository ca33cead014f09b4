/*
 * Reads ServletContextListener class names from /WEB-INF/web.listeners and creates each one with
 * the thread's context class loader. It then passes the container's start and stop events on to
 * them. contextInitialized has to run first, because it creates the logger that every other method
 * here writes to. A listener joins the list only after its own start-up succeeds, and shutdown
 * walks that list in reverse. A start-up failure is logged and rethrown as an Error, which stops
 * the application; a shutdown failure is logged and the loop goes on.
 */
package sf.jra.framework.web.servlet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;

/**This class is a ServletContextListener that also manages other
 * ServletContextListeners.
 */
public final class ApplicationInitializer implements ServletContextListener {
	private static final String COMMENT_PREFIX = "#";
	private static final String FILE_WEB_LISTENERS = "/WEB-INF/web.listeners";
	/**
	 * Listeners in start-up order; holds only those whose contextInitialized returned normally.
	 */
	private final List listeners = new ArrayList();
	/**
	 * Assigned in contextInitialized; contextDestroyed and the helpers log through it without
	 * setting it.
	 */
	private Log logger;

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent)
	 */
	public void contextDestroyed(ServletContextEvent sce) {
		final String methodName = "contextDestroyed";
		logger.enter(methodName);
		destroyListeners(sce);
		logger.exit(methodName);
	}

	private void initializeLogger() {
		try {
			logger = LogFactory.getLog(this.getClass());
		} catch (RuntimeException e) {
			System.err.println("Failed initializing logger.  Application not started.");
			e.printStackTrace();
			// Without a logger nothing later could be reported, so start-up is stopped at once
			// with an Error.
			throw new Error(e);
		}
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
	 */
	public void contextInitialized(ServletContextEvent sce) {
		// Has to come before the try block because each catch handler logs through the logger.
		initializeLogger();
		try {
			final String methodName = "contextInitialized";
			logger.enter(methodName);
			initializeListeners(sce);
			logger.exit(methodName);
		} catch (ApplicationInitializerException aie) {
			logger.error("Application servlet context listener failed to initialize.",aie);
			// Failures already wrapped by the helpers are logged once and rethrown as an Error, so
			// the container sees start-up fail.
			throw new Error(aie);
		} catch (RuntimeException rte) {
			final String message = "Unexpected RuntimeException occurred during initialization.";
			// Other runtime exceptions are wrapped first so the log entry carries the same
			// exception type as the other handlers.
			final ApplicationInitializerException aie = new ApplicationInitializerException(message,rte);
			logger.error("Application servlet context listener failed to initialize.",aie);
			throw new Error(aie);
		} catch (Error error) {
			final String message = "Unexpected java.lang.Error occurred during initialization.";
			final ApplicationInitializerException aie = new ApplicationInitializerException(message,error);
			logger.error("Application servlet context listener failed to initialize.",aie);
			// The original Error is rethrown unchanged; the wrapper exists only for the log entry.
			throw error;
		}
	}

	/**Destroys the managed listeners in reverse order of initialization.*/
	private void destroyListeners(ServletContextEvent sce) {
		// Counts down to index 0, so listeners started as A, B, C are destroyed as C, B, A; an
		// empty list skips the loop.
		for (int index=listeners.size()-1;index>-1;index--) {
			ServletContextListener listener = (ServletContextListener) listeners.get(index);
			try {
				listener.contextDestroyed(sce);
			} catch (RuntimeException rte) {
				final String message = "Unexpected runtime exception occurred during destruction.";
				final ApplicationInitializerException aie = new ApplicationInitializerException(message,rte);
				// Logged and swallowed so that one failing listener does not keep earlier-started
				// listeners from being destroyed.
				logger.error(aie);
			}
		}
	}

	private List getListenerNames(ServletContextEvent sce) {
		final List results = new ArrayList();
		// A missing file gives a null stream, which leaves the list empty so no extra listeners
		// are started.
		final InputStream stream = sce.getServletContext().getResourceAsStream(FILE_WEB_LISTENERS);
		if (stream!=null) {
			try {
				InputStreamReader reader = new InputStreamReader(stream);
				BufferedReader readerIn = new BufferedReader(reader);
				String line = null;
				while ((line=readerIn.readLine())!=null) {
					// Each non-empty line that does not start with "#" is used whole, spaces
					// included, as a class name; an indented "#" line is not treated as a comment.
					if (line.length()>0 && !line.startsWith(COMMENT_PREFIX)) {
						results.add(line);
					}
				}
			} catch (IOException ioe) {
				final String message = "Unable to load contents of \""+FILE_WEB_LISTENERS+"\".";
				throw new ApplicationInitializerException(message,ioe);
			} finally {
				try {
					// A failure to close is ignored so it cannot hide the names already read or
					// the IOException being thrown.
					stream.close();
				} catch (IOException e) {}
			}
		}
		if (logger.isDebugEnabled()) {
			final String message = (stream==null?"The \""+FILE_WEB_LISTENERS+"\" was not found.  No additional ServletContextListeners were indentified.":"Loaded contents of \""+FILE_WEB_LISTENERS+"\".");
			logger.debug(message);
		}
		return results;
	}

	private void initializeListeners(ServletContextEvent sce) {
		final List classNames = getListenerNames(sce);
		// The context class loader lets classes packaged in the web application be found.
		final ClassLoader loader = Thread.currentThread().getContextClassLoader();
		for (int index=0;index<classNames.size();index++) {
			String clazzName = (String)classNames.get(index);
			ServletContextListener listener = null;
			try {
				Class clazz = loader.loadClass(clazzName);
				// Needs a public no-argument constructor; a load, instantiation or cast failure
				// stops the loop, and listeners started earlier stay in the list.
				listener = (ServletContextListener) clazz.newInstance();
			} catch (Exception e) {
				throw new ApplicationInitializerException("Error loading class.",e);
			}
			try {
				listener.contextInitialized(sce);
			} catch (RuntimeException rte) {
				final String message = new StringBuffer().append("Failed to initialize '").append(clazzName).append("'.").toString();
				throw new ApplicationInitializerException(message,rte);
			}
			// A listener is added only after it has started, so one whose start-up threw is never
			// sent contextDestroyed.
			listeners.add(listener);
		}
	}
	 
}
