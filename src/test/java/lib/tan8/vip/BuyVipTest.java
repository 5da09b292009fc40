package lib.tan8.vip;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.evtania.util.BannerImageEventHandler;
import com.google.gson.JsonObject;
import com.tan.AppTest;
import com.tan.WebPages;
import com.tan.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lib.tan8.R;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.TanDebug;
import lib.tan8.vip.switchp.SwitchFactory;
import lib.tan8.vip.util.VipCheckCaller;
import lib.tan8.vip.util.VipConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: buying VIP. The shop page's product starts a payment; the payment stand-ins never pay, so the order stays
 * unpaid, the user stays a non-member and the VIP gates hold.
 */
public class BuyVipTest extends AppTest {
    private Activity host;

    @After
    public void reset() {
        TanDebug.isOverSeas = false;
        LibCrossedLogic.setLoginOut(app, null);
    }

    /** Taps a sheet (the router's open_piano) on a plain screen, as the sheet lists do. */
    private void tapSheet(String id) {
        System.loadLibrary("clib");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        BannerImageEventHandler.dispatchJump(host, "open_piano", id, null, null, null, null);
    }

    /** The VIP dialog a locked sheet shows. */
    private Dialog vipDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ag) != null);
        return ShadowDialog.getLatestDialog();
    }

    private JsonObject user(String uid) {
        return backend.store.first("users", "uid", uid);
    }

    @Test
    public void buyingVipMakesAnUnpaidOrderAndTheSheetStaysLocked() throws Exception {
        signIn("alice", "alice123");
        tapSheet("2");
        vipDialog().findViewById(R.id.ag).performClick();
        Intent shop = shadowOf(host).getNextStartedActivityForResult().intent;
        VipBuyWebActivity page = open(shop);
        assertTrue(WebPages.page(page).contains("Alice: not a VIP member"));

        // the product link starts the payment: first the channel
        assertTrue(WebPages.tap(page, "VIP, 12 months, 168.00"));
        waitUntil(() -> page.getFragmentManager().findFragmentByTag("mChannelChooser") != null);
        DialogFragment chooser = (DialogFragment) page.getFragmentManager().findFragmentByTag("mChannelChooser");
        chooser.getDialog().findViewById(R.id.ax).performClick();

        // the server makes an unpaid order and its charge goes to the payment screen
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (started[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        Intent pay = started[0].intent;
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        List<JsonObject> orders = backend.store.where("orders", "uid", "1");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals("vip_year", order.get("product_id").getAsString());
        assertEquals("wx", order.get("channel").getAsString());
        JSONObject charge = new JSONObject(pay.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE));
        assertEquals(order.get("billid").getAsString(), charge.getString("order_no"));
        assertEquals(16800, charge.getInt("amount"));

        // the payment stand-in answers unpaid; the app says so
        Activity payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        assertTrue(payScreen.isFinishing());
        shadowOf(page).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        waitUntil(() -> page.getString(R.string.M).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(0, user("1").get("vip").getAsInt());
        assertFalse(LibCrossedLogic.getUserIsVip());

        // the sheet stays locked
        page.finish();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        tapSheet("2");
        assertTrue(vipDialog().isShowing());
        settle(300);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aForgedPaymentResultIsCheckedWithTheServer() {
        signIn("alice", "alice123");
        VipBuyWebActivity page = open(new Intent(app, VipBuyWebActivity.class).putExtra("url", VipConfig.getVipWebUrl()));
        WebPages.tap(page, "VIP, 1 month, 18.00");
        waitUntil(() -> page.getFragmentManager().findFragmentByTag("mChannelChooser") != null);
        ((DialogFragment) page.getFragmentManager().findFragmentByTag("mChannelChooser")).getDialog().findViewById(R.id.a).performClick();
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (started[0] = shadowOf(page).getNextStartedActivityForResult()) != null);

        // a "success" that no payment platform confirmed: the server's order is unpaid, the app reports failure
        Intent success = new Intent().putExtra("pay_result", "success");
        shadowOf(page).receiveResult(started[0].intent, Activity.RESULT_OK, success);
        waitUntil(() -> page.getString(R.string.M).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unpaid", backend.store.first("orders", "uid", "1").get("status").getAsString());
        assertEquals("alipay", backend.store.first("orders", "uid", "1").get("channel").getAsString());
    }

    @Test
    public void overseasTheOrderIsMadeAndGooglePlayBillingDoesNotPay() {
        TanDebug.isOverSeas = true;
        for (String name : new String[]{"com.android.vending", "com.google.android.gms"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(p);
        }
        signIn("alice", "alice123");
        Intent shop = new Intent(app, VipConfig.getVipBuyActivity()).putExtra("url", VipConfig.getVipWebUrl());
        assertEquals(OverseasVipBuyActivity.class.getName(), shop.getComponent().getClassName());
        OverseasVipBuyActivity page = open(shop);
        assertTrue(WebPages.tap(page, "VIP, 1 month, 18.00"));

        waitUntil(() -> backend.store.first("orders", "uid", "1") != null
                && page.getString(R.string.M).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = backend.store.first("orders", "uid", "1");
        assertEquals("vip_month", order.get("product_id").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(0, user("1").get("vip").getAsInt());
    }

    @Test
    public void theVipGatesFollowTheServersMembership() {
        // Bob is a piano member: paid piano sheets and tools open for him, guitar sheets stay closed
        signIn("bob", "bob12345");
        waitUntil(() -> VipConfig.currentVipData != null);
        assertTrue(VipConfig.isPukuEnabled());
        assertTrue(SwitchFactory.getSwitch("puku", CommonConstant.TYPE_PIANO_INT + 1).isAvailable(true));
        assertFalse(SwitchFactory.getSwitch("puku", CommonConstant.TYPE_GUITAR_INT + 1).isAvailable(true));

        // Alice is none (signing out drops the member's data, as the app's logout does)
        VipCheckCaller.clearVipData();
        signIn("alice", "alice123");
        waitUntil(() -> VipConfig.currentVipData != null);
        assertFalse(VipConfig.isPukuEnabled());
        assertFalse(SwitchFactory.getSwitch("tools").isAvailable(true));
        assertEquals("Paid sheets are for VIP members.", SwitchFactory.getSwitch("puku").getRemindParams().get("desc"));
    }
}
