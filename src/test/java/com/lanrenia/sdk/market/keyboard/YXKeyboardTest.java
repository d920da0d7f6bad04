/*
 * Exercises the YXKeyboard singleton, which binds EditTexts to an on-screen keypad, under
 * Robolectric. Clicking a bound field shows the keypad inside that field's activity after a short
 * main-looper delay; the test then finds its keys by resource id name in that activity and clicks
 * them. The first test covers typing, delete, closing and the show and dismiss listener. The
 * second binds fields on two activities and checks that the keypad follows the clicked field's
 * screen, along with whether that binding has an X key.
 */
package com.lanrenia.sdk.market.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YXKeyboardTest {
    private Activity activity;

    /**
     * Resolves the id by name at runtime through getIdentifier; findViewById returns null once the
     * keypad's views are no longer in the activity.
     */
    private View key(String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void keyboardTypesDeletesAndCloses() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        // shown[0] counts show callbacks and shown[1] counts dismiss callbacks.
        int[] shown = new int[2];
        YXKeyboard.getInstance().noXBindEditText(activity, field, new YXKeyboard.OnKeyboardShowListener() {
            @Override
            public void onKeyboardShow() {
                shown[0]++;
            }

            @Override
            public void onKeyboardDismiss() {
                shown[1]++;
            }
        });
        field.performClick();
        // Idling 200 ms of main-looper time lets the delayed show run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(1, shown[0]);
        key("sdk7477_keyboard_btn_1").performClick();
        key("sdk7477_keyboard_btn_0").performClick();
        // With noXBindEditText the X key adds nothing, so the text stays "10".
        key("sdk7477_keyboard_btn_x").performClick();
        assertEquals("10", field.getText().toString());
        key("sdk7477_keyboard_btn_delete").performClick();
        assertEquals("1", field.getText().toString());
        assertNotNull(key("sdk7477_keyboard_ll"));
        key("sdk7477_keyboard_clear_iv").performClick();
        assertEquals(1, shown[1]);
        // After closing, the keypad's root id no longer resolves in the activity, so its layout
        // has been removed.
        assertNull(key("sdk7477_keyboard_ll"));
    }

    @Test
    public void keyboardOpensOnTheFocusedFieldsScreenWithThatFieldsXKey() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        EditText withX = new EditText(first);
        first.setContentView(withX);
        YXKeyboard.getInstance().bindEditText(first, withX);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        activity = second.get();
        EditText noX = new EditText(activity);
        activity.setContentView(noX);
        YXKeyboard.getInstance().noXBindEditText(activity, noX);
        noX.performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // The keypad opened for the noX field shows an empty X label.
        assertEquals("", ((TextView) key("sdk7477_keyboard_btn_x")).getText().toString());
        // Destroying the second activity before clicking the first field checks that the keypad
        // reopens on the first screen with that binding's "X" label.
        second.pause().stop().destroy();
        activity = first;
        withX.performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("X", ((TextView) key("sdk7477_keyboard_btn_x")).getText().toString());
    }
}
