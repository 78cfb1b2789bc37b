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

/**
 * The WALLET login job through JAAS.
 */
public class WalletLoginModuleTest {

    @Rule
    public TemporaryFolder m_folder= new TemporaryFolder();

    private final Properties m_saved= (Properties)System.getProperties().clone();

    private final Subject m_subject= new Subject();

    @Before
    public void setUp() throws Exception {
        File wallet= m_folder.newFile("wallet.properties");
        Files.write(wallet.toPath(), "jwcadmin=secret\nscott=tiger\n".getBytes("UTF-8"));
        System.setProperty(LoginModuleConfig.LOGIN_CREDSTORE, "WALLET");
        System.setProperty(LoginModuleConfig.WALLET_PATH, wallet.getPath());
    }

    @After
    public void restore() {
        System.setProperties(m_saved);
    }

    @Test
    public void userLogsIn() throws Exception {
        JaasLogins.login(m_subject, "scott", "tiger");
        assertEquals(new TreeSet<String>(Arrays.asList("OracleRolePrincipal JWC_USER", "OracleUserPrincipal scott")), JaasLogins.principals(m_subject));
    }

    @Test
    public void failures() throws Exception {
        assertEquals("Invalid username or password.", JaasLogins.failure(m_subject, "scott", "lion"));

        System.clearProperty(LoginModuleConfig.WALLET_PATH);
        assertTrue(JaasLogins.failure(m_subject, "scott", "tiger").contains(LoginModuleConfig.WALLET_PATH + " is missing"));

        System.setProperty(LoginModuleConfig.WALLET_PATH, new File(m_folder.getRoot(), "none").getPath());
        assertTrue(JaasLogins.failure(m_subject, "scott", "tiger").startsWith("The wallet cannot be read"));
        assertTrue(m_subject.getPrincipals().isEmpty());
    }

}
