/*
 * Runs WALLET logins through JaasLogins against a wallet file of ALIAS=SECRET lines named in
 * setUp, where the username is the alias, and checks the principals or the failure message.
 */
package oracle.cluster.jwc.tomcat.security.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The WALLET login job through JAAS.
 */
public class WalletLoginModuleTest extends JaasLogins {

    @Before
    public void setUp() throws Exception {
        System.setProperty(LoginModuleConfig.LOGIN_CREDSTORE, "WALLET");
        System.setProperty(LoginModuleConfig.WALLET_PATH, file("jwcadmin=secret", "scott=tiger"));
    }

    @Test
    public void userLogsIn() throws Exception {
        login("scott", "tiger");
        assertPrincipals("OracleRolePrincipal JWC_USER", "OracleUserPrincipal scott");
    }

    @Test
    public void failures() throws Exception {
        assertEquals("Invalid username or password.", failure("scott", "lion"));

        System.clearProperty(LoginModuleConfig.WALLET_PATH);
        // A missing path is expected to fail at login, not when the configuration is built.
        assertTrue(failure("scott", "tiger").contains(LoginModuleConfig.WALLET_PATH + " is missing"));

        // A file that does not exist makes the read throw, and the error comes back wrapped as a
        // LoginException.
        System.setProperty(LoginModuleConfig.WALLET_PATH, m_folder.getRoot().getPath() + "/none");
        assertTrue(failure("scott", "tiger").startsWith("The wallet cannot be read"));
        assertTrue(m_subject.getPrincipals().isEmpty());
    }

}
