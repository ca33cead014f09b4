/*
 * Runs ApplicationInitializer against mock servlet contexts whose resource base is a class-path
 * folder for each test web app. Listeners named in the app's WEB-INF/web.listeners must start in
 * file order and be destroyed in reverse, and a web app without that file starts nothing. A
 * listener that throws, or a class that cannot be loaded, must stop the start with an Error
 * wrapping ApplicationInitializerException. Listeners A, B and C record into the static EVENTS
 * list, which setUp clears, so the order of calls can be asserted.
 */
package sf.jra.framework.web.servlet;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;

public class ApplicationInitializerTest {
	/**
	 * Static so that the listener instances, which the initializer creates itself, all record into
	 * one list.
	 */
	static final List EVENTS = new ArrayList();

	/** Records "+Name" when started, "-Name" when destroyed; throws where the context's "fail" attribute names the event. */
	public static class A implements ServletContextListener {
		public void contextInitialized(ServletContextEvent sce) { record(sce, "+"); }
		public void contextDestroyed(ServletContextEvent sce) { record(sce, "-"); }
		private void record(ServletContextEvent sce, String sign) {
			// getClass returns the subclass, so B and C record their own names, for example "+B".
			String event = sign + getClass().getSimpleName();
			EVENTS.add(event);
			// The event is recorded before the throw, so a failing event still shows up in EVENTS.
			if (event.equals(sce.getServletContext().getAttribute("fail"))) throw new IllegalStateException(event);
		}
	}
	public static class B extends A {}
	public static class C extends A {}

	private ServletContext context;
	private ApplicationInitializer initializer;

	@Before
	public void setUp() {
		EVENTS.clear();
		initializer = new ApplicationInitializer();
	}

	private ServletContextEvent event(String webapp) {
		// Each test web app is a class-path folder; "app", "none" and "missing" give different
		// web.listeners setups.
		context = new MockServletContext("classpath:web/" + webapp);
		return new ServletContextEvent(context);
	}

	/** The start fails with an Error carrying the initializer's exception. */
	private ApplicationInitializerException startFails(ServletContextEvent sce) {
		try {
			initializer.contextInitialized(sce);
		} catch (Error e) {
			// Relies on the initializer putting its exception in the Error's cause.
			return (ApplicationInitializerException) e.getCause();
		}
		// Reached only if contextInitialized returned normally.
		fail("started");
		return null;
	}

	/** The web app's WEB-INF/web.listeners, comments and blank lines skipped; destroyed in reverse. */
	@Test
	public void startsListenersInOrderAndDestroysInReverse() {
		ServletContextEvent sce = event("app");
		initializer.contextInitialized(sce);
		assertEquals(Arrays.asList(new String[] {"+A", "+B", "+C"}), EVENTS);
		// "-B" throws on destroy, yet "-A" is still expected afterwards and no exception escapes
		// contextDestroyed, so one failing listener does not stop the rest.
		context.setAttribute("fail", "-B");
		initializer.contextDestroyed(sce);
		assertEquals(Arrays.asList(new String[] {"+A", "+B", "+C", "-C", "-B", "-A"}), EVENTS);
	}

	@Test
	public void noListenersFileStartsNothing() {
		ServletContextEvent sce = event("none");
		initializer.contextInitialized(sce);
		initializer.contextDestroyed(sce);
		assertTrue(EVENTS.isEmpty());
	}

	@Test
	public void listenerThatThrowsStopsTheStart() {
		ServletContextEvent sce = event("app");
		context.setAttribute("fail", "+B");
		ApplicationInitializerException aie = startFails(sce);
		// The message names the listener class that failed, and the cause is the listener's own
		// exception.
		assertTrue(aie.getMessage(), aie.getMessage().indexOf("Failed to initialize '" + B.class.getName() + "'.") >= 0);
		assertEquals("+B", aie.getCause().getMessage());
		assertEquals(Arrays.asList(new String[] {"+A", "+B"}), EVENTS);
	}

	@Test
	public void listenerThatCannotBeLoadedStopsTheStart() {
		ApplicationInitializerException aie = startFails(event("missing"));
		assertTrue(aie.getMessage(), aie.getMessage().indexOf("Error loading class.") >= 0);
		assertTrue(aie.getCause() instanceof ClassNotFoundException);
		// "+A" shows the listener before the unloadable class had already started when loading
		// failed.
		assertEquals(Arrays.asList(new String[] {"+A"}), EVENTS);
	}
}
