/*
 * Each test registers a fresh account, stores its token and uid in CacheHelper's cache, then calls
 * WelfareController and blocks on a Result until the stub platform answers. Orders are paid only
 * through PlatformEndpoints.markPaid, so payment and coin balances can be driven directly by the
 * test.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrenia.welfareh5sdk.CoreTestSetup;
import com.lanrenia.welfareh5sdk.data.CreateOrderResult;
import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.LoginResult;
import com.lanrenia.welfareh5sdk.data.http.UserInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.net.WelfareController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The platform stand-in as the SDK reaches it: through WelfareController, with the SDK's own signed requests. */
@RunWith(RobolectricTestRunner.class)
public class PlatformEndpointsTest {
    /**
     * Static, because JUnit makes a new instance for each test; names then stay unique in the JVM:
     * player1, player2 and so on.
     */
    private static int users;
    private final WelfareController controller = new WelfareController();
    private final GameRoleInfo role = new GameRoleInfo();
    private Application app;

    /** One callback; await() waits (bounded) for it and keeps the data, or the failure code and message. */
    private static final class Result<T> implements WelfareController.ResultCallback<T> {
        /**
         * Written by the callback and polled by await, possibly from another thread.
         */
        volatile boolean done;
        T data;
        /**
         * Starts at 1 and changes only in onFailed, so code 1 after await means success or a
         * failure reported with code 1.
         */
        int code = 1;
        String msg;

        @Override
        public void onSuccess(T d) {
            data = d;
            done = true;
        }

        @Override
        public void onFailed(int c, String m) {
            code = c;
            msg = m;
            done = true;
        }

        Result<T> await() throws InterruptedException {
            CoreTestSetup.await(() -> done);
            // The wait is bounded, so a missing callback fails here with "no answer" rather than
            // later with a null.
            assertTrue("no answer", done);
            return this;
        }
    }

    @Before
    public void setUp() {
        app = CoreTestSetup.app();
        // Every order and coin payment in these tests uses server s1.
        role.setServerID("s1");
    }

    /** Forgets the login, as the other tests expect the cache. */
    @After
    public void tearDown() {
        CacheHelper.getCache().setToken(null);
        CacheHelper.getCache().setUid(null);
    }

    /** Registers a new account and keeps its token and uid the way the login screens do. */
    private String registerAndLogIn() throws InterruptedException {
        String name = "player" + ++users;
        Result<LoginResult> r = new Result<>();
        controller.register(app, name, "pw123456", r);
        LoginResult login = r.await().data;
        CacheHelper.getCache().setToken(login.token);
        CacheHelper.getCache().setUid(login.uid);
        return name;
    }

    private OrderInfo order(double amount) {
        OrderInfo o = new OrderInfo();
        // nanoTime gives each order its own CP order id.
        o.setcPOrderID("cp" + System.nanoTime());
        o.setProductName(amount + " coins");
        o.setAmount(amount);
        return o;
    }

    private CreateOrderResult createOrder(String payType, String payWay, double amount) throws InterruptedException {
        Result<CreateOrderResult> r = new Result<>();
        controller.createOrder(app, payType, payWay, "", "", role, order(amount), r);
        return r.await().data;
    }

    @Test
    public void registerThenLogInAndNameIsTaken() throws InterruptedException {
        String name = registerAndLogIn();
        Result<LoginResult> login = new Result<>();
        controller.login(app, name, "pw123456", login);
        assertEquals(name, login.await().data.username);
        assertEquals(CacheHelper.getCache().getUid(), login.data.uid);

        Result<BaseData> check = new Result<>();
        controller.checkAccount(app, name, check);
        // onFailed with code 2 is what a taken name gives.
        assertEquals(2, check.await().code);
        Result<LoginResult> again = new Result<>();
        controller.register(app, name, "other123", again);
        assertEquals("account exists", again.await().msg);
    }

    @Test
    public void wrongPasswordIsRefused() throws InterruptedException {
        String name = registerAndLogIn();
        Result<LoginResult> login = new Result<>();
        controller.login(app, name, "wrong-pw", login);
        // A refused login reports code 0 and leaves data null.
        assertEquals(0, login.await().code);
        assertNull(login.data);
    }

    @Test
    public void coinPayTakesCoinsOnlyWithThePayPassword() throws InterruptedException {
        registerAndLogIn();
        Result<Object> set = new Result<>();
        controller.setCoinPwd(app, "123456", set);
        assertEquals(1, set.await().code);
        // Buys 30 coins with an Alipay order that is marked paid.
        PlatformEndpoints.markPaid(createOrder("alipay", "1", 30).order_id);

        Result<Object> wrong = new Result<>();
        controller.payFlatformGame(app, "654321", order(6), role, wrong);
        assertEquals("wrong pay password", wrong.await().msg);
        Result<Object> right = new Result<>();
        controller.payFlatformGame(app, "123456", order(6), role, right);
        assertEquals(1, right.await().code);

        Result<UserInfo> info = new Result<>();
        controller.getUserInfo(app, info);
        // 30 bought minus the 6 paid with the right password; the wrong-password attempt took
        // nothing.
        assertEquals(24, info.await().data.hand_coin);
        Result<Object> tooMuch = new Result<>();
        // 30 is more than the 24 left, so this is refused.
        controller.payFlatformGame(app, "123456", order(30), role, tooMuch);
        assertEquals("not enough coins", tooMuch.await().msg);
    }

    @Test
    public void unpaidOrderStaysUnpaidUntilPaid() throws InterruptedException {
        registerAndLogIn();
        CreateOrderResult created = createOrder("weixinh5", "0", 6);
        // A WeChat H5 order's orderinfo holds the pay link with its order id.
        assertTrue(created.orderinfo.contains("pay?order_id=" + created.order_id));

        Result<BaseData> query = new Result<>();
        controller.queryOrder(app, created.order_id, query);
        assertEquals("order not paid", query.await().msg);
        PlatformEndpoints.markPaid(created.order_id);
        Result<BaseData> paid = new Result<>();
        controller.queryOrder(app, created.order_id, paid);
        // Only after markPaid does the same query succeed.
        assertEquals(1, paid.await().code);
    }
}
