/*
 * Checks that the app under Robolectric starts with a working database and settings. An inserted
 * DownloadBean gets an id and is read back on page 0, and a language stored as a string preference
 * is read by UserModel.init as an int.
 */
package com.jalladex.pindown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.pindown.database.DownloadRepository;
import com.jalladex.pindown.dbbean.DownloadBean;
import com.jalladex.pindown.mymodel.UserModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import prefs.PrefsHelper;

public class StartUpTest extends AppTestCase {

    @Test
    public void startCreatesDatabaseAndReadsStoredSettings() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyAPP);
        DownloadBean bean = new DownloadBean();
        bean.setDownloadId("a");
        // insert writes the generated id back into the same bean object.
        DownloadRepository.getInstance().insert(bean);
        assertNotNull(bean.getId());
        assertEquals("a", DownloadRepository.getInstance().loadPage(0).get(0).getDownloadId());

        assertTrue(UserModel.getIntance().isFirst());
        // Stored as the string "7"; after init, getLanguage must return the int 7.
        PrefsHelper.getInstance().putString("language", "7");
        UserModel.getIntance().init();
        assertEquals(7, UserModel.getIntance().getLanguage());
    }
}
