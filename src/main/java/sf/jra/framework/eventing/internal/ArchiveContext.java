package sf.jra.framework.eventing.internal;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.helpers.LogLog;

import sf.jra.util.lang.ClassUtil;

/**
 * Encapsulates meta data about the JAR/archive containing a component of the
 * application source.  This class has been generalized to resolve
 * the needs of the logging framework with some level of transparency.
 *
 */
public class ArchiveContext {

	/**
	 * Fills only the fields for which it finds non-empty values, and reports whether its source
	 * was found.
	 */
	private interface LoadStrategy {
		boolean load(Class targetClass, ArchiveContext instance);
	}

	private static final LoadStrategy MANIFEST_LOADER = new LoadStrategy() {
		public boolean load(Class targetClass, ArchiveContext instance) {
			ManifestMetaData manifestMetaData = ManifestMetaData
					.getForClass(targetClass);

			if (ManifestMetaData.NOT_FOUND != manifestMetaData) {
				instance.setNameIf(manifestMetaData.getModuleName());
				instance.setVersionIf(manifestMetaData.getVersion());
				instance.setVendorIf(manifestMetaData.getVendor());

				LogLog.debug("Loaded manifest '"
						+ manifestMetaData.getLocation().getPath()
						+ "' for class " + targetClass.getName());
				return true;
			}
			return false;
		}
	};

	private static final LoadStrategy PROP_FILE_LOADER = new LoadStrategy() {

		private static final String COMPONENT_PROP_FILE = "EventingW0092865Component.properties";

		public boolean load(Class targetClass, ArchiveContext instance) {
			// Without package information there is no directory to start the search from.
			if (targetClass.getPackage() == null) {
				return false;
			}

			String className = targetClass.getName();
			ClassLoader classLoader = targetClass.getClassLoader();
			// Classes loaded by the bootstrap loader report a null class loader, so no property
			// file is searched for them.
			if (classLoader != null) {
				String packageName = targetClass.getPackage().getName().replace(
						'.', '/');
				InputStream stream = null;
				String fileName = null;
				int index = packageName.length();
				// Walk up the package hierarchy until a component property file is found
				while (index > 0 && stream == null) {
					// For com/acme/app this tries com/acme/app, then com/acme, then com.
					// lastIndexOf then returns -1, so the class-path root is never searched.
					packageName = packageName.substring(0, index);
					fileName = packageName + "/" + COMPONENT_PROP_FILE;
					stream = classLoader.getResourceAsStream(fileName);
					index = packageName.lastIndexOf('/');
				}
				if (stream != null) {
					try {
						Properties properties = new Properties();
						properties.load(stream);

						// The property file supplies only the name and BID. Version and vendor
						// come only from the manifest.
						instance.setNameIf(properties.getProperty("component.name"));
						instance.setBidIf(properties.getProperty("component.BID"));

						LogLog.debug("Loaded property file '" + fileName
								+ "' for class " + className);
						return true;
					} catch (IOException e) {
						// properties.load failed before any setter ran, so the fields are
						// unchanged and the method returns false.
						Throwable t = new ConfigurationException(
								"Error loading property file", e);
						LogLog.warn("Unable to load eventing property file 'eventing.properties' for class "
										+ className, t);
					} finally {
						try {
							stream.close();
						} catch (IOException e) {
							// Ignore
						}
					}
				}
			}
			return false;
		}
	};

	/**
	 * Fields start empty, and the setters ignore null or empty values, so a loader can never clear
	 * a value another loader set.
	 */
	private static final String UNDEFINED = "";

	/**
	 * Identifies whether the archive associated with the specified
	 * class has has been registered in any form.  An instance will <b>always</b>
	 * be returned in the worst case scenario.
	 * @param cl
	 */
	public static final ArchiveContext getForClass(Class cl) {

		ArchiveContext instance = new ArchiveContext();

		// Both loaders always run and their results are ignored. The manifest loader runs second,
		// so a non-empty manifest module name replaces component.name. BID comes only from the
		// property file.
		PROP_FILE_LOADER.load(cl, instance);
		MANIFEST_LOADER.load(cl, instance);

		return instance;
	}

	/**
	 * Identifies whether the archive associated with the specified
	 * stack traces has has been registered in any form.
	 * @param stackTraceElements
	 * @return the context of the first element's class, or null if the list is empty
	 * or the class cannot be loaded
	 */
	public static final ArchiveContext getForExceptionSource(List stackTraceElements) {
		ArchiveContext result;
		// An empty list gives null. Only the first element, the innermost frame, is examined.
		if (stackTraceElements.size() > 0) {
			StackTraceElement sourceElement = (StackTraceElement) stackTraceElements.get(0);
			result = getForExceptionSource(sourceElement);
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Identifies whether the archive associated with the specified
	 * stack trace element has has been registered in any form.
	 * @param sourceElement
	 * @return the context of the element's class, or null if the class cannot be loaded
	 */
	public static final ArchiveContext getForExceptionSource(StackTraceElement sourceElement) {
		ArchiveContext result;
		// A null element throws NullPointerException. Only a class that cannot be loaded gives a
		// null result.
		try {
			String sourceClassName = sourceElement.getClassName();
			Class cl = ClassUtil.loadClass(sourceClassName);
			result = getForClass(cl);
		} catch (ClassNotFoundException cnfe) {
			result = null;
		}
		return result;
	}

	/**
	 * Identifies whether the archive associated with the specified
	 * stack traces has has been registered in any form.
	 * @param stackTraceElements
	 * @return the context of the first element's class, or null if the array is empty
	 * or the class cannot be loaded
	 */
	public static final ArchiveContext getForExceptionSource(StackTraceElement[] stackTraceElements) {
		ArchiveContext result;
		if (stackTraceElements.length > 0) {
			StackTraceElement sourceElement = stackTraceElements[0];
			result = getForExceptionSource(sourceElement);
		} else {
			result = null;
		}
		return result;
	}

	private String bid = UNDEFINED;
	private String name = UNDEFINED;
	private String vendor = UNDEFINED;
	private String version = UNDEFINED;

	protected ArchiveContext() {
	}

	public String getBid() {
		return bid;
	}

	public String getName() {
		return name;
	}

	public String getVendor() {
		return vendor;
	}

	public String getVersion() {
		return version;
	}

	private boolean isNotNullAndNotEmpty(String value) {
		return value != null && value.length() != 0;
	}

	private void setBidIf(String bid) {
		if (isNotNullAndNotEmpty(bid)) {
			this.bid = bid;
		}
	}

	private void setNameIf(String archiveName) {
		if (isNotNullAndNotEmpty(archiveName)) {
			this.name = archiveName;
		}
	}

	private void setVendorIf(String archiveVendor) {
		if (isNotNullAndNotEmpty(archiveVendor)) {
			this.vendor = archiveVendor;
		}
	}

	private void setVersionIf(String archiveVersion) {
		if (isNotNullAndNotEmpty(archiveVersion)) {
			this.version = archiveVersion;
		}
	}
}
