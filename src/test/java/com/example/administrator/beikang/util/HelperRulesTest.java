/*
 * Checks the text helpers used around sign-in and the scale's user frame: email validation, a
 * Base64 round trip of an account, MD5 of a password, the hex frame built from the current user,
 * and the height and weight picker lists. Each test starts from TestSupport.freshProcess(). The
 * frame test calls Variate.setUser before Utils.setSendData, which reads that user and writes
 * Variate.user_sendDivData.
 */
package com.example.administrator.beikang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.bean.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules sign-in and the scale rest on: email check, account/password encodings, the user frame. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    @Test
    public void emailCheckAcceptsAddressesAndRefusesOthers() {
        assertTrue(StringUtils.getEmail("li.ming@mail.example.com"));
        // A domain without a dot, a space in the local part and the empty string are all refused.
        assertFalse(StringUtils.getEmail("li.ming@mail"));
        assertFalse(StringUtils.getEmail("li ming@mail.com"));
        assertFalse(StringUtils.getEmail(""));
    }

    @Test
    public void accountRoundTripsAndPasswordIsMd5Hex() {
        // Non-ASCII characters must survive the encode and decode pair unchanged.
        String account = StringUtils.encode64String("李明@example.com");
        assertEquals("李明@example.com", StringUtils.decode64String(account));
        // The expected value is the lowercase hex MD5 of "123456".
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtils.getMD5("123456"));
    }

    @Test
    public void sendDataFrameCarriesSexAgeAndHeightInHex() {
        UserData user = new UserData();
        user.setSex("1");
        user.setAge("34");
        user.setHeight("170.0");
        Variate.setUser(user);
        Utils.setSendData();
        // After the bytes 83 01 come sex 01, age 34 = 0x22 and height 170 = 0xaa, so the height
        // string "170.0" is read as a number, not as text.
        assertEquals("83010122aa", Variate.user_sendDivData);

        // The same user object is changed in place and the frame rebuilt: sex 00, age 8 = 0x08
        // padded to two digits, height 160 = 0xa0.
        user.setSex("0");
        user.setAge("8");
        user.setHeight("160");
        Utils.setSendData();
        assertEquals("83010008a0", Variate.user_sendDivData);
    }

    @Test
    public void pickerListsHoldEachValueOnceWhenAskedAgain() {
        // Each list is asked for twice, and the lengths show the second call does not append a
        // second set: 101 heights ending with "210" and 171 weights ending with "200".
        ListUtil.getList_date_heigh();
        String[] heights = ListUtil.getList_date_heigh();
        assertEquals(101, heights.length);
        assertEquals("210", heights[100]);
        ListUtil.getList_date_weigth();
        String[] weights = ListUtil.getList_date_weigth();
        assertEquals(171, weights.length);
        assertEquals("200", weights[170]);
    }
}
