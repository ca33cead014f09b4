package sf.jra.framework.servicelocator;

import sf.jra.framework.eventing.CheckedCorrelatedException;

/**
 * Checked exception for failures to locate or read a properties file. Every constructor delegates
 * to CheckedCorrelatedException.
 */
public class PropertiesManagerException extends CheckedCorrelatedException {

    private static final long serialVersionUID = 1L;
    
    /**
	 * @param pMessage
	 * @param pThrowable
	 * @param pCaller
	 */
	public PropertiesManagerException(String pMessage,
			Throwable pThrowable, Class pCaller) {
		super(pMessage, pThrowable);
	}

	/**
	 * @param pThrowable
	 * @param pCaller
	 */
	public PropertiesManagerException(Throwable pThrowable, Class pCaller) {
		super(pThrowable, pCaller);
	}

	/**
	 * @param pMessage
	 * @param pCaller
	 */
	public PropertiesManagerException(String pMessage, Class pCaller) {
		super(pMessage, pCaller);
	}

	/**
	 * @param pMessage
	 * @param pThrowable
	 */
	public PropertiesManagerException(String pMessage, Throwable pThrowable) {
		super(pMessage, pThrowable);
	}

	/**
	 * @param pThrowable
	 */
	public PropertiesManagerException(Throwable pThrowable) {
		super(pThrowable);
	}

	/**
	 * @param pMessage
	 */
	public PropertiesManagerException(String pMessage) {
		super(pMessage);
	}
}
