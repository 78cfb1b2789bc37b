package oracle.cluster.jwc.tomcat.security.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

import javax.security.auth.Subject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.ClusterCredentialStore;

/**
 * The CRSCRED login job through JAAS, and BaseLoginModule's error paths.
 */
public class ClusterLoginModuleTest {

    @Rule
    public TemporaryFolder m_folder= new TemporaryFolder();

    private final Properties m_saved= (Properties)System.getProperties().clone();

    private final Subject m_subject= new Subject();

    @Before
    public void setUp() throws Exception {
        File store= m_folder.newFile("crscred.properties");
        Files.write(store.toPath(), "jwc/jwcadmin=secret\njwc/scott=tiger\nother/ann=pw\n".getBytes("UTF-8"));
        System.setProperty(LoginModuleConfig.LOGIN_CREDSTORE, "CRSCRED");
        System.setProperty(LoginModuleConfig.LOGIN_ARGS, "DOMAIN=jwc");
        System.setProperty(ClusterCredentialStore.FILE, store.getPath());
    }

    @After
    public void restore() {
        System.setProperties(m_saved);
    }

    @Test
    public void adminLogsInAndOut() throws Exception {
        JaasLogins.login(m_subject, "jwcadmin", "secret").logout();
        assertTrue(m_subject.getPrincipals().isEmpty());
        JaasLogins.login(m_subject, "jwcadmin", "secret");
        assertEquals(new TreeSet<String>(Arrays.asList("OracleRolePrincipal JWC_ADMIN", "OracleUserPrincipal jwcadmin")), JaasLogins.principals(m_subject));
    }

    @Test
    public void otherUserGetsUserRole() throws Exception {
        JaasLogins.login(m_subject, "scott", "tiger");
        assertEquals(new TreeSet<String>(Arrays.asList("OracleRolePrincipal JWC_USER", "OracleUserPrincipal scott")), JaasLogins.principals(m_subject));
    }

    @Test
    public void wrongPasswordOrUnknownUserIsRejected() throws Exception {
        assertEquals("Invalid username or password.", JaasLogins.failure(m_subject, "scott", "lion"));
        assertEquals("Invalid username or password.", JaasLogins.failure(m_subject, "ann", "pw"));
        assertTrue(m_subject.getPrincipals().isEmpty());
    }

    @Test
    public void errorPaths() throws Exception {
        assertEquals("The user is missing.", JaasLogins.failure(m_subject, null, "tiger"));
        assertEquals("The password is missing.", JaasLogins.failure(m_subject, "scott", null));

        System.clearProperty(ClusterCredentialStore.FILE);
        assertTrue(JaasLogins.failure(m_subject, "scott", "tiger").startsWith("The cluster credential store cannot be read"));

        System.setProperty(LoginModuleConfig.LOGIN_ARGS, "OTHER=jwc");
        assertTrue(JaasLogins.failure(m_subject, "scott", "tiger").contains("DOMAIN is missing"));
        assertTrue(m_subject.getPrincipals().isEmpty());
    }

}
