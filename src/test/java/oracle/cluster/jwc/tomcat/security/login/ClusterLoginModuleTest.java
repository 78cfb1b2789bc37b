/*
 * Runs CRSCRED logins through JaasLogins against a credential file written before each test, then
 * checks either the principals left in the Subject or the LoginException message. setUp sets the
 * store, its DOMAIN argument and the file, and JaasLogins puts the system properties back after
 * each test, so a property cleared in one test does not reach the next.
 */
package oracle.cluster.jwc.tomcat.security.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import stubs.ClusterCredentialStore;

/**
 * The CRSCRED login job through JAAS, and BaseLoginModule's error paths.
 */
public class ClusterLoginModuleTest extends JaasLogins {

    @Before
    public void setUp() throws Exception {
        System.setProperty(LoginModuleConfig.LOGIN_CREDSTORE, "CRSCRED");
        System.setProperty(LoginModuleConfig.LOGIN_ARGS, "DOMAIN=jwc");
        // Keys are domain/user, as getPassword builds them, so the other/ann line sits outside
        // domain jwc.
        System.setProperty(ClusterCredentialStore.FILE, file("jwc/jwcadmin=secret", "jwc/scott=tiger", "other/ann=pw"));
    }

    @Test
    public void adminLogsInAndOut() throws Exception {
        // Logout is expected to empty the Subject, and a new login on the same Subject to fill it
        // again.
        login("jwcadmin", "secret").logout();
        assertTrue(m_subject.getPrincipals().isEmpty());
        login("jwcadmin", "secret");
        assertPrincipals("OracleRolePrincipal JWC_ADMIN", "OracleUserPrincipal jwcadmin");
    }

    @Test
    public void otherUserGetsUserRole() throws Exception {
        login("scott", "tiger");
        assertPrincipals("OracleRolePrincipal JWC_USER", "OracleUserPrincipal scott");
    }

    @Test
    public void wrongPasswordOrUnknownUserIsRejected() throws Exception {
        assertEquals("Invalid username or password.", failure("scott", "lion"));
        // With DOMAIN=jwc the key jwc/ann finds nothing, which gives the same message as a wrong
        // password.
        assertEquals("Invalid username or password.", failure("ann", "pw"));
        assertTrue(m_subject.getPrincipals().isEmpty());
    }

    @Test
    public void errorPaths() throws Exception {
        assertEquals("The user is missing.", failure(null, "tiger"));
        assertEquals("The password is missing.", failure("scott", null));

        System.clearProperty(ClusterCredentialStore.FILE);
        assertTrue(failure("scott", "tiger").startsWith("The cluster credential store cannot be read"));

        System.setProperty(LoginModuleConfig.LOGIN_ARGS, "OTHER=jwc");
        // The DOMAIN message wins over the cleared file, so the options are checked before the
        // store is read.
        assertTrue(failure("scott", "tiger").contains("DOMAIN is missing"));
        assertTrue(m_subject.getPrincipals().isEmpty());
    }

}
