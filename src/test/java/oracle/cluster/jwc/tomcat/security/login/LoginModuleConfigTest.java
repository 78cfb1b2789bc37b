/*
 * Builds LoginModuleConfig straight from system properties and checks the JAAS entry it yields,
 * the fallback of the arguments to jwc.properties and the IllegalArgumentException messages for
 * bad settings. Each check sets only the properties it needs, and JaasLogins restores the rest
 * after the test.
 */
package oracle.cluster.jwc.tomcat.security.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.login.AppConfigurationEntry;

import org.junit.Test;

/**
 * The configuration job: LoginModuleConfig read from system properties and jwc.properties.
 */
public class LoginModuleConfigTest extends JaasLogins {

    @Test
    public void crscredGivesOneRequiredEntry() throws Exception {
        System.setProperty(LoginModuleConfig.LOGIN_CREDSTORE, "crscred");
        // Arguments are split at commas outside parentheses and trimmed, so NODES keeps (n1, n2)
        // whole; the lowercase store name comes back as CRSCRED in the options.
        System.setProperty(LoginModuleConfig.LOGIN_ARGS, "DOMAIN=jwc, NODES=(n1, n2)");
        AppConfigurationEntry[] entries= new LoginModuleConfig().getConfiguration().getAppConfigurationEntry(LoginModuleConfig.LOGIN_MODULE);
        assertEquals(1, entries.length);
        assertEquals("oracle.cluster.jwc.tomcat.security.login.ClusterLoginModule", entries[0].getLoginModuleName());
        assertEquals(AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, entries[0].getControlFlag());
        Map<String,String> expected= new HashMap<String,String>();
        expected.put("CREDSTORE", "CRSCRED");
        expected.put("DOMAIN", "jwc");
        expected.put("NODES", "(n1, n2)");
        assertEquals(expected, entries[0].getOptions());
    }

    @Test
    public void argumentsFallBackToJwcProperties() throws Exception {
        System.setProperty(LoginModuleConfig.LOGIN_CREDSTORE, "CRSCRED");
        System.clearProperty(LoginModuleConfig.LOGIN_ARGS);
        // The value fromfile is expected from jwc.properties on the classpath, which JWCProperties
        // loads once and keeps.
        assertEquals("fromfile", new LoginModuleConfig().getCredentiaStoreArgs().get("DOMAIN"));
    }

    @Test
    public void errorPaths() throws Exception {
        System.setProperty(LoginModuleConfig.LOGIN_FILE, "jaas.config");
        System.setProperty(LoginModuleConfig.LOGIN_CREDSTORE, "CRSCRED");
        expectInvalid(LoginModuleConfig.LOGIN_FILE + " is not allowed");
        // Cleared again, since every later case would otherwise stop at this same message.
        System.clearProperty(LoginModuleConfig.LOGIN_FILE);

        System.clearProperty(LoginModuleConfig.LOGIN_CREDSTORE);
        expectInvalid(LoginModuleConfig.LOGIN_CREDSTORE + " is missing");

        System.setProperty(LoginModuleConfig.LOGIN_CREDSTORE, "KEYRING");
        expectInvalid(LoginModuleConfig.LOGIN_CREDSTORE + " has a not valid value");

        // WALLET without a wallet path still builds; that path is only checked at login.
        System.setProperty(LoginModuleConfig.LOGIN_CREDSTORE, "WALLET");
        try {
            // Any name but LOGIN_MODULE is expected to throw rather than return no entries.
            new LoginModuleConfig().getConfiguration().getAppConfigurationEntry("other");
            fail("another entry name was resolved");
        }
        catch (IllegalArgumentException e) {
            assertEquals("The login module's name must be " + LoginModuleConfig.LOGIN_MODULE, e.getMessage());
        }
    }

    /**
     * The constructor must throw IllegalArgumentException with exactly this message; the
     * AssertionError of fail is not caught here.
     */
    private static void expectInvalid(String p_message) throws Exception {
        try {
            new LoginModuleConfig();
            fail("no error: " + p_message);
        }
        catch (IllegalArgumentException e) {
            assertEquals(p_message, e.getMessage());
        }
    }

}
