/*
 * Checks that GetTokenUtil obtains a token from the test server, and keeps it both in shared
 * preferences and in lock.dat under Constant.LOCALPATH. It also checks that loadOnlykey copies a
 * token found only in that file back into the preferences.
 */
package com.veldatia.mylockscreen.util.tool;

import android.content.Context;
import android.os.Environment;

import com.veldatia.mylockscreen.AppTestRunner;
import com.veldatia.mylockscreen.TestSupport;
import com.veldatia.mylockscreen.ui.LockApplication;
import com.veldatia.mylockscreen.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static com.veldatia.mylockscreen.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(AppTestRunner.class)
public class GetTokenUtilTest {
    /**
     * Returns null until a token is stored, which is what await polls for.
     */
    private static String saved(Context c) {
        return c.getSharedPreferences("spname", Context.MODE_PRIVATE).getString("sharedonlyma", null);
    }

    @Test
    public void fetchesTheTokenOnceThenKeepsItInPrefsAndOnTheCard() throws Exception {
        // Marks external storage as mounted so the token file can be written and read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestSupport.startServer();
        Context c = LockApplication.context;
        GetTokenUtil util = GetTokenUtil.getTokenUtilUtil();
        util.setOnlykey(null); // a fresh start: nothing cached in this process
        // The result is not used: the token arrives later, so the test polls the preferences
        // instead.
        util.getOnlykey(c);
        await(() -> saved(c) != null);
        String token = saved(c);
        // A second call must give the same token that was stored.
        assertEquals(token, util.getOnlykey(c));
        // The file must hold exactly the token text, with nothing else.
        assertEquals(token, new String(Files.readAllBytes(new File(Constant.LOCALPATH, "lock.dat").toPath())));

        // a token only on the card is copied back into the prefs
        c.getSharedPreferences("spname", Context.MODE_PRIVATE).edit().clear().commit();
        // The preferences are empty now, so this value can only come from the file, and the next
        // line checks it was written back.
        assertEquals(token, util.loadOnlykey(c));
        assertNotNull(saved(c));
    }
}
