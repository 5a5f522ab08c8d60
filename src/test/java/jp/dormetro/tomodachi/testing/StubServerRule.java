package jp.dormetro.tomodachi.testing;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Test support: starts the stand-in API and bookmark server (stubs/server) on a free port for
 * each test and points {@link ShadowServerAddress} at it.
 */
public class StubServerRule extends ExternalResource {

    private String baseUrl;

    @Override
    protected void before() throws Throwable {
        baseUrl = StubServer.start(0);
        ShadowServerAddress.baseUrl = baseUrl;
    }

    @Override
    protected void after() {
        ShadowServerAddress.baseUrl = null;
        StubServer.stop();
    }

    /** Serves another data folder, on a new free port that the app is pointed at. */
    public void serve(java.io.File dataDir) throws java.io.IOException {
        baseUrl = StubServer.start(0, dataDir);
        ShadowServerAddress.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
