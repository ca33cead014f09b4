package sf.jra.framework.ejb_2.client.remote;

import sf.jra.util.reflect.ejb.IMethodMapper;

/**
 * Context class for RemoteEJBBusinessDelegateProxy.
 */
public class RemoteEJB_BD_Context {
	
  /**
   * Plain mutable holder read by the proxy constructor. The business interface and the factory are
   * required there; the mapper may be left null and is then taken from the cache using both
   * interfaces.
   */
  private Class businessInterface;
  private Class remoteEjbInterface;
  private IMethodMapper methodMapper;
	/**
	 * The proxy copies these references once when it is built, so later setter calls leave an
	 * existing proxy unchanged.
	 */
	private RemoteEJBObjectFactory factory;
	private RemoteEJBMethodInvocationTemplate methodInvocationTemplate;

	/**
	 * @return Returns the businessInterface.
	 */
	public Class getBusinessInterface() {
		return businessInterface;
	}
	/**
	 * @param businessInterface The businessInterface to set.
	 */
	public void setBusinessInterface(final Class businessInterface) {
		this.businessInterface = businessInterface;
	}
	/**
	 * @return Returns the remoteEjbInterface.
	 */
	public Class getEJBRemoteInterface() {
		return remoteEjbInterface;
	}
	/**
	 * @param remoteEjbInterface The remoteEjbInterface to set.
	 */
	public void setRemoteEjbInterface(final Class remoteEjbInterface) {
		this.remoteEjbInterface = remoteEjbInterface;
	}
	/**
	 * @return Returns the methodMapper.
	 */
	public IMethodMapper getMethodMapper() {
		return methodMapper;
	}
	/**
	 * @param methodMapper The methodMapper to set.
	 */
	public void setMethodMapper(final IMethodMapper methodMapper) {
		this.methodMapper = methodMapper;
	}
	/**
	 * @return Returns the factory.
	 */
	public RemoteEJBObjectFactory getFactory() {
		return factory;
	}
	/**
	 * @param remoteEJBObjectFactory The factory to set.
	 */
	public void setFactory(final RemoteEJBObjectFactory remoteEJBObjectFactory) {
		this.factory = remoteEJBObjectFactory;
	}
	/**
	 * @return Returns the methodInvocationTemplate.
	 */
	public RemoteEJBMethodInvocationTemplate getMethodInvocationTemplate() {
		return methodInvocationTemplate;
	}
	/**
	 * @param template The methodInvocationTemplate to set.
	 */
	public void setMethodInvocationTemplate(RemoteEJBMethodInvocationTemplate template) {
		this.methodInvocationTemplate = template;
	}
	
}
