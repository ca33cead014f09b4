package sf.jra.framework.web.servlet;

import static org.junit.Assert.*;

import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class WebUtilTest {

	/** Cookies by name, the client address and the caching headers. */
	@Test
	public void cookiesClientAddressAndHeaders() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// A request with no cookies set still gives an empty CookieList rather than failing.
		assertTrue(new CookieList(request).isEmpty());
		request.setCookies(new Cookie[] {new Cookie("user", "u1"), new Cookie("lang", "en")});
		CookieList cookies = new CookieList(request);
		assertEquals(2, cookies.size());
		assertEquals("u1", cookies.get("user"));
		assertEquals("en", cookies.get("lang"));
		// A name that is not among the cookies gives null.
		assertNull(cookies.get("none"));

		request.setRemoteAddr("10.0.0.1");
		assertEquals("10.0.0.1", WebUtil.getClientAddr(request));
		// Once X-Forwarded-For is present, its value wins over the remote address set above.
		request.addHeader("X-Forwarded-For", "192.168.1.7");
		assertEquals("192.168.1.7", WebUtil.getClientAddr(request));

		MockHttpServletResponse response = new MockHttpServletResponse();
		WebUtil.setNoCacheHeaders(response);
		assertEquals("no-cache", response.getHeader("Pragma"));
		assertEquals("no-cache", response.getHeader("Cache-Control"));
		assertEquals("-1", response.getHeader("Expires"));

		// A fresh response, so the Cache-Control checked next comes from setNotModified alone and
		// not from the no-cache value set above.
		response = new MockHttpServletResponse();
		WebUtil.setNotModified(response, 60);
		assertEquals(HttpServletResponse.SC_NOT_MODIFIED, response.getStatus());
		assertEquals("public, max-age=60", response.getHeader("Cache-Control"));
	}

	@Test
	public void expirationHeadersExpireMaxAgeAfterNow() {
		// A fixed past instant in milliseconds, so Last-Modified can be matched exactly while Date
		// follows the clock.
		long lastModified = 1000000000000L;
		// Form 0 passes a Date, form 1 passes the same instant as a long, and form 2 passes no
		// last-modified value; all three must give the same caching headers.
		for (int form = 0; form < 3; form++) {
			MockHttpServletResponse response = new MockHttpServletResponse();
			long before = System.currentTimeMillis();
			if (form == 0) WebUtil.setExpirationHeaders(response, 300, new Date(lastModified));
			if (form == 1) WebUtil.setExpirationHeaders(response, 300, lastModified);
			if (form == 2) WebUtil.setExpirationHeaders(response, 300);
			long after = System.currentTimeMillis();
			assertEquals("public, max-age=300", response.getHeader("Cache-Control"));
			// The mock returns these date headers as Long values, hence the cast; Date must lie
			// between the clock readings taken just before and after the call.
			long date = ((Long) response.getHeader("Date")).longValue();
			assertTrue(before <= date && date <= after);
			// Expires is Date plus max-age in milliseconds: 300 s gives date + 300000.
			assertEquals(Long.valueOf(date + 300000L), response.getHeader("Expires"));
			// Only the two-argument form leaves Last-Modified unset.
			assertEquals(form == 2 ? null : Long.valueOf(lastModified), response.getHeader("Last-Modified"));
		}
	}
}
