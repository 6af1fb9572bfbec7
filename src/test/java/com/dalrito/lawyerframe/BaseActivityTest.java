/*
 * Checks closeActivity and closeActivityExcept on live activities, matched by full class name. Two
 * BaseActivity instances are closed by name while both CityListActivity instances stay open, even
 * though the call is made from one of them. closeActivityExcept then finishes a new BaseActivity
 * and again spares the CityListActivity pair.
 */
package com.dalrito.lawyerframe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrito.lawyerframe.modules.CityList.CityListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 按完整类名关闭活着的页面：同名的几个都关，子类和别的类不算同名 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private static BaseActivity base() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private static CityListActivity city() {
        return Robolectric.buildActivity(CityListActivity.class).setup().get();
    }

    @Test
    public void closeActivityAndCloseActivityExceptMatchTheExactClass() {
        BaseActivity a = base();
        BaseActivity b = base();
        CityListActivity subclass = city();
        CityListActivity other = city();
        subclass.closeActivity(BaseActivity.class.getName());
        assertTrue(a.isFinishing() && b.isFinishing());
        assertFalse(subclass.isFinishing() || other.isFinishing());

        BaseActivity c = base();
        // Only the class named here is spared; c itself is a BaseActivity and is finished.
        c.closeActivityExcept(CityListActivity.class.getName());
        assertTrue(c.isFinishing());
        assertFalse(subclass.isFinishing() || other.isFinishing());
    }
}
