/*
 * Runs the welfare voucher and pack pages and the payment voucher picker under Robolectric against
 * the PlatformServer stub. Every test first calls start(), which moves the shadow clock on,
 * initialises the SDK, opens a fresh Activity and logs in a user. The returned uuid keys the
 * vouchers and packs seeded with addVoucher and addPack before a page is shown. Each test then
 * clicks through the views and checks both the rendered text and the obtainStatus the server now
 * holds on the seeded objects. Views and strings are looked up by resource name through
 * ResourceUtil. item() moves a zero-based index past each section's first child, and load() turns
 * the asynchronous loadVouchers callback into a blocking result.
 */
package com.meta.android.mpg;

import static com.meta.android.mpg.stub.PlatformServer.STATUS_AVAILABLE;
import static com.meta.android.mpg.stub.PlatformServer.STATUS_LOCKED;
import static com.meta.android.mpg.stub.PlatformServer.STATUS_RECEIVED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceUtil;
import com.meta.android.mpg.foundation.net.ResponseCallback;
import com.meta.android.mpg.mix.welfare.VoucherSelectView;
import com.meta.android.mpg.mix.welfare.WelfarePage;
import com.meta.android.mpg.payment.bean.AllVoucherBean;
import com.meta.android.mpg.payment.internal.pay.PaymentManager;
import com.meta.android.mpg.stub.PlatformServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class WelfareTest extends SdkTestBase {

    /**
     * Static so the count survives JUnit building a new instance for each test method; start()
     * pre-increments it, so the first start moves the clock one hour, the second two more, and so
     * on.
     */
    private static int runs;
    /**
     * Set by start() from loginUser; every addVoucher and addPack call must pass it, because the
     * server keeps props per user.
     */
    private String uuid;
    /**
     * Single slot that the anonymous callback in load() can write to: null while waiting, then
     * either the AllVoucherBean.Item or the string "failure".
     */
    private final Object[] loaded = new Object[1];

    @Test
    public void voucherPageObtainsFreeAndExchangesPaidVouchers() throws Exception {
        start();
        // Amounts are in fen, but price is in 乐币: value 500 renders as ¥5, value 1050 with total
        // 2000 as ¥10.5 and 满20元可用, and price 10 as 10乐币.
        server.addVoucher(uuid, "v1", "新手券", 500, 0, 0, STATUS_RECEIVED);
        PlatformServer.Voucher free = server.addVoucher(uuid, "v2", "免费券", 1050, 2000, 0, STATUS_AVAILABLE);
        PlatformServer.Voucher paid = server.addVoucher(uuid, "v3", "付费券", 1000, 5000, 10, STATUS_AVAILABLE);
        server.addVoucher(uuid, "v4", "锁定券", 800, 0, 0, STATUS_LOCKED);
        // true opens the voucher page, titled mpg_voucher; the pack test passes false and gets
        // mpg_pack.
        WelfarePage.getInstance().show(game, true);

        // The lists arrive asynchronously, so nothing is read until the available section exists.
        awaitView("availableLayout");
        assertEquals(s("mpg_voucher"), t("titleTv"));
        View received = item("receivedLayout", 0);
        assertEquals("¥5", text(received, "voucherAmountTv"));
        // getSpans(0, 1, ...) returns the spans touching the first character, the ¥ sign, so
        // exactly one size span must cover it.
        assertEquals(1, ((Spanned) ((TextView) v(received, "voucherAmountTv")).getText()).getSpans(0, 1, AbsoluteSizeSpan.class).length);
        // A received voucher with total 0 shows the no-threshold text; the three fields are joined
        // with no separator, and 长期有效 is the validity the stub gives every voucher.
        assertEquals(s("mpg_voucher_threshold_none") + "新手券长期有效", text(received, "voucherConditionTv") + text(received, "voucherNameTv") + text(received, "voucherTimeTv"));
        assertEquals(View.GONE, v(received, "voucherGetLayout").getVisibility());
        View freeItem = item("availableLayout", 0);
        assertEquals("¥10.5 满20元可用 免费", text(freeItem, "voucherAmountTv") + " " + text(freeItem, "voucherConditionTv") + " " + text(freeItem, "voucherContentTv"));
        assertEquals("10乐币", text(item("availableLayout", 1), "voucherContentTv"));
        View locked = item("lockedLayout", 0);
        assertEquals(View.VISIBLE, v(locked, "lockedIv").getVisibility());
        assertEquals(View.GONE, v(locked, "voucherGetLayout").getVisibility());
        assertEquals(Color.parseColor("#CCCCCC"), ((ColorDrawable) v(locked, "voucherInLeft").getBackground()).getColor());

        // Obtaining a free voucher updates its button in place; free is the same object the server
        // mutates, so its obtainStatus shows the change reached the server.
        click(v(freeItem, "voucherGetBtn"));
        awaitToast(s("mpg_gift_get_success"));
        assertEquals(s("mpg_gift_received"), text(freeItem, "voucherGetBtn"));
        assertEquals(STATUS_RECEIVED, free.obtainStatus);

        // 付费券：兑换弹窗，关闭后列表原样回来
        click(v(item("availableLayout", 1), "voucherGetBtn"));
        // A paid voucher opens an exchange dialog in place of the list, so the available section
        // is gone while the dialog shows.
        assertNull(findView("availableLayout"));
        assertEquals(s("mpg_voucher_exchange") + " 10乐币 付费券 满50元可用 ¥10", t("titleTv") + " "
                + t("contentTv") + " " + t("voucherNameTv") + " "
                + t("voucherConditionTv") + " " + t("voucherAmountTv"));
        click(findView("closeIv"));
        // Child counts include each section's first non-item child, so 3 means two available
        // vouchers (the obtained free one is still listed) and 2 means one received voucher.
        assertEquals(3, ((ViewGroup) findView("availableLayout")).getChildCount());
        assertEquals(2, ((ViewGroup) findView("receivedLayout")).getChildCount());

        click(v(item("availableLayout", 1), "voucherGetBtn"));
        click(findView("exchangeBtn"));
        // The dialog removed the list, so waiting for receivedLayout waits for the list to return.
        awaitView("receivedLayout");
        assertNull(findView("exchangeBtn"));
        assertEquals(STATUS_RECEIVED, paid.obtainStatus);
        // The exchanged voucher goes to the top of received and leaves available, while the free
        // voucher obtained earlier stays there: one item plus the first child makes two.
        assertEquals("付费券", text(item("receivedLayout", 0), "voucherNameTv"));
        assertEquals("新手券", text(item("receivedLayout", 1), "voucherNameTv"));
        assertEquals(2, ((ViewGroup) findView("availableLayout")).getChildCount());
        assertEquals("免费券", text(item("availableLayout", 0), "voucherNameTv"));
    }

    @Test
    public void packPageShowsCodesObtainsAndExchangesPacks() throws Exception {
        start();
        PlatformServer.Pack got = server.addPack(uuid, "p1", "新手礼包", "金币x100", 0, STATUS_RECEIVED);
        PlatformServer.Pack free = server.addPack(uuid, "p2", "每日礼包", "体力x10", 0, STATUS_AVAILABLE);
        PlatformServer.Pack paid = server.addPack(uuid, "p3", "豪华礼包", "钻石x50", 30, STATUS_AVAILABLE);
        // Nothing is locked here; the pack page hides the locked section rather than removing it.
        WelfarePage.getInstance().show(game, false);

        awaitView("availableLayout");
        assertEquals(s("mpg_pack"), t("titleTv"));
        assertEquals(View.GONE, findView("lockedLayout").getVisibility());
        View received = item("receivedLayout", 0);
        // got.code is the code addPack generated for an already received pack, and the item shows
        // it next to the received label on its button.
        assertEquals("新手礼包 长期有效 金币x100 " + got.code + " " + s("mpg_gift_received"), text(received, "packNameTv") + " "
                + text(received, "packTimeTv") + " " + text(received, "packContentTv") + " " + text(received, "codeTv") + " " + text(received, "packGetBtn"));
        // Copying both toasts and puts the code on the clipboard as the first clip item.
        click(v(received, "copyBtn"));
        assertEquals(s("mpg_copy_code_toast"), ShadowToast.getTextOfLatestToast());
        assertEquals(got.code, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        View freeItem = item("availableLayout", 0);
        // An available pack hides its code until it is obtained; afterwards codeTv holds the code
        // the server wrote into free.code.
        assertEquals(View.GONE, v(freeItem, "codeLayout").getVisibility());
        assertEquals(s("mpg_get_right_now") + " 免费", text(freeItem, "packGetBtn") + " " + text(freeItem, "packConditionTv"));
        click(v(freeItem, "packGetBtn"));
        awaitToast(s("mpg_gift_get_success"));
        assertEquals(free.code, text(freeItem, "codeTv"));
        assertEquals(View.VISIBLE, v(freeItem, "codeLayout").getVisibility());

        assertEquals("30乐币", text(item("availableLayout", 1), "packConditionTv"));
        // A paid pack opens the exchange dialog in place of the list, as paid vouchers do.
        click(v(item("availableLayout", 1), "packGetBtn"));
        assertNull(findView("availableLayout"));
        assertEquals(s("mpg_pack_exchange") + " 30乐币 豪华礼包 钻石x50", t("titleTv") + " "
                + t("contentTv") + " " + t("packNameTv") + " "
                + t("packContentTv"));
        click(findView("exchangeBtn"));
        awaitView("receivedLayout");
        // The exchanged pack is listed first under received, with the code the server generated on
        // exchange; available keeps the free pack plus the first child.
        assertEquals("豪华礼包 " + paid.code, text(item("receivedLayout", 0), "packNameTv") + " " + text(item("receivedLayout", 0), "codeTv"));
        assertEquals(2, ((ViewGroup) findView("availableLayout")).getChildCount());
    }

    @Test
    public void emptyFailingAndRefusingServerShowTheirMessages() throws Exception {
        start();
        PlatformServer.Voucher voucher = server.addVoucher(uuid, "v1", "免费券", 300, 0, 0, STATUS_AVAILABLE);
        WelfarePage.getInstance().show(game, true);
        // Child 1 is the first voucher, since child 0 is not an item; the view is kept so it can
        // be checked after the click.
        View item = ((ViewGroup) awaitView("availableLayout")).getChildAt(1);
        // Locking on the server after the page has rendered makes the click reach the server's 未解锁
        // reply; that message is toasted and the button keeps its get label.
        voucher.obtainStatus = STATUS_LOCKED;
        click(v(item, "voucherGetBtn"));
        awaitToast("未解锁");
        assertEquals(s("mpg_get_right_now"), text(item, "voucherGetBtn"));

        // 没有礼包：列表关闭，显示空页面
        WelfarePage.getInstance().show(game, false);
        assertEquals(s("mpg_pack_null"), ((TextView) awaitView("emptyTv")).getText().toString());
        assertNull(findView("availableLayout"));
        click(findView("closeIv"));
        assertNull(findView("emptyTv"));

        // With failing set, every request gets HTTP 500, and the voucher page falls back to the
        // empty view with the voucher text.
        server.setFailing(true);
        WelfarePage.getInstance().show(game, true);
        assertEquals(s("mpg_voucher_null"), ((TextView) awaitView("emptyTv")).getText().toString());

        // 关掉后从另一个 Activity 再显示：空页面属于那个 Activity
        click(findView("closeIv"));
        // The new empty view must belong to this second Activity, not to game, so each show uses
        // the Activity it is given.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        WelfarePage.getInstance().show(next, true);
        assertSame(next, awaitView("emptyTv").getContext());
    }

    @Test
    public void exchangesTwiceWhenNothingWasReceived() throws Exception {
        start();
        // Every prop is paid and none is received, so the received section starts with no items.
        server.addVoucher(uuid, "v1", "甲券", 1000, 0, 10, STATUS_AVAILABLE);
        server.addVoucher(uuid, "v2", "乙券", 800, 0, 10, STATUS_AVAILABLE);
        server.addPack(uuid, "p1", "甲礼包", "钻石x50", 30, STATUS_AVAILABLE);
        server.addPack(uuid, "p2", "乙礼包", "钻石x99", 30, STATUS_AVAILABLE);
        WelfarePage.getInstance().show(game, true);
        awaitView("availableLayout");
        exchangeFirst("voucherGetBtn");
        exchangeFirst("voucherGetBtn");
        // Each exchange puts its item at the top of received, so the later 乙 comes before 甲.
        assertEquals("乙券 甲券", text(item("receivedLayout", 0), "voucherNameTv") + " " + text(item("receivedLayout", 1), "voucherNameTv"));

        click(findView("closeIv"));
        WelfarePage.getInstance().show(game, false);
        awaitView("availableLayout");
        exchangeFirst("packGetBtn");
        exchangeFirst("packGetBtn");
        assertEquals("乙礼包 甲礼包", text(item("receivedLayout", 0), "packNameTv") + " " + text(item("receivedLayout", 1), "packNameTv"));
    }

    @Test
    public void paymentChoosesObtainsAndExchangesVouchers() throws Exception {
        start();
        server.addVoucher(uuid, "v1", "通用券", 300, 0, 0, STATUS_RECEIVED);
        PlatformServer.Voucher free = server.addVoucher(uuid, "v2", "免费券", 200, 1000, 0, STATUS_AVAILABLE);
        PlatformServer.Voucher paid = server.addVoucher(uuid, "v3", "付费券", 800, 0, 10, STATUS_AVAILABLE);
        server.addVoucher(uuid, "v4", "锁定券", 900, 0, 0, STATUS_LOCKED);
        // load() reads the server directly: one received voucher, the free and paid ones
        // available, and the locked one, whose name is checked.
        AllVoucherBean.Item item = (AllVoucherBean.Item) load();
        assertEquals(1, item.getReceived().size());
        assertEquals(2, item.getAvailable().size());
        assertEquals("锁定券", item.getLocked().get(0).getName());

        // null preselects nothing; the last argument is compared with voucher thresholds, as the
        // next test shows with 2000 against 3000 and 1000.
        VoucherSelectView.getInstance().show(game, null, 5000);
        View received = item("receivedLayout", 0);
        assertEquals("¥3 " + s("mpg_voucher_threshold_none") + " 通用券 长期有效", text(received, "voucherAmountTv") + " "
                + text(received, "voucherConditionTv") + " " + text(received, "voucherNameTv") + " " + text(received, "voucherTimeTv"));
        // Received vouchers in the picker carry a select icon.
        assertEquals(View.VISIBLE, v(received, "selectIv").getVisibility());
        assertEquals("免费 10乐币", text(item("availableLayout", 0), "voucherContentTv") + " " + text(item("availableLayout", 1), "voucherContentTv"));
        assertEquals(View.VISIBLE, v(item("lockedLayout", 0), "lockedIv").getVisibility());
        click(received);
        assertEquals("mpg_icon_selected", icon(received));

        // Obtaining in the picker puts the free voucher at the top of received and shifts 通用券 to
        // index 1 with its selection kept; the paid voucher becomes first under available.
        click(v(item("availableLayout", 0), "voucherGetBtn"));
        awaitToast(s("mpg_gift_get_success"));
        assertEquals(STATUS_RECEIVED, free.obtainStatus);
        assertEquals("免费券", text(item("receivedLayout", 0), "voucherNameTv"));
        assertEquals("mpg_icon_selected", icon(item("receivedLayout", 1)));
        assertEquals("付费券", text(item("availableLayout", 0), "voucherNameTv"));

        // The exchange dialog replaces the picker, so selectBtn is absent until exchangeBtn brings
        // the picker back.
        click(v(item("availableLayout", 0), "voucherGetBtn"));
        assertNull(findView("selectBtn"));
        assertEquals(s("mpg_voucher_exchange") + " 10乐币 付费券", t("titleTv") + " " + t("contentTv") + " " + t("voucherNameTv"));
        click(findView("exchangeBtn"));
        awaitView("selectBtn");
        assertNull(findView("exchangeBtn"));
        assertEquals(STATUS_RECEIVED, paid.obtainStatus);
        assertEquals("付费券", text(item("receivedLayout", 0), "voucherNameTv"));
        // With nothing left to obtain, the available section is hidden (GONE) rather than removed,
        // unlike while the dialog shows.
        assertEquals(View.GONE, findView("availableLayout").getVisibility());

        // Confirming hands 通用券 to PaymentManager, still the selection after two vouchers were
        // inserted above it.
        click(findView("selectBtn"));
        assertNull(findView("selectBtn"));
        assertEquals("通用券", PaymentManager.getInstance().getSelectedVoucher().getName());
    }

    @Test
    public void selectionLimitCloseAndNothingToShow() throws Exception {
        start();
        // The thresholds are 3000 and 1000 fen against the 2000 passed to show: the first is over
        // that limit and the second is under it.
        server.addVoucher(uuid, "v1", "满30券", 500, 3000, 0, STATUS_RECEIVED);
        server.addVoucher(uuid, "v2", "满10券", 200, 1000, 0, STATUS_RECEIVED);
        load();
        VoucherSelectView.getInstance().show(game, null, 2000);
        View over = item("receivedLayout", 0);
        View under = item("receivedLayout", 1);
        // The threshold text takes yuan, so a 3000 fen threshold puts 30 in place of %1$d.
        assertEquals(s("mpg_voucher_threshold").replace("%1$d", "30"), text(over, "voucherConditionTv"));
        // Clicking a voucher over the limit only toasts mpg_voucher_limit and leaves it
        // unselected.
        click(over);
        assertEquals(s("mpg_voucher_limit"), ShadowToast.getTextOfLatestToast());
        assertEquals("mpg_icon_unselected", icon(over));
        click(under);
        click(findView("selectBtn"));
        assertEquals("满10券", PaymentManager.getInstance().getSelectedVoucher().getName());

        // 再次打开：已选的显示选中，再点一次取消；关闭不交出选择
        VoucherSelectView.getInstance().show(game, PaymentManager.getInstance().getSelectedVoucher(), 2000);
        under = item("receivedLayout", 1);
        // Passing the earlier selection to show marks that voucher selected when the picker
        // reopens.
        assertEquals("mpg_icon_selected", icon(under));
        click(under);
        assertEquals("mpg_icon_unselected", icon(under));
        // Closing with closeIv dismisses the picker without handing over the deselection, so
        // PaymentManager keeps 满10券.
        click(findView("closeIv"));
        assertNull(findView("selectBtn"));
        assertEquals("满10券", PaymentManager.getInstance().getSelectedVoucher().getName());

        // 服务端失败：onFailure，显示时没有可选的，关闭并重置支付
        server.setFailing(true);
        // With the server failing, loadVouchers reaches onFailure, which load() records as
        // "failure".
        assertEquals("failure", load());
        VoucherSelectView.getInstance().show(game, null, 2000);
        // After the failed load, selectBtn never appears, and the 满10券 selection made earlier is
        // cleared.
        assertNull(findView("selectBtn"));
        assertNull(PaymentManager.getInstance().getSelectedVoucher());
    }

    private void start() {
        // ClickFilter 记着前一个测试的点击时间，而时钟每个测试从头开始：走到它之后
        ShadowSystemClock.advanceBy(Duration.ofHours(++runs));
        initSdk();
        // New Activity for each test, used as game by every show call.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        uuid = loginUser("玩家");
    }

    /**
     * 兑换可领取的第一个，等列表回来
     */
    private void exchangeFirst(String button) throws Exception {
        click(v(item("availableLayout", 0), button));
        click(findView("exchangeBtn"));
        // Waiting on receivedLayout works because the dialog removed it, and it comes back only
        // with the list.
        awaitView("receivedLayout");
    }

    private Object load() throws Exception {
        // Cleared so the await below cannot be satisfied by an earlier call's result.
        loaded[0] = null;
        VoucherSelectView.getInstance().loadVouchers(new ResponseCallback<AllVoucherBean.Item>() {
            @Override
            public void onSuccess(AllVoucherBean.Item result) {
                loaded[0] = result;
            }

            @Override
            public void onFailure(String message) {
                // The message is dropped; only the fact of failure is recorded.
                loaded[0] = "failure";
            }
        });
        // Blocks until either callback has filled the slot.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded[0] != null;
            }
        });
        return loaded[0];
    }

    private String icon(View item) {
        // Asks the Robolectric shadow which drawable resource the select icon was created from and
        // returns its entry name, so tests can compare names such as mpg_icon_selected.
        int id = shadowOf(((ImageView) v(item, "selectIv")).getDrawable()).getCreatedFromResId();
        return app.getResources().getResourceEntryName(id);
    }

    private String s(String name) {
        return ResourceUtil.getString(app, name);
    }

    private View v(View root, String id) {
        // Searches only under root, resolving the id from its resource name at run time.
        return root.findViewById(ResourceUtil.getId(app, id));
    }

    private String text(View root, String id) {
        return ((TextView) v(root, id)).getText().toString();
    }

    private String t(String id) {
        // Unlike text, this goes through findView instead of a given root.
        return ((TextView) findView(id)).getText().toString();
    }

    private View item(String section, int index) {
        // Child 0 of each section is not an item, so index 0 maps to child 1; the child counts
        // asserted in the tests are items plus one.
        return ((ViewGroup) findView(section)).getChildAt(index + 1);
    }

    private void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so the wait ends once that text is the most
                // recent toast.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
