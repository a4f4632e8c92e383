// Part of the stand-in for the device (stubs/host): the JUnit runner that the start and the tests
// run under.
package com.milalio;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.server.StandInServer;

/**
 * Runs each test against a fresh stand-in server on 127.0.0.1, which the settings milalio.server
 * and milalio.upload point the app at before it starts.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void runChild(FrameworkMethod method, RunNotifier notifier) {
        StandInServer server;
        try {
            server = StandInServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String url = "http://127.0.0.1:" + server.getPort();
        System.setProperty("milalio.server", url);
        System.setProperty("milalio.upload", url);
        try {
            super.runChild(method, notifier);
        } finally {
            server.stop();
        }
    }

    /**
     * The calendar stand-in lives in sun.bob.mcalendarview, and Robolectric leaves every "sun."
     * class to the JVM's own class loader, where it would not see the sandbox's Android classes.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new StandInConfiguration(new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)));
    }

    private static class StandInConfiguration extends InstrumentationConfiguration {

        StandInConfiguration(Builder b) {
            super(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses,
                    b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
                    b.classesToNotInstrumentRegex);
        }

        @Override
        public boolean shouldAcquire(String name) {
            return name.startsWith("sun.bob.") || super.shouldAcquire(name);
        }
    }
}
