/*
 * Checks that m_auth keeps the signed-in account in storage that survives new instances. Logout
 * has to clear only the logged-in state.
 */
package id.co.dalnetro.swif_asset.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class m_authTest {

    @Test
    public void accountIsKeptAndLogoutClearsOnlyTheFlag() {
        m_auth auth = new m_auth(RuntimeEnvironment.getApplication());
        assertFalse(auth.isLogged());
        m_akun akun = new m_akun();
        akun.akun_user = "budi";
        akun.akun_nama = "Budi";
        akun.akun_token = "t1";
        // Storing an account switches isLogged from false to true.
        auth.setPrefAkun(akun);
        assertTrue(auth.isLogged());

        auth.setPrinter("00:11:22:33:44:55", "Printer");
        auth.setVersion("1.2");
        auth.setAccess("t2");
        auth.setToken("r1");
        // A fresh instance reads the values back, so they come from storage rather than memory.
        // setAccess replaces the account token t1 with t2, while setToken keeps its own value, r1.
        m_akun kept = new m_auth(RuntimeEnvironment.getApplication()).getAkun();
        assertEquals("budi", kept.akun_user);
        assertEquals("Budi", kept.akun_nama);
        assertEquals("t2", kept.akun_token);
        assertEquals("00:11:22:33:44:55", kept.printer_addr);
        assertEquals("Printer", kept.printer_name);
        assertEquals("1.2", kept.version);
        assertEquals("r1", auth.getToken());

        // After logout, isLogged is false but the stored user name is still there.
        auth.logout();
        assertFalse(auth.isLogged());
        assertEquals("budi", auth.getAkun().akun_user);
    }
}
