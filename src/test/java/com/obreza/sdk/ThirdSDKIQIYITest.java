/*
 * Robolectric tests of ThirdSDKIQIYI through the launched app. They cover the privacy prompt that
 * gates the SDKs and the jump addresses, login behind the init echo, logout, purchase, product
 * details, role reports and protocol addresses. They also cover customer service, exit, account
 * events, and that removing the wrapper undoes its handler registration. Results are read back
 * from the scripts sent to the game, from logs, dialogs and private fields.
 */
package com.obreza.sdk;

import android.app.AlertDialog;
import android.os.Process;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quicksdk.Payment;
import com.quicksdk.plugin.PluginManager;
import com.quicksdk.plugin.PluginNode;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppHarness;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdSDKIQIYITest {
    /**
     * Role fields shared by the order, role-report and customer-service data, spliced in inside
     * braces.
     */
    private static final String ROLE = "\"serverID\":\"s1\",\"serverName\":\"S1\",\"roleID\":\"r1\",\"roleName\":\"Ann\","
            + "\"roleLevel\":\"3\",\"roleVipLevel\":\"2\",\"roleCreateTime\":\"100\"";
    private AppActivity activity;

    @Before
    public void setUp() {
        AppHarness.reset();
    }

    /**
     * With false, the privacy prompt is showing after the launch, as the first test checks.
     */
    private void start(boolean agree) throws Exception {
        activity = AppHarness.launch(agree).get();
        AppHarness.emit("LOAD_COMPLETE", "");
    }

    /** The data of the last script that carried the event; null when none did. */
    private static String data(String event) {
        String data = null;
        for (String script : AppHarness.scripts()) {
            if (script.contains("(\"" + event + "\",")) {
                // The second argument is cut from the first comma to the last parenthesis and
                // parsed as a JSON string. For example, onNativeEvent("ON_LOGOUT_SUCCESS","")
                // gives the empty string; later matches overwrite earlier ones.
                data = (String) JSON.parse(script.substring(script.indexOf(',') + 1, script.lastIndexOf(')')));
            }
        }
        return data;
    }

    private static long count(String event) {
        return AppHarness.scripts().stream().filter(s -> s.contains("(\"" + event + "\",")).count();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void signIn() {
        // The Android id set here becomes the suffix of the expected userID, 3_a1b2.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        AppHarness.emit("ON_ACCOUNT_SDK_INIT_SUCCESS", "");
        AppHarness.emit("LOGIN", "");
    }

    private static AlertDialog prompt() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        prompt().getButton(button).performClick();
        // Idling runs what the click posted before the test looks.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void privacyPromptComesBeforeTheSdksAndAgreeingIsKept() throws Exception {
        start(false);
        assertTrue(prompt().isShowing());
        // Nothing is set up until the positive button: the addresses stay empty and no init echo
        // is sent.
        assertEquals("", GeneralSDK.WEB_JUMP_URL);
        assertNull(data("ON_ACCOUNT_SDK_INIT_SUCCESS"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", data("ON_ACCOUNT_SDK_INIT_SUCCESS"));
        assertEquals("http://127.0.0.1:8990/game.html", GeneralSDK.WEB_JUMP_URL);
        assertEquals("http://127.0.0.1:8990/latest", GeneralSDK.WEB_DOWNLOAD_URL);
        assertEquals("", GeneralSDK.APPSTORE_JUMP_URL);
        List<?> sdks = (List<?>) field(ThirdSDKMgr.getInstance(), "sdkList");
        // The first two registered wrappers are GeneralSDK and ThirdSDKIQIYI, in that order.
        assertTrue(sdks.get(0) instanceof GeneralSDK && sdks.get(1) instanceof ThirdSDKIQIYI);

        AlertDialog asked = prompt();
        AppHarness.reset();
        AppHarness.launch(false);
        // After a reset and another launch with false, the latest dialog is still the earlier one.
        // The agreement is remembered and the addresses are set again.
        assertSame("a second launch asks nothing", asked, prompt());
        assertEquals("http://127.0.0.1:8990/game.html", GeneralSDK.WEB_JUMP_URL);
    }

    @Test
    public void disagreeFinishes() throws Exception {
        start(false);
        // Declining finishes the activity and leaves the addresses unset.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals("", GeneralSDK.WEB_JUMP_URL);
    }

    @Test
    public void loginWaitsForTheInitEchoThenSignsInAndOut() throws Exception {
        start(true);
        AppHarness.emit("LOGIN", "");
        // LOGIN before ON_ACCOUNT_SDK_INIT_SUCCESS gives no login success.
        assertNull(data("ON_LOGIN_SUCCESS"));
        signIn();
        JSONObject login = JSON.parseObject(data("ON_LOGIN_SUCCESS"));
        assertEquals("3_a1b2", login.getString("userID"));
        assertFalse(login.getString("tokenID").isEmpty());
        // Fixed channel, parent channel and age values are expected in the login data.
        assertEquals(12, login.getIntValue("channel"));
        assertEquals(3, login.getIntValue("parentChannel"));
        assertEquals(18, login.getIntValue("age"));
        AppHarness.emit("LOGOUT", "");
        assertEquals("", data("ON_LOGOUT_SUCCESS"));
    }

    @Test
    public void loginAfterAFailedInitInitsAgain() throws Exception {
        start(true);
        AppHarness.emit("ON_ACCOUNT_SDK_INIT_FAIL", "");
        AppHarness.emit("LOGIN", "");
        // After the init failure, LOGIN starts init again, so a second success echo appears, yet
        // no login success follows.
        assertEquals(2, count("ON_ACCOUNT_SDK_INIT_SUCCESS"));
        assertNull(data("ON_LOGIN_SUCCESS"));
    }

    @Test
    public void purchaseAnswersUnpaidUnlessSetToPay() throws Exception {
        start(true);
        String order = "{" + ROLE + ",\"orderID\":\"o1\",\"productID\":\"gem6\",\"productName\":\"Gems\","
                + "\"productDesc\":\"60 gems\",\"payNotifyUrl\":\"http://127.0.0.1/pay\",\"productPrice\":6}";
        AppHarness.emit("PURCHASE", order);
        assertNotNull(data("ON_PURCHASE_FAIL"));
        // Purchases fail until Payment is set to pay; then the same order succeeds.
        Payment.getInstance().setPaying(true);
        AppHarness.emit("PURCHASE", order);
        assertNotNull(data("ON_PURCHASE_SUCCESS"));
    }

    @Test
    public void productDetailsAreInCentsOfCny() throws Exception {
        start(true);
        AppHarness.emit("QUERY_PRODUCT_DETAILS", "");
        JSONObject details = JSON.parseObject(data("ON_PURCHASE_DETAILS"));
        // A currency unit of 100 means prices are counted in hundredths of a yuan.
        assertEquals(100, details.getIntValue("currencyUnit"));
        assertEquals("CNY", details.getString("showCurrency"));
        assertEquals("CNY", details.getString("verifyCurrency"));
    }

    @Test
    public void roleIsReportedOnlyWhenSignedIn() throws Exception {
        start(true);
        String sign = "{" + ROLE + ",\"roleDataPoint\":\"SIGN\"}";
        AppHarness.emit("REPORT_ROLE_INFO", sign); // ThirdSDKThinkingData hears it too and answers last
        signIn();
        // Exactly one QuickSdkUser log is expected. The report made before signIn is dropped, and
        // the SIGN data point is logged as isCreate=true.
        assertEquals(0, AppHarness.emit("REPORT_ROLE_INFO", sign));
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("QuickSdkUser");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).msg, reports.get(0).msg.contains("isCreate=true") && reports.get(0).msg.contains("Ann"));
    }

    @Test
    public void protocolUrlsComeFromTheSettings() throws Exception {
        start(true);
        AppHarness.emit("QUERY_USER_PROTOCOL_URL", "");
        AppHarness.emit("QUERY_PRIVACY_PROTOCOL_URL", "");
        assertEquals("http://127.0.0.1:8990/user-agreement.html", data("ON_QUERY_USER_PROTOCOL_URL"));
        assertEquals("http://127.0.0.1:8990/privacy-policy.html", data("ON_QUERY_PRIVACY_PROTOCOL_URL"));
    }

    @Test
    public void customerServiceGoesToTheRegisteredPlugin() throws Exception {
        start(false);
        AppHarness.emit("QUERY_CUSTOMER_SERVICE_SUPPORT", "");
        // Before agreeing and with no plugin registered, support is answered as "0".
        assertEquals("0", data("ON_QUERY_CUSTOMER_SERVICE_SUPPORT"));
        press(AlertDialog.BUTTON_POSITIVE);
        List<Object[]> calls = new ArrayList<>();
        PluginManager.getInstance().registerPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, calls::add);
        AppHarness.emit("QUERY_CUSTOMER_SERVICE_SUPPORT", "");
        assertEquals("1", data("ON_QUERY_CUSTOMER_SERVICE_SUPPORT"));
        AppHarness.emit("OPEN_CUSTOMER_SERVICE", "{" + ROLE + "}");
        Object[] call = calls.get(calls.size() - 1);
        assertSame(activity, call[0]);
        assertEquals(109, call[1]);
        // The plugin receives the activity, 109, and the role id, role name, server name and VIP
        // level from the role data.
        assertEquals(Arrays.asList("r1", "Ann", "S1", "2"), Arrays.asList((Object[]) call[2]));
    }

    @Test
    public void exitEndsTheProcess() throws Exception {
        start(true);
        AppHarness.emit("EXIT", "");
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void accountEventsAreHeardAndAuthorizeTellsTheGame() throws Exception {
        start(true);
        for (String event : new String[]{"AUTHORIZE", "LINK_ACCOUNT", "SWITCH_ACCOUNT", "USER_CENTER"}) {
            AppHarness.emit(event, "");
        }
        assertEquals("", data("ON_AUTHORIZE_SUCCESS"));
        List<String> heard = new ArrayList<>();
        ShadowLog.getLogsForTag(ThirdSDKIQIYI.TAG).forEach(item -> heard.add(item.msg));
        // Each account event is expected to log its own message under ThirdSDKIQIYI.TAG; AUTHORIZE
        // also answers success with empty data.
        assertTrue(heard.toString(), heard.containsAll(Arrays.asList("authorize", "linkAccount", "switchAccount", "openUserCenter")));
    }

    @Test
    public void removalTakesBackEverythingAddingRegistered() throws Exception {
        // The wrapper is added without a launch, so the map is expected to hold just this
        // wrapper's 16 events.
        ThirdSDKIQIYI sdk = new ThirdSDKIQIYI();
        sdk.onSDKAdd(true);
        Map<?, List<?>> handlers = (Map<?, List<?>>) field(EventDispatcher.getInstance(), "handlers");
        assertEquals(16, handlers.size());
        sdk.onSDKRemove(true);
        // Removal may keep an event's key but must leave its handler list empty.
        handlers.forEach((event, list) -> assertTrue(event + " still heard", list.isEmpty()));
    }
}
