package sf.jra.framework.appconfig;

import java.net.URL;

import sf.jra.util.resource.Resource;

/**

  Holds information about a Resource, originating from the
  classloader of an initiating class.

  See Class.getResource().

  The provided resource is assumed to be a properties file.

*/

public class ClassResource implements Resource
{
    final private Class cl;
    final private String path;


    /**
     * Strips the package, so "a.b.Foo" gives "Foo". A class in the default package has no dot and
     * keeps its full name.
     */
    protected final static String getShortName(Class cl){
	String n = cl.getName();
	int i = n.lastIndexOf('.');
	if (i > 0){
	    n = n.substring(i + 1);
	}
	return n;
    }

    public ClassResource(Class cl){
	// Defaults to Foo.properties beside the class. Class.getResource resolves a path without a
	// leading slash against the class's package.
	this(cl, getShortName(cl) + ".properties");
    }


    public ClassResource(Class cl, String path)
    {
	this.cl = cl;
	this.path = path;
    }

    public URL asURL()
    {
        // Looked up on every call. Nothing is cached, unlike the BaseResource subclasses.
        URL url = cl.getResource(path);

        if(url == null)
            throw new ApplicationConfigurationResourceException("Resource not available: " 
                                                          + getResourceDescription(), 
                                                          this.getClass());
        return url;
    }

    public String getResourceDescription()
    {
        return "ClassResource[cl=" + cl.getName() + ", path=" + path + "]";
    }


    /**
     * the class to be used for anchoring the resource.
     **/
    public Class getResourceClass()
    {
	return cl;
    }

    /**
     * the path used to locate the resource
     **/
    public String getPath()
    {
	return path;
    }
}
