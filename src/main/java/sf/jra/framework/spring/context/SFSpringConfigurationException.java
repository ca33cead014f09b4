package sf.jra.framework.spring.context;

import sf.jra.framework.eventing.UncheckedCorrelatedException;

/**
 * Superclass for Spring-configration specific exceptions.
 *
 */
public class SFSpringConfigurationException extends
                                            UncheckedCorrelatedException {
  /** Serialization identifier. */
  private static final long serialVersionUID = 4097383512580601334L;
  
  /**
   * Constructor.
   * 
   * @param description
   *          the description.
   * @param cause
   *          triggering cause.
   */
  public SFSpringConfigurationException(final String description,
                                     final Throwable cause) {
    // Keeps the triggering cause so the configuration failure can be traced. The superclass makes
    // this unchecked, so callers need not declare it.
    super(description, cause);
  }
  
  /**
   * Constructor.
   * 
   * @param description
   *          the description.
   */
  public SFSpringConfigurationException(final String description) {
    // For failures detected by checks rather than by a caught exception.
    super(description);
  }

}
