/*
 * Checks that UserModel's three flags read true when nothing has been stored. It also checks that
 * flags and the count written through its setters survive a simulated restart, which drops both
 * the UserModel and PrefsHelper singletons, builds a new model and calls init() on it before
 * reading.
 */
package com.jalladex.pindown.mymodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalladex.pindown.AppTestCase;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import prefs.PrefsHelper;

public class UserModelTest extends AppTestCase {

    @Test
    public void flagsAndCountSurviveRestartAndMissingFlagsReadTrue() {
        UserModel model = UserModel.getIntance();
        assertTrue(model.isFirst());
        assertTrue(model.isShowAd());
        assertTrue(model.isShowRatedDialog());
        model.setFirst(false);
        model.setShowAd(false);
        model.setShowRatedDialog(false);
        model.setCurCount(3);

        // Both singletons are cleared through their static fields; if either were kept, the reads
        // below could come from memory instead of storage.
        ReflectionHelpers.setStaticField(UserModel.class, "mInstance", null);
        PrefsHelper.instance = null;
        UserModel restarted = UserModel.getIntance();
        restarted.init();

        assertFalse(restarted.isFirst());
        assertFalse(restarted.isShowAd());
        assertFalse(restarted.isShowRatedDialog());
        assertEquals(3, restarted.getCurCount());
        // After setFirst(false) the raw stored value of isFirst is the string "1", so the
        // persisted form is checked and not just the getter.
        assertEquals("1", PrefsHelper.getInstance().getString("isFirst", null));
    }
}
