package sf.jra.framework.eventing.internal;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.helpers.LogLog;

/**
 * This class provides the ability to return the Manifests encountered in the application, separating those of
 * the WAR from those of the enclosing EAR by comparing the context class loader with its parents.
 * 
 */
public class ManifestResolver {

    /**
     * This is the standard manifest (JAR and WAR) resource name
     */
    public static final String MANIFEST_MF = "META-INF/MANIFEST.MF";
    public static final String WEB_XML = "WEB-INF/web.xml";
    public static final String APPLICATION_XML = "META-INF/application.xml";
    public static final String EJB_XML="META-INF/ejb-jar.xml";
    
    private Set warManifests=null;
    private Set earManifests=null;
    private URL earDeploymentDesc=null;

    /**
     * Returns all utilized EAR module manifests.  This is essentially the set of manifests found during the
     * search.
     * @return {@link Set} A set of {@link URL}s from which the manifests are resolved
     */
    public Set getEarManifests() {
        findEarAndWarManifests();
        return earManifests;
    }

    /**
     * Returns the manifest used by any WAR package.  This essentially the extracted difference betwen the WAR
     * classloader and the EAR classloader
     * @return {@link Set} A set of {@link URL}s from which the manifests are resolved
     */
    public Set getWarManifests() {
        findEarAndWarManifests();
        return warManifests;
    }

    /**
     * Finds the ejb-jar.xml and web.xml resources visible to the context class loader.
     * @return {@link Set} of Deployment descriptors to be checked
     */
    private Set findDeploymentDescriptors(){
        ClassLoader tccl=Thread.currentThread().getContextClassLoader();
        Set results=new HashSet();
        
        results.addAll(findResources(tccl,EJB_XML));
        results.addAll(findResources(tccl,WEB_XML));
        return results;
    }
    /**
     * Splits the manifests into WAR and EAR manifests.  This is assuming that the WEB-INF/web.xml resource is
     * the differentiating element for a WAR file, and uses the difference between the
     * {@link Thread#getContextClassLoader() context classloader} and its parents.
     */
    private void findEarAndWarManifests(){
        if(earManifests!=null || warManifests!=null){
            return;
        }//end if
        ClassLoader tccl=Thread.currentThread().getContextClassLoader();
        Set webAppManifests=findResources(tccl,MANIFEST_MF);
        ClassLoader tcclParent=tccl.getParent();
        Set parentManifests=findResources(tcclParent,MANIFEST_MF);
        
        webAppManifests.removeAll(parentManifests);
        
        ClassLoader tcclGrandParent=tcclParent.getParent();
        if(tccl.getResource(WEB_XML)!=null && tcclGrandParent!=null){
            //WAR: the parent class loader holds the EAR manifests
            Set grandParentManifests=findResources(tcclGrandParent,MANIFEST_MF);
            parentManifests.removeAll(grandParentManifests);
            warManifests=Collections.unmodifiableSet(webAppManifests);
            earManifests=Collections.unmodifiableSet(parentManifests);
        }//end if
        else{
            //No WAR: the context class loader holds the EAR manifests
            warManifests=Collections.EMPTY_SET;
            earManifests=Collections.unmodifiableSet(webAppManifests);
        }//end else
    }
    
    /**
     * Uses the specified {@link ClassLoader} to find the set of resources named.  This method handles
     * the exception and logging that comes with the lookup
     * @param cl - The {@link ClassLoader} to search
     * @param resourceName - The {@link String} resource name to lookup
     * @return {@link Set} Returns the set of discovered resources if any are loaded
     */
    private Set findResources(ClassLoader cl,String resourceName){
        Set resources=new HashSet();
        try{
            Enumeration e=cl.getResources(resourceName);
            while(e.hasMoreElements()){
                resources.add(e.nextElement());
            }//end while
        }catch (IOException ioe) {
            LogLog.warn("Failed obtaining \"" + resourceName + "\" resources from the class loader." , ioe);
        }//end catch
        return resources;
    }
    /**
     * Locates the META-INF/application.xml packaged in the EAR, first from the paths of the deployment
     * descriptors and then from the EAR manifests.  If none is found, the location stays null.
     */
    private void locateEarDeploymentDesc(){
        
        if(earDeploymentDesc==null){
            Pattern extFilter=Pattern.compile("file:(.+?/*\\.ear)/.*",Pattern.CASE_INSENSITIVE);
            earDeploymentDesc=searchForApplicationXmlUsing(findDeploymentDescriptors(), extFilter);
        }//end if
        
        if(earDeploymentDesc==null){
            Pattern libFilter=Pattern.compile("file:(.+?)/lib/.*");
            earDeploymentDesc=searchForApplicationXmlUsing(getEarManifests(), libFilter);
        }//end if
        
        
        
    }
    
    /**
     * Searches through the specified collection of {@link URL}s to determine if these patterns
     * locate the META-INF/application.xml 
     * @param resources - {@link Set} of {@link URL Urls} to be searched
     * @param filter - {@link Pattern} to do the filtering
     * @return {@link URL} to the application deployment descriptor
     */
    private URL searchForApplicationXmlUsing(Set resources,Pattern filter){
        URL result=null;
        Set paths=new HashSet();
        Iterator ri=resources.iterator();
        Matcher matcher;
        //Strip down to extract contained file name
        while(ri.hasNext()){
            String resource=((URL) ri.next()).toExternalForm();
            matcher=filter.matcher(resource);
            if(matcher.find()){
                paths.add(matcher.group(1));
            }//end if
        }//end while
        Iterator i=paths.iterator();
        while(i.hasNext()){
            String resource=(String) i.next();
            resource+="/"+APPLICATION_XML;
            File file=new File(resource);
            if(file.exists()){
                try {
                    result=file.toURL();
                    break;
                }catch (MalformedURLException e) {
                    //try the next path
                }//end catch
            }//end if
        }//end while
        return result;
    }

    /**
     * Retrieves the Application deployment descriptor.  This is done by determining the location of
     * the Java EE DD and reversing the structure
     * @return {@link URL} Returns the URL to the discovered application deployment descriptor
     */
    public URL getAppDeploymentDescriptor(){
      if(earDeploymentDesc==null){
          locateEarDeploymentDesc();
      }//end if
      return earDeploymentDesc;  
    }
    
    /**
     * Gets all of the EJB deployment descriptors found in this path
     * @return {@link Set} Returns the EJB Deployment descriptors found
     */
    public Set getEjbDeploymentDescriptors(){
        ClassLoader tccl=Thread.currentThread().getContextClassLoader();
        return findResources(tccl,EJB_XML);
    }

    /**
     * Retrieves the web deployment descriptor from the package.
     * @return {@link URL}
     */
    public URL getWebDeploymentDescriptor(){
        ClassLoader tccl=Thread.currentThread().getContextClassLoader();
        return tccl.getResource(WEB_XML);
    }
}
