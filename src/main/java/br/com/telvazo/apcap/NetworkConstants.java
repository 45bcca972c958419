package br.com.telvazo.apcap;

/**
 * Where the backend is: the build's setting (BuildConfig.BASE_URL, from the Maven property
 * backend.url). Callers use both the field and the getter form.
 */
public final class NetworkConstants {

    private NetworkConstants() {
    }

    public static final String baseUrl = BuildConfig.BASE_URL;
    public static final String CERTIFICATE_URL = BuildConfig.BASE_URL;

    public static String getBaseUrl() {
        return baseUrl;
    }
}
