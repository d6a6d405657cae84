/*
 * Opens the user-agreement screen, checks that its text holds the agreement title and the scale's
 * name, and checks that the back button closes it.
 */
package com.example.administrator.beikang.activity;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.beikang.R;
import com.example.administrator.beikang.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    @Test
    public void showsTheProtocolAndGoesBack() {
        ProtocolActivity a = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        String text = ((TextView) a.findViewById(R.id.text_protocol)).getText().toString();
        // Two phrases are checked rather than the full text, so wording changes elsewhere do not
        // break the test.
        assertTrue(text.contains("用户协议") && text.contains("体脂秤"));
        a.findViewById(R.id.goBack).performClick();
        assertTrue(a.isFinishing());
    }
}
