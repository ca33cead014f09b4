/*
 * Servlet filter that brackets each request with per-thread diagnostic state: it starts a new
 * request in the thread-bound diagnostic, records the URI, query string and HTTP method, runs the
 * rest of the chain, then clears that state. Servlet exceptions are logged and rethrown wrapped;
 * other exceptions pass through untouched, but the state is still cleared.
 */
package sf.jra.framework.eventing.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import sf.jra.framework.eventing.Log;
import sf.jra.framework.eventing.LogFactory;
import sf.jra.framework.eventing.exceptions.UnexpectedApplicationException;
import sf.jra.framework.eventing.internal.ThreadBoundDiagnostic;

/**
 * The LoggingFilter class resets the ThreadBoundDiagnostic variables.
 *
 */
public class LoggingFilter implements Filter  {
	private static final Log LOGGER = LogFactory
			.getLog(LoggingFilter.class);

	public void init(FilterConfig config) throws ServletException {
		// Do nothing
	}

	public void destroy() {
		// Do nothing
	}

	public void doFilter(ServletRequest req, ServletResponse resp,
			FilterChain chain) throws ServletException, IOException {
		// The cast assumes an HTTP request; it happens before any diagnostic state is set.
		HttpServletRequest request = (HttpServletRequest) req;
		ThreadBoundDiagnostic tbd = ThreadBoundDiagnostic
				.getInstance();
		try {
			tbd.newRequest();
			tbd.setRequestURL(request.getRequestURI());
			tbd.setQueryString(request.getQueryString());
			tbd.setHttpMethod(request.getMethod());
			chain.doFilter(req, resp);
		} catch (ServletException se) {
			Throwable cause = se.getRootCause();

			// Seems unlikely but just in case...
			if (cause == null) {
				cause = se;
			}
			// Built without a calling class, so this constructor sets no message code.
			UnexpectedApplicationException uae = new UnexpectedApplicationException(
					"Unexpected servlet exception occurred.", cause);
			LOGGER.error("Unexpected exception caught at web container boundary.", uae);
			
			/* Re-throw the servlet exception after wrapping our
			 * exception.
			 */
			throw new ServletException(uae);
		} finally {
			// Runs on success and on every exception, so a thread that serves another request does
			// not start with this one's values.
			tbd.clear();
		}
	}
}
