/*
 * Indexes the request's cookies by name once, at construction, and answers size, iteration and
 * value lookups from that map.
 */
package sf.jra.framework.web.servlet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class CookieList {
    
    private final Map cookiesByName;
    
    private final Map indexByName(Cookie array[]) {
        final Map map = new HashMap();
        // getCookies returns null when the request has no cookies, which leaves the map empty.
        if (array!=null) {
            for (int i=0;i<array.length;i++) {
                Cookie cookie = array[i];
                // If two cookies share a name, the later one in the array replaces the earlier, so
                // size counts distinct names.
                map.put(cookie.getName(),cookie);
            }
        }
        return map;
    }
    
    public CookieList(HttpServletRequest request) {
        cookiesByName = indexByName(request.getCookies());
    }
    
    public int size() {
        return cookiesByName.size();
    }
    
    public boolean isEmpty() {
        return cookiesByName.isEmpty();
    }
    
    public Iterator iterator() {
        // Iteration order follows the HashMap and is not the order the cookies came in.
        return cookiesByName.values().iterator();
    }
    
    private Cookie findCookie(String name) {
        return (Cookie) cookiesByName.get(name);
    }
    
    public String get(String name) {
        final Cookie cookie = findCookie(name);
        // Gives null when no cookie has that name.
        return (cookie!=null?cookie.getValue():null);
    }
    
}
