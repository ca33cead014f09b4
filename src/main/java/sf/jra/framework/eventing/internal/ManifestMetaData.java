package sf.jra.framework.eventing.internal;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;

/**
 * Holds meta data about a collection of components or modules that were distributed and
 * versioned as a set.
 */
public class ManifestMetaData {

	/**
	 * A cache for the manifest meta data.
	 */
	private static final Map CACHE = new HashMap();

	/**
	 * Singleton instance indicating that no manifest was found.
	 */
	public static final ManifestMetaData NOT_FOUND = new ManifestMetaData(null, new Attributes());

	/**
	 * Retrieves the ManifestMetaData from the jar or directory that contains the specified
     * {@link Class}.
	 * @param c
	 * @return ManifestMetaData object.
	 */
	public static ManifestMetaData getForClass(final Class c) {
		final URL location = ManifestUtil.getLocation(c);
		if (location == null) {
			return NOT_FOUND;
		}
		synchronized (CACHE) {
			ManifestMetaData result = (ManifestMetaData) CACHE.get(location);
			if (result == null) {
                final Attributes attributes = ManifestUtil.getAttributes(location, c);
				result = attributes != null ? new ManifestMetaData(location, attributes) : NOT_FOUND;
				CACHE.put(location, result);
			}
			return result;
		}
	}

	/**
	 * The manifest attributes loaded for the location.
	 */
	private final Attributes attributes;

	/**
	 * The directory or jar location of the manifest.
	 */
	private final URL location;

	/**
	 * Creates a new instance for a location and attribute collection.
	 * @param location - The location that the attributes were loaded from.
	 * @param attributes - The attributes (expected from the ManifestUtil).
	 */
	private ManifestMetaData(final URL location, final Attributes attributes) {
		this.location = location;
		this.attributes = attributes;
	}

	/**
	 * Returns the attributes.
	 * @return Attributes
	 */
	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * Returns the URL of the location that the Attributes were loaded from.
	 * @return URL
	 */
	public URL getLocation() {
		return location;
	}

	/**
	 * Retrieves the name of the module.
	 * @return String The name of the module from which the class came
	 */
	public String getModuleName() {
        String moduleName = null;
        if (location != null) {
            String path = location.getPath().replace('\\','/');
            path = path.replaceAll("%20", " ");            
            //For files, the jar or folder will be the last path item without the slash
            int index = path.lastIndexOf('/');
            if (index != -1) {
                moduleName = path.substring(index + 1);
            }
            if (moduleName == null || moduleName.length() == 0) {
                moduleName = attributes.getValue(Attributes.Name.IMPLEMENTATION_TITLE);
            }
        }
        return moduleName;
    }

    /**
     * Retrieves the vendor header from the module attributes.  Uses the specification vendor and
     * implementation vendor to guarantee a value.
     * @return String The vendor component from which the class was extracted
     */
    public String getVendor() {
        String vendor = null;
        String specificationVendor = attributes.getValue(Attributes.Name.SPECIFICATION_VENDOR);
        String implementationVendor = attributes.getValue(Attributes.Name.IMPLEMENTATION_VENDOR);
        if (specificationVendor != null && implementationVendor != null) {
            if (specificationVendor.equals(implementationVendor)) {
                vendor = implementationVendor;
            } else {
                vendor = specificationVendor + " / " + implementationVendor;
            }
        } else {
            if (implementationVendor != null) {
                vendor = implementationVendor;
            } else {
                vendor = specificationVendor;
            }
        }
        return vendor;
    }

    /**
     * Retrieves the version header from the module attributes.  Uses the specification version and
     * implementation version to guarantee a value.
     * @return String The version of the component from which the class was extracted
     */
    public String getVersion() {
        String version = null;
        String implementationVersion = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
        String specificationVersion = attributes.getValue(Attributes.Name.SPECIFICATION_VERSION);
        if (specificationVersion != null && implementationVersion != null) {
            if (specificationVersion.equals(implementationVersion)) {
                version = specificationVersion;
            } else {
                version = specificationVersion + " (" + implementationVersion + ")";
            }
        } else {
            if (implementationVersion != null) {
                version = implementationVersion;
            } else {
                version = specificationVersion;
            }
        }
        return version;
    }
}
