/*
 * Static helpers that read the client address and set HTTP caching headers. The three
 * setExpirationHeaders overloads all call calcExpiration, which adds maxAge seconds to the current
 * time so that Expires agrees with Cache-Control max-age. They differ only in whether
 * Last-Modified is set and whether it comes from a Date or from milliseconds.
 */
package sf.jra.framework.web.servlet;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class WebUtil {
    
    private WebUtil() {}
    
    public static final String getClientAddr(HttpServletRequest request) {
        // When this header is present, its whole value is returned as sent, which can be a
        // comma-separated list of addresses; otherwise the socket's remote address is used.
        String result = request.getHeader("X-Forwarded-For");
        if (result==null) {
            result = request.getRemoteAddr();
        }
        return result;
    }
    
    public static final void setNoCacheHeaders(HttpServletResponse response) {
        response.setHeader("Pragma","no-cache");
        response.setHeader("Cache-Control","no-cache");
        response.setHeader("Expires","-1");
    }
    
    public static final void setExpirationHeaders(HttpServletResponse response, int maxAge,
            java.util.Date lastModified) {
        final Date now = new Date();
        // For example, a maxAge of 3600 at time T gives Expires of T plus one hour, matching
        // max-age=3600.
        final long expires = calcExpiration(now,maxAge);
        response.setHeader("Cache-Control",("public, max-age="+maxAge));
        response.setDateHeader("Date",now.getTime());
        // lastModified has to be non-null, because getTime is called on it directly.
        response.setDateHeader("Last-Modified",lastModified.getTime());
        response.setDateHeader("Expires",expires);
    }
    
    public static final void setExpirationHeaders(HttpServletResponse response, int maxAge,
            long lastModified) {
        final Date now = new Date();
        final long expires = calcExpiration(now,maxAge);
        response.setHeader("Cache-Control",("public, max-age="+maxAge));
        response.setDateHeader("Date",now.getTime());
        response.setDateHeader("Last-Modified",lastModified);
        response.setDateHeader("Expires",expires);
    }
    
    public static final void setExpirationHeaders(HttpServletResponse response, int maxAge) {
        final Date now = new Date();
        final long expires = calcExpiration(now,maxAge);
        response.setHeader("Cache-Control",("public, max-age="+maxAge));
        response.setDateHeader("Date",now.getTime());
        response.setDateHeader("Expires",expires);
    }
    
    /**
     * Sends 304 with the same max-age but without Date or Expires headers.
     */
    public static final void setNotModified(HttpServletResponse response,int maxAge) {
        response.setHeader("Cache-Control",("public, max-age="+maxAge));
        response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
    }
    
    private static long calcExpiration(Date fromDate, int secondsToAdd) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(fromDate);
        // A negative secondsToAdd gives a time in the past.
        cal.add(Calendar.SECOND,secondsToAdd);
        return cal.getTimeInMillis();
    }
    
}
