package oracle.cluster.jwc.tomcat.security.login;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import oracle.cluster.jwc.tomcat.security.JWCRoles;
import oracle.cluster.jwc.tomcat.security.OracleRolePrincipal;
import oracle.cluster.jwc.tomcat.security.OracleUserPrincipal;

import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;

/**
 * The Oracle Authentication Login Module
 * @see {@link javax.security.auth.spi.LoginModule}
 */
public abstract class BaseLoginModule implements LoginModule {

    private static final Log  log= LogFactory.getLog(BaseLoginModule.class);
    
    
    /** User group */
    private Subject m_subject= null;
    
    /** State */
    private boolean m_succeeded= false;
    private boolean m_commitSucceeded= false;
    
    /** Principals */
    private OracleUserPrincipal m_user= null;
    private List<OracleRolePrincipal> m_roles= null;
    
    /** Callback function */
    private CallbackHandler m_handler= null;

    /** Credential store */
    private LoginModuleConfig.CredStoreType m_credStore= null;
    
    /** Options */
    Map<String,?> m_options= null;
    
    /** Username of the administrator */
    public static final String ADMIN_USER= "jwcadmin";
    
    /**
     * Initialize this Login Module.
     * @param p_subject
     * @param p_callbackHandler
     * @param p_sharedState
     * @param p_options
     */
    @Override
    public void initialize(Subject p_subject, CallbackHandler p_callbackHandler, Map<String, ?> p_sharedState, Map<String, ?> p_options) {
        // The Subject and CallbackHandler are both required, because login, commit and logout use
        // them without further null checks.
        log.debug("Initializing Oracle Login Module.");
        
        if (p_subject== null) {
            // TODO exception type
            throw new IllegalArgumentException("The Subject is missing");
        }
        m_subject= p_subject;
        
        if (p_callbackHandler== null) {
            throw new IllegalArgumentException("The CallbackHandler is missing");
        }
        m_handler= p_callbackHandler;
        
        // CREDSTORE must be present and must be a String, or the cast below throws
        // ClassCastException; its value is matched case-insensitively.
        if (p_options!= null && !p_options.isEmpty() && p_options.containsKey(LoginModuleConfig.CredStoreArgNames.CREDSTORE.name())) {
            String credStore= (String)p_options.get(LoginModuleConfig.CredStoreArgNames.CREDSTORE.name());
            if (LoginModuleConfig.CredStoreType.exist(credStore)) {
                m_credStore= LoginModuleConfig.CredStoreType.valueOf(credStore.toUpperCase());
                // Subclasses receive the options as a parameter, because m_options is still null
                // while validation runs and is set only if validation returns normally.
                validationsByStore(p_options);
                m_options= p_options;
            }
            else {
                // TODO exception type
                throw new IllegalArgumentException("CREDSTORE has an invalid value");
            }
        }
        else {
            // TODO exception type
            throw new IllegalArgumentException("CREDSTORE is missing");
        }
        // p_options cannot be null here, since every path that reaches this line passed the
        // CREDSTORE check.
        log.debug("Options for this Login Module :" + p_options.toString());
        log.debug("Oracle Login Module was loaded.");
    }
    
    /**
     * Validations for the options passed in the initialize function.
     * @param p_options
     */
    public abstract void validationsByStore(Map<String, ?> p_options);

    /**
     * An option that must be set and not empty, for the validations by store.
     * @param p_options
     * @param p_name
     * @return the value of the option
     */
    protected static String requiredOption(Map<String, ?> p_options, String p_name) {
        Object value= p_options.get(p_name);
        if (value== null || value.toString().isEmpty()) {
            throw new IllegalArgumentException(p_name + " is missing");
        }
        return value.toString();
    }
    
    /**
     * Verifies some information (username and password), and then set principals
     * according that provided information
     * @see javax.security.auth.spi.LoginModule#login()
     * @return {@code true} whether login is succeeded
     * @throws LoginException 
     */
    @Override
    public boolean login() throws LoginException {
        log.debug("A user is attempting to login.");
        
        // The handler fills the callbacks in place, and the casts below rely on index 0 being the
        // name and index 1 being the password.
        Callback[] callbacks= new Callback[2];
        callbacks[0]= new NameCallback("login");
        callbacks[1]= new PasswordCallback("password", false);
        try {
            m_handler.handle(callbacks);
            
            String passedName= ((NameCallback)callbacks[0]).getName();
            if (passedName== null) {
                // TODO exception type
                throw new LoginException("The user is missing.");
            }
            char[] passedSecret= ((PasswordCallback)callbacks[1]).getPassword();
            if (passedSecret== null) {
                // TODO exception type
                throw new LoginException("The password is missing.");
            }
            
            // The secret comes from the subclass's store. If it returns null, Arrays.equals
            // returns false against the non-null passed secret, so the user is rejected with the
            // same message as a wrong password.
            char[] realSecret= getSecret(passedName);
            if (!Arrays.equals(realSecret, passedSecret)) {
                throw new LoginException("Invalid username or password.");
            }
            
            // The principals are only prepared here. They reach the Subject in commit, so a later
            // failure in another module leaves the Subject untouched.
            m_user= new OracleUserPrincipal(passedName);
            m_roles= new ArrayList<OracleRolePrincipal>();
            for (String role : getRoles(passedName)) {
                m_roles.add(new OracleRolePrincipal(role));
            }
            
            // The flag is set only after every check has passed and the principals are built, so
            // commit never sees a half-finished login.
            m_succeeded= true;
            return true;
        }
        catch (IOException | UnsupportedCallbackException e) {
            log.error(e);
            throw new LoginException("Unexpected error: " + e.getMessage());
        }
    }

    /**
     * The phase two of the two-phases commit process. Passed the principals to
     * the instantiated {@code javax.security.auth.Subject}.
     * @return whether a commit action was succeeded
     * @exception LoginException Never
     */
    @Override
    public boolean commit() throws LoginException {
        log.debug("Attempting to commit");
        // Returning false tells JAAS that this module's result should be ignored.
        if (!m_succeeded) {
            return false;
        }
        m_subject.getPrincipals().add(m_user);
        m_subject.getPrincipals().addAll(m_roles);
        m_commitSucceeded= true;
        log.debug("Commit action completed.");
        return true;
    }
    
    /**
     * If the commit phase is not completed, this method is invoked.
     * @return {@code false}
     * @throws LoginException Never
     */
    @Override
    public boolean abort() throws LoginException {
        log.debug("Attempting to abort");
        // abort always returns false; the remaining branches only undo state.
        if (!m_succeeded) {
            return false;
        }
        
        // The login succeeded but commit did not, so nothing was added to the Subject and
        // resetting local state is enough.
        if (m_succeeded && !m_commitSucceeded) {
            m_succeeded= false;
            m_user= null;
        }
        else {
            // The commit had already added principals, so logout removes them from the Subject.
            logout(); // to clear.
        }
        log.debug("Abort action completed.");
        return false;
    }

    /**
     * Takes the information passed and clears the principals set.
     * @return {@code true}
     * @exception LoginException No
     */
    @Override
    public boolean logout() throws LoginException {
        log.debug("Attempting to logout");
        // clear() removes every principal in the Subject, including any that other modules added.
        m_subject.getPrincipals().clear();
        m_user= null;
        m_succeeded= false;
        m_commitSucceeded= false;
        log.debug("Logout action completed.");
        return true;
    }
    
    /**
     * Get the password for the username passed.
     * @param p_username
     * @return the password object.
     * @throws LoginException 
     */
    protected abstract char[] getSecret(String p_username) throws LoginException;

    /**
     * Get the role for the username passed.
     * @param p_username
     * @return the role object.
     */
    protected String[] getRoles(String p_username) {
        // hardcoded: the admin user gets the admin role, any other user the user role
        String role= ADMIN_USER.equals(p_username)
                   ? JWCRoles.JWC_ADMIN.name()
                   : JWCRoles.JWC_USER.name() ;
        // The match is exact and case-sensitive, and the result always has one element.
        return new String[] { role };
    }
    
}
