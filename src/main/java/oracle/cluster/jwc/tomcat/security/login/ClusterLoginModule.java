package oracle.cluster.jwc.tomcat.security.login;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.login.LoginException;

import stubs.ClusterCredentialStore;

/**
 * The Login Module for the credential store CRSCRED: the secret of a user is the password that
 * the Oracle Cluster Credential Store holds for that user in the domain.
 */
public class ClusterLoginModule extends BaseLoginModule {

    /** Domain of the users in the credential store */
    private String m_domain= null;

    /**
     * The option DOMAIN must be set.
     * @param p_options
     */
    @Override
    public void validationsByStore(Map<String, ?> p_options) {
        m_domain= requiredOption(p_options, LoginModuleConfig.CredStoreArgNames.DOMAIN.name());
    }

    /**
     * Get the password that the credential store holds for the username passed.
     * @param p_username
     * @return the password, or {@code null} if the store holds none
     * @throws LoginException if the credential store cannot be read
     */
    @Override
    protected char[] getSecret(String p_username) throws LoginException {
        try {
            return ClusterCredentialStore.getPassword(m_domain, p_username);
        }
        catch (IOException e) {
            throw new LoginException("The cluster credential store cannot be read: " + e.getMessage());
        }
    }

}
