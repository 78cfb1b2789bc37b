package oracle.cluster.jwc.tomcat.security.login;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.login.LoginException;

import stubs.Wallet;

/**
 * The Login Module for the credential store WALLET: the secret of a user is the one that the
 * wallet holds under the user's name as its alias.
 */
public class WalletLoginModule extends BaseLoginModule {

    /** Path of the wallet */
    private String m_walletPath= null;

    /**
     * The option oracle.jwc.wallet.path must be set.
     * @param p_options
     */
    @Override
    public void validationsByStore(Map<String, ?> p_options) {
        m_walletPath= requiredOption(p_options, LoginModuleConfig.WALLET_PATH);
    }

    /**
     * Get the secret that the wallet holds for the username passed.
     * @param p_username
     * @return the secret, or {@code null} if the wallet holds none
     * @throws LoginException if the wallet cannot be read
     */
    @Override
    protected char[] getSecret(String p_username) throws LoginException {
        try {
            return Wallet.getSecret(m_walletPath, p_username);
        }
        catch (IOException e) {
            throw new LoginException("The wallet cannot be read: " + e.getMessage());
        }
    }

}
