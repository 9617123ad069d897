package www.project.golf;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, taking Apache HttpComponents (org.apache.http) from the class path only.
 * The android-all jar holds the few org.apache.http classes that the framework kept
 * (conn.ssl.SSLSocketFactory, conn.scheme.SocketFactory, params, ...); mixed with the class path's
 * HttpClient 4.5, which the app's uploads use (DefaultHttpClient), an HTTPS request fails with an
 * IncompatibleClassChangeError. Host configuration, not app behaviour.
 */
public class GolfTestRunner extends RobolectricTestRunner {

    public GolfTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
