package oracle.cluster.jwc.tomcat.security.login;

import java.security.Principal;
import java.util.Set;
import java.util.TreeSet;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

/**
 * Runs a login through JAAS as the program joins it, with the configuration of the system
 * properties.
 */
final class JaasLogins {

    private JaasLogins() {
    }

    /**
     * Logs in with a name and a password; either may be null to leave it unset.
     */
    static LoginContext login(Subject p_subject, String p_name, String p_password) throws Exception {
        CallbackHandler handler= p_callbacks -> {
            ((NameCallback)p_callbacks[0]).setName(p_name);
            if (p_password!= null) {
                ((PasswordCallback)p_callbacks[1]).setPassword(p_password.toCharArray());
            }
        };
        LoginContext context= new LoginContext(LoginModuleConfig.LOGIN_MODULE, p_subject, handler, new LoginModuleConfig().getConfiguration());
        context.login();
        return context;
    }

    /**
     * The message of the LoginException that a login ends in.
     */
    static String failure(Subject p_subject, String p_name, String p_password) throws Exception {
        try {
            login(p_subject, p_name, p_password);
        }
        catch (LoginException e) {
            return e.getMessage();
        }
        throw new AssertionError("the login of " + p_name + " succeeded");
    }

    /**
     * The principals of a Subject, each as its class's simple name and its name.
     */
    static Set<String> principals(Subject p_subject) {
        Set<String> principals= new TreeSet<String>();
        for (Principal principal : p_subject.getPrincipals()) {
            principals.add(principal.getClass().getSimpleName() + " " + principal.getName());
        }
        return principals;
    }

}
