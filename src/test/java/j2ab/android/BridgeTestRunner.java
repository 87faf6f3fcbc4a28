package j2ab.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric never loads javax.* classes in its sandbox, so the J2ME bridge
 * (javax.microedition.*) would meet other copies of the Android classes than the game does.
 * This runner loads the bridge in the sandbox with the app. Every test or host that runs the
 * game's code uses it.
 */
public class BridgeTestRunner extends RobolectricTestRunner {

	public BridgeTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {

			@Override
			public boolean shouldAcquire(String name) {
				return name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")
						|| super.shouldAcquire(name);
			}

			// a sandbox made for the usual rules must not be reused for these
			@Override
			public boolean equals(Object o) {
				return o != null && o.getClass() == getClass() && super.equals(o);
			}

			@Override
			public int hashCode() {
				return ~super.hashCode();
			}
		};
	}
}
