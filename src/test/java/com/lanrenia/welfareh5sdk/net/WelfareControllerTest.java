/*
 * Calls WelfareController endpoints against the stub server and checks how each response envelope
 * reaches the callbacks. Calls are asynchronous: callback() writes into the shared success and
 * failure fields, and each test waits until one of them is non-null. The cases are data parsed
 * into the endpoint's bean, a code other than 1 sent to onFailed, the envelope itself returned
 * when there is no data, and notices delivered with their envelope beside the list.
 */
package com.lanrenia.welfareh5sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lanrenia.welfareh5sdk.CoreTestSetup;
import com.lanrenia.welfareh5sdk.data.http.AppInfoBean;
import com.lanrenia.welfareh5sdk.data.http.BaseData;
import com.lanrenia.welfareh5sdk.data.http.NoticeBean;
import com.lanrenia.welfareh5sdk.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The {code, msg, data} envelope as the stand-in platform server sends it for game 1001. */
@RunWith(RobolectricTestRunner.class)
public class WelfareControllerTest {
    private Application app;
    private Object success;
    private String failure;

    @Before
    public void setUp() {
        app = CoreTestSetup.app();
        // A device id is stored under SP_RANDOM_DEVICE_ID before any request is made.
        SPUtil.save(app, "SP_RANDOM_DEVICE_ID", "random-device-id");
    }

    /**
     * Generic, so each test picks the result type; onFailed joins code and message into one
     * string, e.g. "401 login expired", so a single assert checks both.
     */
    private <T> WelfareController.ResultCallback<T> callback() {
        return new WelfareController.ResultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                success = data;
            }

            @Override
            public void onFailed(int code, String msg) {
                failure = code + " " + msg;
            }
        };
    }

    @Test
    public void dataIsReadAsTheEndpointsBean() throws Exception {
        new WelfareController().getAppInfo(app, this.<AppInfoBean>callback());
        // Waiting for either outcome makes a failure show up as a clear assert rather than a
        // timeout.
        CoreTestSetup.await(() -> success != null || failure != null);
        assertNull(failure);
        assertEquals("10,30,50", ((AppInfoBean) success).getLelire());
    }

    @Test
    public void codeOtherThanOneReachesOnFailed() throws Exception {
        new WelfareController().getUserInfo(app, callback());
        CoreTestSetup.await(() -> success != null || failure != null);
        assertNull(success);
        assertEquals("401 login expired", failure);
    }

    @Test
    public void withoutDataTheEnvelopeItselfIsTheResult() throws Exception {
        new WelfareController().checkAccount(app, "core_free_name", this.<BaseData>callback());
        CoreTestSetup.await(() -> success != null || failure != null);
        assertNull(failure);
        // Code 1 is the success code, so the BaseData envelope arrives through onSuccess.
        assertEquals(1, ((BaseData) success).code);
    }

    @Test
    public void noticesGetTheEnvelopeBesideTheList() throws Exception {
        final BaseData[] envelope = new BaseData[1];
        // This callback type has two onSuccess overloads; the test expects the one that also
        // receives the BaseData envelope.
        new WelfareController().getGameNotice(app, new WelfareController.ResultWithOtherParamsCallback<List<NoticeBean>>() {
            @Override
            public void onSuccess(BaseData otherParams, List<NoticeBean> data) {
                envelope[0] = otherParams;
                success = data;
            }

            @Override
            public void onSuccess(List<NoticeBean> data) {
            }

            @Override
            public void onFailed(int code, String msg) {
                failure = code + " " + msg;
            }
        });
        CoreTestSetup.await(() -> success != null || failure != null);
        assertNull(failure);
        // type is read from the envelope, not from the notice list.
        assertEquals("2", envelope[0].type);
        assertEquals("Server maintenance", ((List<NoticeBean>) success).get(0).getTitle());
    }
}
