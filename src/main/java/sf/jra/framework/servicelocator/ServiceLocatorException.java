package sf.jra.framework.servicelocator;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**
 * The ServiceLocatorException is the exception thrown by classes within the
 * servicelocator package.
 * 
 */
public class ServiceLocatorException extends UncheckedCorrelatedException {

  /**
   * Fixed value, so serialized instances stay compatible across builds while the fields are
   * unchanged.
   */
  private static final long serialVersionUID = 1L;

  /**
   * @param message message
   */
  public ServiceLocatorException(String message) {
    super(message);
  }

  /**
   * @param message message
   * @param appClass application class
   */
  public ServiceLocatorException(String message, Class appClass) {
    // The application class is passed through to the parent exception along with the message.
    super(message, appClass);
  }

  /**
   * @param message message
   * @param cause cause
   */
  public ServiceLocatorException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * @param message message
   * @param cause cause
   * @param appClass application class
   */
  public ServiceLocatorException(String message, Throwable cause, Class appClass) {
    super(message, cause, appClass); 
  }
  

  /**
   * @param cause cause
   */
  public ServiceLocatorException(Throwable cause) {
    super(cause);
  }  

  /**
   * @param cause cause
   * @param appClass application class
   */
  public ServiceLocatorException(Throwable cause, Class appClass) {
    super(cause, appClass);    
  }
}
