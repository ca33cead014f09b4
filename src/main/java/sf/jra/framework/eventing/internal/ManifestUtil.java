package sf.jra.framework.eventing.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.apache.log4j.helpers.LogLog;

import sf.jra.util.io.IOUtil;

/**
 * Manifest handling utilities.
 */
public class ManifestUtil {

	private ManifestUtil() {
	}

	/**
	 * Returns the location of the specified class.  Returns null if the location of the class
	 * cannot be determined.
	 * @param c - The class whose location should be found.
	 * @return URL - The location or null if the location cannot be determined.
	 */
	public static final URL getLocation(final Class c) {
		final ProtectionDomain pd = c.getProtectionDomain();
		URL location = null;
		if (pd != null) {
			final CodeSource cs = pd.getCodeSource();
			if (cs != null) {
				location = cs.getLocation();
			}
		}
		return location;
	}

	/**
	 * Retrieves the attributes for the specified class.  The attributes are retrieved from the jar
	 * that the class is found within.  Returns null if the attributes cannot be obtained.
	 * @param location - The URL location obtained from the specified class.
	 * @param clazz - The class whose attributes should be retrieved.
	 * @return Attributes - Null if the class's attributes cannot be retrieved.
	 */
	public static final Attributes getAttributes(final URL location, final Class clazz) {
		Attributes attrs = null;
		final Manifest manifest = getManifest(location);
		if (manifest != null) {
			// Get the attributes for the package containing the class.
			if (clazz.getPackage() != null) {
				final String entryKey = clazz.getPackage().getName().replace('.', '/') + '/';
				attrs = manifest.getAttributes(entryKey);
			}
			// When package specific attributes can't be found try to get the main attributes.
			if (attrs == null) {
				attrs = manifest.getMainAttributes();
			}
		}
		return attrs;
	}

	private static final File convertToFile(final URL location) {
		File result = null;
		if (location != null && "file".equals(location.getProtocol())) {
			String path = location.getPath();
			// A literal '+' stays as it is; every %xx escape is decoded as UTF-8.
			path = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
			
			if(path.indexOf("/WEB-INF/classes") != -1){
				path = path.replaceFirst("/WEB-INF/classes", "");
			}
			
			LogLog.debug("Attempting to read manifest at PATH: " + path);
			result = new File(path);
		}
		return result;
	}
	
	/**
	 * Retrieves the Manifest from the specified location.  If the location points to a directory, then return
	 * the Manifest.MF file within that directory.  Otherwise, if the URL points to a jar file get the manifest
	 * from a jar URL.
	 * @param location - The parent jar or directory to load the Manifest from.
	 * @return Manifest - Null if the manifest cannot be obtained.
	 */
	public static final Manifest getManifest(final URL location) {
		Manifest manifest = null;
		File file;
		file = convertToFile(location);
		if (file != null && file.exists()) {
			if(file.isFile()){
				manifest = loadManifestFromJar(location);
			} else {
				manifest = loadManifestFromFileSystem(file);
			}
		}
		return manifest;
	}

	/**
	 * Loads the manifest from the specified source root on the file system.
	 * @param sourceRoot - The directory containing the META-INF directory.
	 * @return the loaded manifest or null if it doesn't exist.
	 */
	private static Manifest loadManifestFromFileSystem(final File sourceRoot) {
		final File manifestFile = new File(sourceRoot, ManifestResolver.MANIFEST_MF);
		Manifest result = null;
		if (manifestFile.exists()) {
			InputStream stream = null;
			try {
				stream = new FileInputStream(manifestFile);
				result = new Manifest(stream);
			} catch (final IOException ioe) {
				LogLog.warn("ManifestUtil: Unable to load manifest from " + manifestFile, ioe);
			} finally {
				if (stream != null) IOUtil.close(stream);
			}
		}
		return result;
	}
	
	
	private static Manifest loadManifestFromJar(final URL jarURL){
		Manifest returnVal = null;
		JarURLConnection connection;
		URL location;
		try {
			location = new URL("jar:" + jarURL.toExternalForm() + "!/");
			connection = (JarURLConnection)location.openConnection();
			returnVal = connection.getManifest();
		}catch(final MalformedURLException mue){
			LogLog.error("ManifestUtil: Unable to load manifest from " + jarURL, mue);
			returnVal = null;
		}catch(final IOException ioe){
			LogLog.warn("ManifestUtil: Unable to load manifest from " + jarURL, ioe);
			returnVal = null;
		}
		return returnVal;
	}
}
