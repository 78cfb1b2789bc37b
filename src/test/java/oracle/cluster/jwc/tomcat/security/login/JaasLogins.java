package oracle.cluster.jwc.tomcat.security.login;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.security.Principal;
import java.util.Arrays;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the tests: runs logins through JAAS as the program joins it, with the configuration
 * of the system properties, and puts back the system properties that a test set.
 */
abstract class JaasLogins {

    @Rule
    public TemporaryFolder m_folder= new TemporaryFolder();

    private final Properties m_saved= (Properties)System.getProperties().clone();

    /** The Subject that the logins fill */
    final Subject m_subject= new Subject();

    @After
    public void restore() {
        System.setProperties(m_saved);
    }

    /**
     * A file of the temporary folder with the lines given; its path.
     */
    String file(String... p_lines) throws Exception {
        File file= m_folder.newFile();
        Files.write(file.toPath(), Arrays.asList(p_lines));
        return file.getPath();
    }

    /**
     * Logs in with a name and a password; either may be null to leave it unset.
     */
    LoginContext login(String p_name, String p_password) throws Exception {
        CallbackHandler handler= p_callbacks -> {
            ((NameCallback)p_callbacks[0]).setName(p_name);
            if (p_password!= null) {
                ((PasswordCallback)p_callbacks[1]).setPassword(p_password.toCharArray());
            }
        };
        LoginContext context= new LoginContext(LoginModuleConfig.LOGIN_MODULE, m_subject, handler, new LoginModuleConfig().getConfiguration());
        context.login();
        return context;
    }

    /**
     * The message of the LoginException that a login ends in.
     */
    String failure(String p_name, String p_password) throws Exception {
        try {
            login(p_name, p_password);
        }
        catch (LoginException e) {
            return e.getMessage();
        }
        throw new AssertionError("the login of " + p_name + " succeeded");
    }

    /**
     * Checks the principals of the Subject, each as its class's simple name and its name.
     */
    void assertPrincipals(String... p_expected) {
        Set<String> principals= new TreeSet<String>();
        for (Principal principal : m_subject.getPrincipals()) {
            principals.add(principal.getClass().getSimpleName() + " " + principal.getName());
        }
        assertEquals(new TreeSet<String>(Arrays.asList(p_expected)), principals);
    }

}
