package oracle.cluster.jwc.tomcat.security.login;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

import oracle.cluster.jwc.tomcat.utl.JWCProperties;

import org.apache.juli.logging.Log;
import org.apache.juli.logging.LogFactory;

/**
 * Configuration of the Oracle JMX Login Module, which is configured through
 * the arguments "-Doracle.jmx.login.credstore" and "-Doracle.jmx.login.args"
 * or the matching JWC properties. A .login.config file is not allowed.
 */
public class LoginModuleConfig {
    
    /**
     * Argument that indicates the location of the .login.config file 
     * @see javax.security.auth.login.Configuration
     */
    public static final String LOGIN_FILE= "java.security.auth.login.config";
    /**
     * This property and LOGIN_ARGS are read from system properties first, falling back to the JWC
     * properties.
     */
    public static final String LOGIN_CREDSTORE= "oracle.jmx.login.credstore";
    public static final String LOGIN_ARGS= "oracle.jmx.login.args";
    /**
     * Only a system property is read for this one; there is no JWC property fallback.
     */
    public static final String WALLET_PATH= "oracle.jwc.wallet.path";
    
    /**
     * Name of the Login Module defined for authenticate users of the Oracle JMX Support.
     */
    public static final String LOGIN_MODULE = "JWCLoginModule";
    
    /**
     * Valid allowed types of credential storage.
     */
    public enum CredStoreType {

        /** Authentication through Oracle Cluster Credential Store */
        CRSCRED("oracle.cluster.jwc.tomcat.security.login.ClusterLoginModule"),

        /** Authentication through a wallet */
        WALLET("oracle.cluster.jwc.tomcat.security.login.WalletLoginModule");
        
        /** class names **/
        private String m_className= "";
        
        /**
         * Constructor
         * @param p_className
         */
        private CredStoreType(String p_className) {
            m_className= p_className;
        }

        /**
         * The name of the class related.
         * @return The name of the class
         */
        public String getClassName() {
            return m_className;
        }
        
        /**
         * Verify if the value passed exists on this enumeration.
         * @param p_value
         * @return {@code true} whether exists a name in this enumeration
         */
        public static boolean exist(String p_value){
            // Matching ignores case, and a null value returns false because equalsIgnoreCase(null)
            // is false.
            for (CredStoreType it : CredStoreType.values()) {
                if (it.name().equalsIgnoreCase(p_value)) {
                    return true;
                }   
            }
            return false;
        }
        
    }
    
    /** Argument names valid */
    public enum CredStoreArgNames {
        /**
         * These names are used as keys in the login module options, and BaseLoginModule.initialize
         * requires the CREDSTORE key.
         */
        CREDSTORE, DOMAIN
    }
    
    /** Logger */
    private static final Log s_log= LogFactory.getLog(LoginModuleConfig.class);
    
    /** Pattern to find the arguments: KEY=VALUE or KEY=(VALUE), pairs apart by spaces or commas */
    private static final String LOGIN_ARGS_PATTERN= "([^\\s,=]+)=(\\([^)]*\\)|[^\\s,]+)";
    
    /** Instance variables */
    private CredStoreType m_credStoreType= null;
    private Map<String,String> m_arguments= null;
    
    public LoginModuleConfig() throws IOException {
        s_log.debug("Loading configuration");
        
        JWCProperties jwcProperties= JWCProperties.getInstance();
        // checks -Djava.security.auth.login.config
        if (System.getProperty(LOGIN_FILE) != null) {
            // Configuration comes only from getConfiguration, so a file-based JAAS setup is
            // rejected.
            throw new IllegalArgumentException(LOGIN_FILE + " is not allowed");
        }
        
        // CREDSTORE argument
        String credStore= System.getProperty(LOGIN_CREDSTORE, jwcProperties.getProperty(LOGIN_CREDSTORE));
        if (credStore == null) {
            throw new IllegalArgumentException(LOGIN_CREDSTORE + " is missing");
        }
        else if (CredStoreType.exist(credStore)) {
            // exist ignores case but valueOf needs the exact constant name, so "wallet" is
            // upper-cased to WALLET.
            m_credStoreType= CredStoreType.valueOf(credStore.toUpperCase());
            s_log.debug("Credential Store Type : " + m_credStoreType.name());
        }
        else {
            throw new IllegalArgumentException(LOGIN_CREDSTORE + " has a not valid value");
        }
        
        // The map is never null afterwards. For CRSCRED it stays empty when no line matches the
        // pattern.
        m_arguments= new HashMap<String,String>();
        // other arguments by the type of credential store
        if (CredStoreType.CRSCRED.name().equals(m_credStoreType.name())){
            // Oracle Cluster Credential Store    
            // Arguments 
            String args= System.getProperty(LOGIN_ARGS, jwcProperties.getProperty(LOGIN_ARGS));
            if (args== null || args.isEmpty()) {
                throw new IllegalArgumentException(LOGIN_ARGS + " is missing");
            }
            Matcher matcherPair= Pattern.compile(LOGIN_ARGS_PATTERN).matcher(args);
            while (matcherPair.find()) {
                m_arguments.put(matcherPair.group(1), matcherPair.group(2));
            }
        }
        else if (CredStoreType.WALLET.name().equals(m_credStoreType.name())) {
           // Wallet
            m_arguments.put(WALLET_PATH, System.getProperty(WALLET_PATH));
        }
        s_log.debug("Arguments : " + m_arguments.toString() + "\nThe configuration was loaded");
    }

    /**
     * Access method to the Credential Store Type value.
     * @return Credential Store Type value
     */
    public CredStoreType getCredentiaStoreType() {
        return m_credStoreType;
    }
    
    /**
     * Access method to the arguments related to the credential store.
     * @return Arguments related to the Credential Store Type
     */
    public Map<String, String> getCredentiaStoreArgs() {
        return m_arguments;
    }

    /**
     * An inner class that provides the "Configuration" object. This object is
     * basically constructed to linking the LoginModule name with Oracle's LoginModule identifier,
     * since configuration files are not supported.
     * @return {@code Configuration} object instance
     */
    public Configuration getConfiguration() {
        // inner class
        return new Configuration() {

            /**
             * Get the entry of the JWC login module.
             * @param p_name
             * @return a single-value array of the options for the JWC.
             */
            @Override
            public AppConfigurationEntry[] getAppConfigurationEntry(String p_name) {
                // Any other name throws instead of returning null, so only JWCLoginModule can be
                // resolved.
                if (!LOGIN_MODULE.equals(p_name)) {
                    // TODO exception type
                    throw new IllegalArgumentException("The login module's name must be " + LOGIN_MODULE);
                }
                
                Map<String,String> options= new HashMap<String,String>();
                // each argument as option passed
                options.put(CredStoreArgNames.CREDSTORE.name(), m_credStoreType.name());
                options.putAll(m_arguments);
                
                // The module class is loaded by name from the enum, and REQUIRED means its failure
                // fails the whole login.
                AppConfigurationEntry entry= 
                        new AppConfigurationEntry(
                                m_credStoreType.getClassName(),
                                AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                                options);
                return new AppConfigurationEntry[] { entry };
            }
            
        };
    }
    
}
