/*
 * Gathers build-wide values in one place: the flavor name taken from BuildConfig, fixed feature
 * flags, the backend URLs copied from NetworkConstants, and the string keys that screens use to
 * pass extras to each other.
 */
package br.com.telvazo.apcap;

/**
 * The build's flavor settings and the extras' keys. The flavor is "zonaazul" (blue-zone parking).
 * Written in Java because callers use both the field and the getter form.
 */
public final class Constants {

    private Constants() {
    }

    public static final String flavorProduct = BuildConfig.FLAVOR;
    public static final boolean FLAVORS_APCAP = false;
    /**
     * The literal sits on the left of equals, so a null FLAVOR gives false instead of throwing.
     */
    public static final boolean IS_FLAVOR_ZA = "zonaazul".equals(BuildConfig.FLAVOR);
    public static final boolean REQUIRES_PHONE_STATE = true;
    public static final boolean REQUIRES_LOCATION = true;
    public static final int COLUMNS_NUMBER_SORTEIO = 5;

    /**
     * Both URL fields come from NetworkConstants, and both of those hold BuildConfig.BASE_URL, so
     * here baseUrl and CERTIFICATE_URL are the same string.
     */
    public static final String baseUrl = NetworkConstants.baseUrl;
    public static final String CERTIFICATE_URL = NetworkConstants.CERTIFICATE_URL;

    /**
     * The sender and the receiver of an extra must use the same constant. Two keys with the same
     * text would overwrite each other inside one Intent.
     */
    public static final String EXTRA_URL = "br.com.ideamaker.apcapsp.EXTRA_URL";
    public static final String EXTRA_ACTIVITY_TITLE = "br.com.ideamaker.apcapsp.EXTRA_ACTIVITY_TITLE";
    public static final String EXTRA_MAX_BALANCE = "br.com.ideamaker.apcapsp.EXTRA_MAX_BALANCE";
    public static final String EXTRA_CPF = "br.com.ideamaker.apcapsp.EXTRA_CPF";
    public static final String EXTRA_PRODUCT_ID = "br.com.ideamaker.apcapsp.EXTRA_PRODUCT_ID";
    public static final String EXTRA_NOTIFICATION = "br.com.ideamaker.apcapsp.EXTRA_NOTIFICATION";
    public static final String EXTRA_OPEN_ZONA_AZUL = "br.com.ideamaker.apcapsp.EXTRA_OPEN_ZONA_AZUL";
    public static final String EXTRA_OPEN_WITH_BALACE = "br.com.ideamaker.apcapsp.EXTRA_OPEN_WITH_BALACE";
    public static final String EXTRA_HOME_OPEN_ACCOUNT = "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_ACCOUNT";
    public static final String EXTRA_HOME_OPEN_COUPON = "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_COUPON";
    public static final String EXTRA_HOME_OPEN_INDICATION = "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_INDICATION";
    public static final String EXTRA_HOME_OPEN_VALIDATE = "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_VALIDATE";
    public static final String EXTRA_HOME_OPEN_WALLET = "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_WALLET";
    public static final String EXTRA_HOME_OPEN_WINNERS = "br.com.ideamaker.apcapsp.EXTRA_HOME_OPEN_WINNERS";

    /**
     * The getters return the very fields above, so the field form and the getter form always
     * agree.
     */
    public static String getFlavorProduct() {
        return flavorProduct;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
