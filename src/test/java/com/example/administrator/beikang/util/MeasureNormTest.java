/*
 * Pins the rating boundaries MeasureNorm gives for BMI, body fat, BMR, water, muscle, bone,
 * visceral fat and body age, each as 0, 1 or 2. The cases sit on or just past a limit, so a
 * shifted boundary or a changed comparison flips an assertion. Body age reads the age of the user
 * stored with Variate.setUser, so the order of calls in that test matters. The class runs with the
 * plain Android Application class rather than the app's own.
 */
package com.example.administrator.beikang.util;

import static org.junit.Assert.assertEquals;

import com.example.administrator.beikang.TestSupport;
import com.example.administrator.beikang.bean.UserData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ratings the body-composition list, the home page and the charts show: 0 low, 1 normal, 2 high. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MeasureNormTest {

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    @Test
    public void bmiIsNormalFrom18_5To28BothIncluded() {
        // 18.4 and 28.1 sit 0.1 outside the band and 18.5 and 28.0 on its ends, so both limits are
        // inclusive.
        assertEquals(0, MeasureNorm.NormBMI(18.4));
        assertEquals(1, MeasureNorm.NormBMI(18.5));
        assertEquals(1, MeasureNorm.NormBMI(28.0));
        assertEquals(2, MeasureNorm.NormBMI(28.1));
        // the weight chart turns its copy into kg: the next caller still gets the BMI band
        MeasureNorm.getBMI().setMin(53.5);
        // The exact 18.5, with delta 0, shows the change made on the previous line stayed on that
        // caller's object.
        assertEquals(18.5, MeasureNorm.getBMI().getMin(), 0);
    }

    @Test
    public void fatAndBmrFollowSexAndAge() {
        // Arguments are age, sex (1 or 0) and percent. With sex 1, a 39-year-old is high at 19.1,
        // one of 40 is low at 10.9 and one of 60 normal at 25.
        assertEquals(2, MeasureNorm.NormFat(39, 1, 19.1));
        assertEquals(0, MeasureNorm.NormFat(40, 1, 10.9));
        assertEquals(1, MeasureNorm.NormFat(60, 1, 25));
        // With sex 0, 20.9 is low at 18 and 34.1 high at 59, while 24 is normal at 60.
        assertEquals(0, MeasureNorm.NormFat(18, 0, 20.9));
        assertEquals(2, MeasureNorm.NormFat(59, 0, 34.1));
        assertEquals(1, MeasureNorm.NormFat(60, 0, 24));

        // At sex 1, 1519 rates low at 29 and 1530 normal at 30. 3000 at 49 still rates 1, so none
        // of these cases expects a high BMR.
        assertEquals(0, MeasureNorm.NormKCAL(29, 1, 1519));
        assertEquals(1, MeasureNorm.NormKCAL(30, 1, 1530));
        assertEquals(1, MeasureNorm.NormKCAL(49, 1, 3000));
        // With sex 0, 1099 is low at 69 but 1020 is normal at 70.
        assertEquals(0, MeasureNorm.NormKCAL(69, 0, 1099));
        assertEquals(1, MeasureNorm.NormKCAL(70, 0, 1020));
    }

    @Test
    public void waterMuscleBoneFollowSexAndVisceraIsNormalUpTo9() {
        // Water and bone take age, sex and value; muscle takes only sex and value. Visceral fat
        // takes the level alone: 9 is the last normal value and 10 is high.
        assertEquals(0, MeasureNorm.NormWet(30, 1, 49.9));
        assertEquals(1, MeasureNorm.NormWet(30, 0, 60));
        assertEquals(2, MeasureNorm.NormMUSCL(1, 39.1));
        assertEquals(1, MeasureNorm.NormMUSCL(0, 24.3));
        assertEquals(0, MeasureNorm.NormBONE(30, 1, 2.65));
        assertEquals(1, MeasureNorm.NormBONE(30, 0, 2.95));
        assertEquals(1, MeasureNorm.NormVISCERA(9));
        assertEquals(2, MeasureNorm.NormVISCERA(10));
    }

    @Test
    public void bodyAgeIsRatedAgainstTheUsersAge() {
        // Before any user is set, 40 already rates normal, so the call must not fail when no user
        // age is stored.
        assertEquals(1, MeasureNorm.NormBODYAGE(40));
        UserData user = new UserData();
        user.setAge("30");
        Variate.setUser(user);
        // With the user aged 30, 28 to 32 rate normal, 27 low and 33 high: a band of two years
        // either side of the user's age.
        assertEquals(0, MeasureNorm.NormBODYAGE(27));
        assertEquals(1, MeasureNorm.NormBODYAGE(28));
        assertEquals(1, MeasureNorm.NormBODYAGE(32));
        assertEquals(2, MeasureNorm.NormBODYAGE(33));
    }
}
