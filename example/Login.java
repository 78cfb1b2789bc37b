/*
 * The shortest start: the part of the program that hosts the JWC login module. It logs a user
 * in through JAAS, prints the principals of the Subject and logs out. See README.md.
 */
import java.security.Principal;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import oracle.cluster.jwc.tomcat.security.login.LoginModuleConfig;

/**
 * Runs a login with the configuration of the system properties.
 */
public class Login {

    /**
     * Logs in, prints the principals and logs out; exits 1 where the login fails.
     * @param p_args NAME [PASSWORD]
     */
    public static void main(String[] p_args) throws Exception {
        if (p_args.length== 0) {
            System.err.println("usage: Login NAME [PASSWORD]");
            System.exit(2);
        }
        // The password is left unset where it is not given, so that the module's own check answers.
        CallbackHandler handler= p_callbacks -> {
            for (Callback callback : p_callbacks) {
                if (callback instanceof NameCallback) {
                    ((NameCallback)callback).setName(p_args[0]);
                }
                else if (callback instanceof PasswordCallback && p_args.length > 1) {
                    ((PasswordCallback)callback).setPassword(p_args[1].toCharArray());
                }
            }
        };
        try {
            LoginModuleConfig config= new LoginModuleConfig();
            Subject subject= new Subject();
            LoginContext context= new LoginContext(LoginModuleConfig.LOGIN_MODULE, subject, handler, config.getConfiguration());
            context.login();
            for (Principal principal : subject.getPrincipals()) {
                System.out.println(principal.getClass().getSimpleName() + " " + principal.getName());
            }
            context.logout();
        }
        catch (LoginException | IllegalArgumentException e) {
            System.out.println(e.getMessage());
            System.exit(1);
        }
    }

}
