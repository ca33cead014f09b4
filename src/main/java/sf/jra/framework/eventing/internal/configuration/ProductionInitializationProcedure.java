/*
 * Strict initialization procedure that first checks that the eventing producer implements the
 * methods the framework calls, then configures log4j from the producer's external configuration.
 * Afterwards it requires that the producer was resolved as an EventingProducerDelegate and that
 * both the application and EAR names are known, and it throws otherwise.
 */
package sf.jra.framework.eventing.internal.configuration;

import java.net.URL;

import sf.jra.framework.eventing.internal.ApplicationMetaData;
import sf.jra.framework.eventing.internal.ConfigurationException;
import sf.jra.framework.eventing.internal.producer.EventingProducerDelegate;

public class ProductionInitializationProcedure extends AbstractInitializationProcedure {

	protected void initializeLoggers() {
		// Checking first means a producer with outdated bindings fails with a clear message before
		// configure uses it.
		validateRmicBindings();

		URL externalConfig = eventingProducer.getExternalConfig();
		configure(externalConfig);
	}

	protected void validateRmicBindings() {
		try {
			// will throw an AbstractMethodError (subclass of Error) if
			// no implementation exists.
			eventingProducer.getExternalConfig();
			eventingProducer.getEncryptionHelper();
		} catch (AbstractMethodError err) {
			// The error is logged and then rethrown unchanged, so startup still fails.
			info("The RMIC bindings for the EventingProducerBean are out of date.");
			throw err;
		}
	}

	protected void validate() {
		if (!(eventingProducer instanceof EventingProducerDelegate)) {
			final StringBuffer message = new StringBuffer();
			message.append("The EventingProducer EJB was not resolved. " +
					"Verify the JNDI reference for \"");
			message.append(EventingProducerDelegate.getPreferredJndiName());
			message.append("\" exists within the JEE module being initialized.");
			
			throw new ConfigurationException(message.toString());
		}
		
        // A name equal to ApplicationMetaData.NOT_AVAILABLE counts as unresolved, and either one
        // being unresolved stops startup.
        boolean appNameNotResolved = ApplicationMetaData.NOT_AVAILABLE.equals(runtimeEnvironment.getApplicationName());
        boolean earNameNotResolved = ApplicationMetaData.NOT_AVAILABLE.equals(runtimeEnvironment.getEARName());
        
        if (appNameNotResolved || earNameNotResolved) {
            throw new ConfigurationException("Unable to resolve the application EAR and/or display name.");
        }
	}
}
