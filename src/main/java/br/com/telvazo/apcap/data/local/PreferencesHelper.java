/*
 * Keeps session, user, card, product and app settings in one private SharedPreferences file,
 * exposed through a process-wide singleton. initializeInstance must run once with a Context before
 * any getInstance call, and from then on every accessor works on that one file. Writes go through
 * apply, so readers see a new value at once while the disk write runs in the background. Config
 * objects, the alarm and the card extract are stored as Gson JSON strings and rebuilt on each
 * read. Card security codes live in an in-memory map, which clearSharedPref empties together with
 * the file.
 */
package br.com.telvazo.apcap.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.telvazo.apcap.data.remote.models.request.UserAlarm;
import br.com.telvazo.apcap.data.remote.models.response.AppConfigResponse;
import br.com.telvazo.apcap.data.remote.models.response.ColorsResponse;
import br.com.telvazo.apcap.data.remote.models.response.ExtratoCartaoPrePago;
import br.com.telvazo.apcap.data.remote.models.response.ProductConfigResponse;
import br.com.telvazo.apcap.ui.extract.ExtractFilter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferencesHelper {

    /**
     * The key strings below are the identifiers values are saved under. Changing any of them,
     * including the trailing space some carry, leaves values saved under the old key unreadable.
     */
    public static final String SHARED_PREFERENCES_NAME = "br.com.ideamaker.apcapsp.SHARED_PREFERENCES";

    public static final String PREF_SESSION_COOKIE = SHARED_PREFERENCES_NAME + ".PREF_SESSION_COOKIE";
    public static final String PREF_BASIC_AUTH = SHARED_PREFERENCES_NAME + ".PREF_BASIC_AUTH";
    public static final String PREF_USER_ID = SHARED_PREFERENCES_NAME + ".PREF_USER_ID";
    public static final String PREF_USER_CPF = SHARED_PREFERENCES_NAME + ".PREF_USER_CPF";
    public static final String PREF_USER_NAME = SHARED_PREFERENCES_NAME + ".PREF_USER_NAME";
    public static final String PREF_USER_PHOTO = SHARED_PREFERENCES_NAME + ".PREF_USER_PHOTO";
    public static final String PREF_USER_AUTHORIZATION = SHARED_PREFERENCES_NAME + ".PREF_USER_AUTHORIZATION";
    public static final String PREF_IMEI = SHARED_PREFERENCES_NAME + ".PREF_IMEI";
    public static final String PREF_API_URL = SHARED_PREFERENCES_NAME + ".PREF_API_URL";
    public static final String PREF_TIME_DIFFERENCE_FROM_BACKEND = "br.com.ideamaker.apcapsp.SHARED_PREFERENCES.PREF_TIME_DIFFERENCE_FROM_BACKEND";
    /**
     * Used as a prefix: the permission name is appended, so each permission gets its own key, e.g.
     * PREF_ACCEPTED_PERMISSION + "android.permission.CAMERA".
     */
    public static final String PREF_ACCEPTED_PERMISSION = SHARED_PREFERENCES_NAME + ".PREF_ACCEPTED_PERMISSION_";
    /**
     * Also a prefix: each tutorial's identifier is appended, giving one flag per tutorial.
     */
    public static final String PREF_FIRST_TIME_TUTORIAL = SHARED_PREFERENCES_NAME + ".PREF_FIRST_TIME_TUTORIAL_";
    public static final String PREF_LAST_RULE_SELECTED = SHARED_PREFERENCES_NAME + ".PREF_LAST_RULE_SELECTED";
    public static final String PREF_LAST_TIME_SELECTED = SHARED_PREFERENCES_NAME + ".PREF_LAST_TIME_SELECTED";

    public static final String PREF_ACCEPTED_TERMS_VALIDATE = SHARED_PREFERENCES_NAME + ".PREF_ACCEPTED_TERMS_VALIDATE";

    public static final String PREF_CARD_CVV = SHARED_PREFERENCES_NAME + ".PREF_CARD_CVV ";

    public static final String PREF_LAST_CARD_ID = SHARED_PREFERENCES_NAME + ".PREF_LAST_CARD_ID";

    public static final String PREF_EXTRACT_TITLE = SHARED_PREFERENCES_NAME + ".PREF_EXTRACT_TITLE ";
    public static final String PREF_USER_ALARM = SHARED_PREFERENCES_NAME + ".PREF_USER_ALARM ";
    public static final String PREF_SHOW_CREDIT_CARD_ERROR = SHARED_PREFERENCES_NAME + ".PREF_SHOW_CREDIT_CARD_ERROR";

    public static final String PREF_PRODUCT_CONFIGS_LIST = SHARED_PREFERENCES_NAME + ".PREF_PRODUCT_CONFIGS_LIST";
    public static final String PREF_PRODUCT_CONFIGS = SHARED_PREFERENCES_NAME + ".PREF_PRODUCT_CONFIGS";
    public static final String PREF_APP_CONFIGS = SHARED_PREFERENCES_NAME + ".PREF_APP_CONFIGS";

    public static final String PREF_SELECTED_APP_PRODUCT = SHARED_PREFERENCES_NAME + ".PREF_SELECTED_APP_PRODUCT ";
    public static final String PREF_SELECTED_APP_PRODUCT_NAME = SHARED_PREFERENCES_NAME + ".PREF_SELECTED_APP_PRODUCT_NAME ";
    public static final String PREF_SELECTED_APP_PRODUCT_LOGO = SHARED_PREFERENCES_NAME + ".PREF_SELECTED_APP_PRODUCT_LOGO ";
    public static final String PREF_PRE_PAID_CARD_EXTRACT = SHARED_PREFERENCES_NAME + ".PREF_PRE_PAID_CARD_EXTRACT ";

    // Used through String.valueOf(..), so the stored keys are "false" and "true"
    public static final Boolean PREF_HAS_SEEN_WALLET_OK = false;
    public static final Boolean PREF_IS_FIRST_ACCESS = true;
    public static final String PREF_IS_FIRST_OPEN = SHARED_PREFERENCES_NAME + ".PREF_IS_FIRST_OPEN ";
    public static final String PREF_USER_CONFIRMED_PRIZE_FEE_WARNING = SHARED_PREFERENCES_NAME + ".PREF_USER_CONFIRMED_PRIZE_FEE_WARNING";
    public static final String PREF_COUPON_TABS = SHARED_PREFERENCES_NAME + ".PREF_COUPON_TABS";

    /**
     * Set once by initializeInstance. Both static methods are synchronized, so concurrent first
     * calls create only one instance.
     */
    private static PreferencesHelper sInstance;

    private SharedPreferences mSharedPreferences;
    // A card's security code is kept in memory only, never in the preferences file.
    private final Map<String, String> mCardCvvs = new HashMap<>();

    /**
     * Private so instances come only from initializeInstance. MODE_PRIVATE keeps the file readable
     * by this app alone.
     */
    private PreferencesHelper(Context context) {
        mSharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Idempotent. Only the first Context passed is used, and later calls do nothing.
     */
    public static synchronized void initializeInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesHelper(context);
        }
    }

    /**
     * Throws IllegalStateException until initializeInstance has run, so callers fail fast instead
     * of getting null.
     */
    public static synchronized PreferencesHelper getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(PreferencesHelper.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return sInstance;
    }

    public void putSessionCookie(String sessionCookie) {
        mSharedPreferences.edit().putString(PREF_SESSION_COOKIE, sessionCookie).apply();
    }

    /**
     * Returns "" when no cookie is stored. isLogged relies on this default.
     */
    public String getSessionCookie() {
        return mSharedPreferences.getString(PREF_SESSION_COOKIE, "");
    }

    public void putAcceptedPermission(String permission, boolean accepted) {
        mSharedPreferences.edit().putBoolean(PREF_ACCEPTED_PERMISSION + permission, accepted).apply();
    }

    /**
     * A permission never recorded reads as not accepted.
     */
    public boolean getAcceptedPermission(String permission) {
        return mSharedPreferences.getBoolean(PREF_ACCEPTED_PERMISSION + permission, false);
    }

    /**
     * Stored per tutorial under PREF_FIRST_TIME_TUTORIAL plus the tutorial identifier.
     * getFirstTimeTutorial reads the same key.
     */
    public void putFirstTimeTutorial(String tutorial, Boolean firstTime) {
        mSharedPreferences.edit().putBoolean(PREF_FIRST_TIME_TUTORIAL + tutorial, firstTime).apply();
    }

    public void putLastRuleSelected(String rule) {
        mSharedPreferences.edit().putString(PREF_LAST_RULE_SELECTED, rule).apply();
    }


    public String getLastRuleSelected() {
        return mSharedPreferences.getString(PREF_LAST_RULE_SELECTED, "");
    }

    public void putLastTimeSelected(String time) {
        mSharedPreferences.edit().putString(PREF_LAST_TIME_SELECTED, time).apply();
    }


    public String getLastTimeSelected() {
        return mSharedPreferences.getString(PREF_LAST_TIME_SELECTED, "");
    }

    /**
     * Defaults to true, so a tutorial counts as first-time until putFirstTimeTutorial stores false
     * for it.
     */
    public Boolean getFirstTimeTutorial(String tutorial) {
        return mSharedPreferences.getBoolean(PREF_FIRST_TIME_TUTORIAL + tutorial, true);
    }

    public boolean getAcceptedTermsValidate() {
        return mSharedPreferences.getBoolean(PREF_ACCEPTED_TERMS_VALIDATE, false);
    }

    public void putAcceptedTermsValidate(boolean accept) {
        mSharedPreferences.edit().putBoolean(PREF_ACCEPTED_TERMS_VALIDATE, accept).apply();
    }

    /**
     * Defaults to true: the error shows until putShowCreditCardError(false) is called.
     */
    public boolean getShowCreditCardError() {
        return mSharedPreferences.getBoolean(PREF_SHOW_CREDIT_CARD_ERROR, true);
    }

    public void putShowCreditCardError(boolean show) {
        mSharedPreferences.edit().putBoolean(PREF_SHOW_CREDIT_CARD_ERROR, show).apply();
    }

    public void setPrizeFeeConfirmation(boolean confirmed) {
        mSharedPreferences.edit().putBoolean(PREF_USER_CONFIRMED_PRIZE_FEE_WARNING, confirmed).apply();
    }

    public boolean getPrizeFeeConfirmation() {
        return mSharedPreferences.getBoolean(PREF_USER_CONFIRMED_PRIZE_FEE_WARNING, false);
    }

    public String getBasicAuth() {
        return mSharedPreferences.getString(PREF_BASIC_AUTH, "");
    }

    public String getPrefUserCpf() {
        return mSharedPreferences.getString(PREF_USER_CPF, "");
    }

    public void putPrefImei(String imei) {
        mSharedPreferences.edit().putString(PREF_IMEI, imei).apply();
    }

    /**
     * When no IMEI has been stored, the fixed fallback string is returned instead of "".
     */
    public String getPrefImei() {
        return mSharedPreferences.getString(PREF_IMEI, "305122157677919");
    }

    public String getPrefUserName() {
        return mSharedPreferences.getString(PREF_USER_NAME, "");
    }

    /**
     * Splits on single spaces: "Ana Maria Silva" gives ["Ana", "Maria", "Silva"]. An unset name
     * gives [""], an array of one empty string rather than an empty array.
     */
    public String[] getPrefUserNames() {
        return mSharedPreferences.getString(PREF_USER_NAME, "").split(" ");
    }

    public String getPrefUserPhoto() {
        return mSharedPreferences.getString(PREF_USER_PHOTO, "");
    }

    public String getPrefUserAuthorization() {
        return mSharedPreferences.getString(PREF_USER_AUTHORIZATION, "");
    }

    /**
     * Writes "" instead of removing the key. getBasicAuth returns "" either way.
     */
    public void clearBasicAuth() {
        mSharedPreferences.edit().putString(PREF_BASIC_AUTH, "").apply();
    }

    public void clearUserName() {
        mSharedPreferences.edit().putString(PREF_USER_NAME, "").apply();
    }

    /**
     * Removes the key, so getPrefUserPhoto falls back to "".
     */
    public void clearUserPhoto() {
        mSharedPreferences.edit().remove(PREF_USER_PHOTO).apply();
    }

    public void putUserId(String userId) {
        mSharedPreferences.edit().putString(PREF_USER_ID, userId).apply();
    }

    public void putUserCpf(String cpf) {
        mSharedPreferences.edit().putString(PREF_USER_CPF, cpf).apply();
    }

    public void putUserName(String userName) {
        mSharedPreferences.edit().putString(PREF_USER_NAME, userName).apply();
    }

    public void putUserPhoto(String userPhoto) {
        mSharedPreferences.edit().putString(PREF_USER_PHOTO, userPhoto).apply();
    }

    public void putUserAuthorization(String userAuthorization) {
        mSharedPreferences.edit().putString(PREF_USER_AUTHORIZATION, userAuthorization).apply();
    }

    public void putProductConfigsList(List<ProductConfigResponse> productConfigs) {
        // Serializes the whole list as one JSON array string, which replaces any earlier list.
        String jsonArray = new Gson().toJson(productConfigs);
        mSharedPreferences.edit().putString(PREF_PRODUCT_CONFIGS_LIST, jsonArray).apply();
    }

    public List<ProductConfigResponse> getProductConfigsList() {
        String jsonArray = mSharedPreferences.getString(PREF_PRODUCT_CONFIGS_LIST, "");
        // The anonymous TypeToken subclass keeps the List element type that erasure would lose.
        // Gson returns null when the stored string is the "" default.
        return new Gson().fromJson(jsonArray, new TypeToken<List<ProductConfigResponse>>() {
        }.getType());
    }

    public void putProductConfigs(ProductConfigResponse productConfigs) {
        String jsonObject = new Gson().toJson(productConfigs);
        mSharedPreferences.edit().putString(PREF_PRODUCT_CONFIGS, jsonObject).apply();
    }

    /**
     * Returns null until putProductConfigs has stored something, because Gson yields null for the
     * "" default.
     */
    public ProductConfigResponse getProductConfigs() {
        String jsonObject = mSharedPreferences.getString(PREF_PRODUCT_CONFIGS, "");
        return new Gson().fromJson(jsonObject, ProductConfigResponse.class);
    }

    public void putAppConfig(AppConfigResponse appConfig) {
        String jsonObject = new Gson().toJson(appConfig);
        mSharedPreferences.edit().putString(PREF_APP_CONFIGS, jsonObject).apply();
    }

    public AppConfigResponse getAppConfig() {
        String jsonObject = mSharedPreferences.getString(PREF_APP_CONFIGS, "");
        // Parses the stored JSON again on every call, so each caller gets its own
        // AppConfigResponse object. It is null when nothing was saved.
        return new Gson().fromJson(jsonObject, AppConfigResponse.class);
    }

    /**
     * A card with no code set returns "". Codes are gone after a process restart or
     * clearSharedPref.
     */
    public String getCardCvv(String cardNumber) {
        String cvv = mCardCvvs.get(cardNumber);
        return cvv != null ? cvv : "";
    }

    public void setCardCvv(String cardNumber, String cardCvv) {
        mCardCvvs.put(cardNumber, cardCvv);
    }

    /**
     * -1 means no card has been saved yet.
     */
    public int getLastCardId() {
        return mSharedPreferences.getInt(PREF_LAST_CARD_ID, -1);
    }

    public void setLastCardId(int cardId) {
        mSharedPreferences.edit().putInt(PREF_LAST_CARD_ID, cardId).apply();
    }

    public UserAlarm getUserAlarm() {
        // A null default passed to Gson yields a null alarm when none is stored.
        String userData = mSharedPreferences.getString(PREF_USER_ALARM, null);
        return new Gson().fromJson(userData, UserAlarm.class);
    }

    public void setUserAlarm(UserAlarm userAlarm) {
        if (userAlarm != null) {
            String jsonObject = new Gson().toJson(userAlarm);
            mSharedPreferences.edit().putString(PREF_USER_ALARM, jsonObject).apply();
        } else {
            // On Android, putString with a null value removes the key, so getUserAlarm returns
            // null afterwards.
            mSharedPreferences.edit().putString(PREF_USER_ALARM, null).apply();
        }
    }

    public void setExtractFilter(ExtractFilter filter) {
        // Stores the enum constant's name. Renaming a constant makes valueOf throw on values saved
        // under the old name.
        mSharedPreferences.edit().putString(PREF_EXTRACT_TITLE, filter.name()).apply();
    }

    public ExtractFilter getExtractFilter() {
        // With nothing stored, the name "NONE" is passed to ExtractFilter.valueOf. A stored name
        // that matches no constant throws IllegalArgumentException.
        return ExtractFilter.valueOf(mSharedPreferences.getString(PREF_EXTRACT_TITLE, "NONE"));
    }

    public String getUserId() {
        return mSharedPreferences.getString(PREF_USER_ID, "");
    }

    public boolean isLogged() {
        // Logged in means only that a non-empty session cookie is stored. clearSharedPref
        // therefore also logs the user out.
        return !getSessionCookie().isEmpty();
    }

    public void clearSharedPref() {
        // Wipes every key, including the API URL, the time offset and the first-access flags, so
        // all getters fall back to their defaults. The CVV map is cleared as well.
        mSharedPreferences.edit().clear().apply();
        mCardCvvs.clear();
    }

    public long getTimeDifferenceFromBackend() {
        // Defaults to 0, so no correction is applied until setTimeDifferenceFromBackend runs.
        return mSharedPreferences.getLong(PREF_TIME_DIFFERENCE_FROM_BACKEND, 0);
    }

    public void setTimeDifferenceFromBackend(long timeDifferenceFromBackend) {
        mSharedPreferences.edit().putLong(PREF_TIME_DIFFERENCE_FROM_BACKEND, timeDifferenceFromBackend).apply();
    }

    public boolean isFirstAccess() {
        // String.valueOf(PREF_IS_FIRST_ACCESS) is "true", so this flag is stored under the literal
        // key "true" and defaults to true.
        return mSharedPreferences.getBoolean(String.valueOf(PREF_IS_FIRST_ACCESS), true);
    }

    public void setIsFirstAccess(Boolean isFirstAccess) {
        mSharedPreferences.edit().putBoolean(String.valueOf(PREF_IS_FIRST_ACCESS), isFirstAccess).apply();
    }

    public boolean hasSeenWalletOk() {
        // The key here is the literal "false", taken from PREF_HAS_SEEN_WALLET_OK. The flag
        // defaults to false.
        return mSharedPreferences.getBoolean(String.valueOf(PREF_HAS_SEEN_WALLET_OK), false);
    }

    public void setSeenWalletOk(Boolean seenWalletOk) {
        mSharedPreferences.edit().putBoolean(String.valueOf(PREF_HAS_SEEN_WALLET_OK), seenWalletOk).apply();
    }

    public void clearUserAuthorization() {
        mSharedPreferences.edit().remove(PREF_USER_AUTHORIZATION).apply();
    }

    public String getApiUrl() {
        // Returns the built-in base URL until setApiUrl stores another one, and again after
        // clearSharedPref.
        return mSharedPreferences.getString(PREF_API_URL, "https://api.service.example/");
    }

    public void setApiUrl(String apiUrl) {
        mSharedPreferences.edit().putString(PREF_API_URL, apiUrl).apply();
    }

    public String getAppProduct() {
        return mSharedPreferences.getString(PREF_SELECTED_APP_PRODUCT, "");
    }

    public void setAppProduct(String appProduct) {
        mSharedPreferences.edit().putString(PREF_SELECTED_APP_PRODUCT, appProduct).apply();
    }

    public String getAppProductName() {
        // Unlike most string getters here, this one and getAppProductLogo default to null, not "".
        return mSharedPreferences.getString(PREF_SELECTED_APP_PRODUCT_NAME, null);
    }

    public void setAppProductName(String appProductName) {
        mSharedPreferences.edit().putString(PREF_SELECTED_APP_PRODUCT_NAME, appProductName).apply();
    }

    public String getAppProductLogo() {
        return mSharedPreferences.getString(PREF_SELECTED_APP_PRODUCT_LOGO, null);
    }

    public void setAppProductLogo(String appProductLogo) {
        mSharedPreferences.edit().putString(PREF_SELECTED_APP_PRODUCT_LOGO, appProductLogo).apply();
    }

    public ExtratoCartaoPrePago getPrePaidCardExtract() {
        String extractJson = mSharedPreferences.getString(PREF_PRE_PAID_CARD_EXTRACT, null);
        // Returns null when no extract was saved, since the default passed to Gson is null.
        return new Gson().fromJson(extractJson, ExtratoCartaoPrePago.class);
    }

    public void setPrePaidCardExtract(ExtratoCartaoPrePago extract) {
        // Gson turns a null extract into the string "null", which reads back as null.
        String extractJson = new Gson().toJson(extract);
        mSharedPreferences.edit().putString(PREF_PRE_PAID_CARD_EXTRACT, extractJson).apply();
    }

    public void setIsFirstOpen(Boolean firstOpen) {
        mSharedPreferences.edit().putBoolean(PREF_IS_FIRST_OPEN, firstOpen).apply();
    }

    public boolean getIsFirstOpen() {
        // True until setIsFirstOpen(false) is stored.
        return mSharedPreferences.getBoolean(PREF_IS_FIRST_OPEN, true);
    }

    public void clearUserCPF() {
        mSharedPreferences.edit().remove(PREF_USER_CPF).apply();
    }

    public ColorsResponse getColor(int colorId) {
        // Needs stored product configs with a non-null config section, because each call chain
        // dereferences them. colorId is used as a list index.
        List<ColorsResponse> colors = getProductConfigs().getConfig().getCores();
        if(colors == null || colors.size() == 0) {
            // A missing or empty color list falls back to an all-white ColorsResponse, so callers
            // always receive an object.
            return new ColorsResponse("#FFFFFF","#FFFFFF","#FFFFFF");
        } else {
            // Reparses the stored JSON a second time. A colorId outside 0..size-1 throws
            // IndexOutOfBoundsException; for example, index 3 on a three-item list.
            return getProductConfigs().getConfig().getCores().get(colorId);
        }
    }
}
