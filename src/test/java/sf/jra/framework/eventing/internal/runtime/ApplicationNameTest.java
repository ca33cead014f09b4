/*
 * Loads a fresh copy of ApplicationName in an isolated class loader for each case and reads its
 * EARNAME and APPNAME static fields. During loading, the context class loader sees only one test
 * folder. The cases are a folder that names the application, no folder at all (both names become
 * N/A), and a folder without app.name, where static initialization fails.
 */
package sf.jra.framework.eventing.internal.runtime;

import static org.junit.Assert.*;

import java.net.URL;
import java.net.URLClassLoader;

import org.apache.log4j.helpers.LogLog;
import org.junit.Test;

public class ApplicationNameTest {

    @Test
    public void readsTheNamesThroughTheContextClassLoader() throws Exception {
        assertArrayEquals(new String[] { "shop.ear", "Shop" }, names("/eventing/app/"));
        assertArrayEquals(new String[] { "N/A", "N/A" }, names(null));
        try {
            names("/eventing/app-noname/");
            fail();
        } catch (ExceptionInInitializerError e) {
            // The initializer's exception message must start with this code and text.
            assertTrue(e.getCause().getMessage().startsWith("S1GFF5 Application name (app.name) not set"));
        }
    }

    /** A fresh copy of ApplicationName, initialised with a context class loader that sees the folder. */
    private static String[] names(String folder) throws Exception {
        // Holds only the locations of ApplicationName and log4j's LogLog, with no parent
        // application loader, so ApplicationName's static initializer runs again on each call.
        URL[] code = { location(ApplicationName.class), location(LogLog.class) };
        URL[] data = folder == null ? new URL[0] : new URL[] { ApplicationNameTest.class.getResource(folder) };
        Thread thread = Thread.currentThread();
        ClassLoader before = thread.getContextClassLoader();
        // The context loader sees only the given folder; with no folder it finds no resources at
        // all.
        thread.setContextClassLoader(new URLClassLoader(data, null));
        try {
            // initialize=true runs the static initializer now. A failure there surfaces as
            // ExceptionInInitializerError, which the test catches.
            Class c = Class.forName(ApplicationName.class.getName(), true, new URLClassLoader(code, null));
            return new String[] { (String) c.getField("EARNAME").get(null), (String) c.getField("APPNAME").get(null) };
        } finally {
            thread.setContextClassLoader(before);
        }
    }

    /**
     * The code-source location is the class path entry, a jar or a directory, that the class came
     * from.
     */
    private static URL location(Class c) {
        return c.getProtectionDomain().getCodeSource().getLocation();
    }
}
