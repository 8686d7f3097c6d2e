/*
 * Shows that FcmTokenProvider keeps its settings outside the instance. Shuffle, repeat, search
 * source, token and login set on one instance are read back by a new one, and a null login is
 * stored as cleared. A fresh provider starts with SOURCE1 and no login.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import jmb.ground.lyrics.AppTestRunner;
import robust.gcm.library.model.LoginModel;

@RunWith(AppTestRunner.class)
public class FcmTokenProviderTest {
    @Test
    public void settingsSurviveANewInstance() {
        FcmTokenProvider first = new FcmTokenProvider();
        assertEquals(SearchSource.SOURCE1, first.getSearchSource());
        assertNull(first.getLoginModel());
        first.setShuffleOn(true);
        first.setRepeatOn(true);
        first.setSearchSource(SearchSource.MP3PN);
        first.saveToken("token-1");
        LoginModel login = new LoginModel();
        login.displayName = "Ada";
        login.mail = "ada@example.org";
        first.setLoginModel(login);

        // A separate instance reads every value back, so they come from shared storage and not
        // from instance fields.
        FcmTokenProvider second = new FcmTokenProvider();
        assertTrue(second.isShuffleOn());
        assertTrue(second.isRepeatOn());
        assertEquals(SearchSource.MP3PN, second.getSearchSource());
        assertEquals("token-1", second.getToken());
        assertEquals("Ada", second.getLoginModel().displayName);
        assertEquals("ada@example.org", second.getLoginModel().mail);

        // Setting null clears the stored login instead of being ignored.
        second.setLoginModel(null);
        assertNull(new FcmTokenProvider().getLoginModel());
    }
}
