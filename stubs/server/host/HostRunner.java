/*
 * HostRunner: the Robolectric runner for the tests and the start command. Android's own legacy copies of a
 * few org.apache.http classes (android-all) lack the interfaces of httpclient 4.5, which breaks its https
 * scheme; the sandbox takes the whole org.apache.http package from the classpath (httpclient first) instead.
 */
package host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class HostRunner extends RobolectricTestRunner {
	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").build();
	}
}
