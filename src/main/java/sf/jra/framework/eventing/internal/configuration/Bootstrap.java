/*
 * Performs the framework's one-time startup in the static initializer, so the first use of the
 * class, for instance through init, runs it once per class loader. It resets log4j, prints version
 * and EAR details to standard out, and detects the application server. It then reads optional
 * class names from a properties resource found through JNDI to build the runtime environment, the
 * eventing producer and the initialization procedure, in that order. Any key left out falls back
 * to a default derived from the environment, and the results are exposed through static getters. A
 * failure is printed and rethrown, which fails initialization of the class itself.
 */
package sf.jra.framework.eventing.internal.configuration;

import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import sf.jra.framework.eventing.internal.ApplicationMetaData;
import sf.jra.framework.eventing.internal.ConfigurationException;
import sf.jra.framework.eventing.internal.ManifestMetaData;
import sf.jra.framework.eventing.internal.producer.IEventingProducer;
import sf.jra.framework.eventing.internal.runtime.ClassHelper;
import sf.jra.framework.eventing.internal.runtime.JavaRuntimeEnvironment;
import sf.jra.framework.eventing.internal.runtime.RuntimeEnvironment;
import sf.jra.framework.eventing.internal.runtime.WebSphereBaseRuntimeEnvironment;
import sf.jra.util.lang.ClassUtil;

/**
 * The class that facilitates sfeventing initialization
 */
public class Bootstrap {

	static {
		try {
			Bootstrap.info("****************************************************");
			Bootstrap.info("** Start sfeventing initialization ...");

			// Resetting first clears any earlier log4j configuration, so the chosen procedure
			// starts from nothing.
			Bootstrap.resetConfiguration();
			Bootstrap.showBootstrapVersion();
			Bootstrap.showEar();
			// Must be set before ContextHelper is created: it only opens a JNDI context when this
			// flag is true; otherwise loadProperties returns an empty Properties and every key
			// below falls back to its default.
			webSphereRunning = Bootstrap.determineIfWebSphereRunning();

			// Global constant Init
			ContextHelper contextHelper = new ContextHelper();
			Properties props = contextHelper
					.loadProperties(Bootstrap.EVENTING_CONFIG_JNDI);
			// The runtime environment is built first because both the producer and the
			// initialization procedure fall back to methods on it when their keys are absent.
			RUNTIME_ENVIRONMENT = createRuntimeEnvironment(props);
			EVENTING_PRODUCER = createEventingProducer(props);

			AbstractInitializationProcedure initializationProcedure =
				createInitializationProcedure(props);
			initializationProcedure.initialize(Bootstrap.RUNTIME_ENVIRONMENT, Bootstrap.EVENTING_PRODUCER);

			Bootstrap.info("** Initialization successful.");
		} catch (RuntimeException re) {
			Bootstrap.error("** Initialization failed.", re);
			// Rethrowing from the static initializer fails class initialization, so later uses of
			// Bootstrap raise errors rather than seeing null globals.
			throw re;
		} catch (Error err) {
			Bootstrap.error("** Initialization failed.", err);
			throw err;
		} finally {
			Bootstrap.info("****************************************************");
		}
	}

	private static boolean determineIfWebSphereRunning() {
		boolean result = false;

		final String SERVER_NAME_CLASS = "com.ibm.websphere.runtime.ServerName";
		ClassHelper serverNameClassHelper = ClassHelper
				.create(SERVER_NAME_CLASS);
		// A null helper means the server-name class could not be loaded; when it is present, the
		// server counts as running only if getFullName returns a non-null value.
		if (serverNameClassHelper != null) {
			Object serverName = serverNameClassHelper.invokeStaticMethodNoArgs("getFullName");
			Bootstrap.info("ServerName: " + serverName);
			result = (serverName != null);
		} else {
			Bootstrap.info("ServerName: not available");
		}

		return result;
	}

	public static boolean isWebSphereRunning() {
		return webSphereRunning;
	}

	private static boolean supportsEjb() {
		return (ClassHelper.create("javax.ejb.SessionBean") != null);
	}

	/**
	 * Loading this class is one of the three conditions for choosing the server runtime
	 * environment.
	 */
	private static boolean supportsWebSphereSecurity() {
		return (ClassHelper.create("sf.jra.framework.eventing.internal.runtime.WebSphereUserIdentifier") != null);
	}

	/**
	 * Property key for the init procedure.
	 * <p/>
	 * The value would be a fully qualified name for a class. The class must be
	 * of type {@link AbstractInitializationProcedure}
	 */
	public static final String INIT_PROCEDURE_KEY =
		"jra.core.sfeventing.init_procedure";

	/**
	 * Property key for the runtime environment.
	 * <p/>
	 * The value would be a fully qualified name for a class. The class must be
	 * of type {@link RuntimeEnvironment}
	 */
	public static final String RUNTIME_ENV_KEY =
		"jra.core.sfeventing.runtime_env";

	/**
	 * Property key for the event producer.
	 * <p/>
	 * The value would be a fully qualified name for a class. The class must be
	 * of type {@link IEventingProducer}
	 */
	public static final String EVENT_PRODUCER_KEY =
		"jra.core.sfeventing.producer";

	private static IEventingProducer createEventingProducer(Properties properties) {
		Class type;
		String className = null;
		IEventingProducer instance = null;

        // If the key is absent, the runtime environment supplies the producer.
        type = loadClassFromProperties(
            properties,
            EVENT_PRODUCER_KEY,
			IEventingProducer.class);
		if (type != null) {
			className = type.getName();
			try {
				// loadClassFromProperties has already checked the class against IEventingProducer,
				// so the cast holds; any construction failure is wrapped with the class name.
				instance = (IEventingProducer) ClassUtil.newInstance(type);
			} catch (Exception e) {
				throw new ConfigurationException(
					"Unable to instantiate eventing producer " +
					className, e);
			}
		} else {
			instance = RUNTIME_ENVIRONMENT.createEventingProducer();
			className = instance.getClass().getName();
		}

        info("EventingProducer: " + className);

		return instance;
	}

	private static AbstractInitializationProcedure createInitializationProcedure(Properties properties) {
		Class type;
		String className = null;
		AbstractInitializationProcedure instance = null;

		type = loadClassFromProperties(
				properties,
				INIT_PROCEDURE_KEY,
				AbstractInitializationProcedure.class);
		if (type != null) {
			className = type.getName();
			try {
				instance = (AbstractInitializationProcedure) ClassUtil.newInstance(type);
			} catch (Exception e) {
				throw new ConfigurationException(
						"Unable to instantiate initialization procedure "
								+ className, e);
			}
		} else {
			instance = RUNTIME_ENVIRONMENT.createInitializationProcedure();
			className = instance.getClass().getName();
		}

        info("InitializationProcedure: " + className);

		return instance;
	}

	private static RuntimeEnvironment createRuntimeEnvironment(Properties properties) {
		Class type;

        type = loadClassFromProperties(
            properties,
            RUNTIME_ENV_KEY,
			RuntimeEnvironment.class);
		// With no configured class, the choice comes from the environment probes, which are logged
		// first to show the basis for it.
		if (type == null) {
			info("\tsupportsEjb = " + supportsEjb());
			info("\tsupportsWebSphereSecurity = " + supportsWebSphereSecurity());
			info("\tisWebSphereRunning = " + isWebSphereRunning());

            // All three must hold: for example, if the EJB and user identifier classes are present
            // but getFullName returns null, this is false and JavaRuntimeEnvironment is used.
            boolean useWebSphereEnv = (supportsEjb() && 
                      supportsWebSphereSecurity() && 
                     isWebSphereRunning());
            
			if (useWebSphereEnv) {
				type = WebSphereBaseRuntimeEnvironment.class;
			} else {
				type = JavaRuntimeEnvironment.class;
            }
		}

        String className = type.getName();
        info("RuntimeEnvironment: " + className);

		try {
            return (RuntimeEnvironment) ClassUtil.newInstance(type);
		} catch (Exception e) {
			throw new ConfigurationException(
					"Unable to instantiate runtime environment " + className, e);
		}
	}

	static void error(String msg, Throwable t) {
		// Writes to standard out rather than log4j, because these messages are produced while
		// logging is being reset and reconfigured.
		System.out.println("[sfeventing.error] " + msg);
		t.printStackTrace(System.out);
	}

	/**
	 * The global accessor for the {@link IEventingProducer}.
	 * 
	 * @return the global eventing producer instance.
	 */
	public static final IEventingProducer getEventingProducer() {
		return EVENTING_PRODUCER;
	}

	/**
	 * The global accessor for the {@link RuntimeEnvironment}.
	 * 
	 * @return the global runtime environment instance.
	 */
	public static final RuntimeEnvironment getRuntimeEnvironment() {
		return RUNTIME_ENVIRONMENT;
	}

	/**
	 * An initialization method for referencing/loading the actual class.
	 */
	public static void init() {
	}

	private static Class loadClass(String key, Class expectedType, String className) {
		try {
			Class clazz = ClassUtil.loadClass(className);
			// For example, runtime_env=java.lang.String fails with
			// "jra.core.sfeventing.runtime_env=java.lang.String is expected to be of type
			// ...RuntimeEnvironment"; this exception passes through, since the catch below handles
			// only a missing class.
			if (!expectedType.isAssignableFrom(clazz)) {
				throw new ConfigurationException(key + "=" + className
						+ " is expected to be of type "
						+ expectedType.getName());
			}
			return clazz;
		} catch (ClassNotFoundException e) {
			throw new ConfigurationException("Unable to load class "
					+ className + " from property " + key, e);
		}
	}

	private static Class loadClassFromProperties(Properties properties, String key, Class expectedType) {
		Class result = null;

		// A null Properties or a missing key both yield null, which every caller reads as "use the
		// default".
		if (properties != null) {
			String className = (String) properties.get(key);
			if (className != null) {
				result = loadClass(key, expectedType, className);
			}
		}

		return result;
	}

	/**
	 * Reset Log4j based logging before taking any action, so that
	 * initialization starts from a clean logging infrastructure.
	 */
	private static final void resetConfiguration() {
		// Touching the root logger first makes log4j load its LogManager, which may apply a
		// default configuration while loading; the reset that follows then clears it.
		Logger.getRootLogger();
		LogManager.resetConfiguration();
	}

	private static void showEar() {
		ApplicationMetaData metaData = ApplicationMetaData.getInstance();
		Bootstrap.info("EarName: " + metaData.getEarName());
		Bootstrap.info("EarDisplayName: " + metaData.getDisplayName());
	}

	private static void showBootstrapVersion() {
		ManifestMetaData metaData = ManifestMetaData
				.getForClass(Bootstrap.class);
		if (metaData == null) {
			Bootstrap.info("Version: unable to read from manifest");
		} else {
			Bootstrap.info("Bootstrap: version " + metaData.getVersion());
		}
	}

	static void info(String msg) {
		System.out.println("[sfeventing.info] " + msg);
	}

	private static final boolean webSphereRunning;

	private static final RuntimeEnvironment RUNTIME_ENVIRONMENT;
	private static final IEventingProducer EVENTING_PRODUCER;

	/**
	 * JNDI path to a URL resource which will provide the logging
	 * configurations.
	 */
	public static final String EVENTING_CONFIG_JNDI =
		"url/fwk/Eventing_v2/eventingInitConfig_properties";

}
