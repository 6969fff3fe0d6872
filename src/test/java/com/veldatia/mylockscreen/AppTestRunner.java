package com.veldatia.mylockscreen;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http taken whole from httpclient (ahead of android-all on the class path), as on a
 * device with the legacy Apache library: android-all's own few org.apache.http.conn.ssl classes don't fit
 * httpclient's, so the download library's https calls (HTTPTools) would fail.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The trailing dot covers org.apache.http and all its subpackages. Those classes are then
        // taken from the test class path and not instrumented by Robolectric.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").build();
    }
}
