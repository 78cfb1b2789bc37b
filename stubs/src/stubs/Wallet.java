/*
 * Stand-in for the wallet library, which reads the secrets of a real wallet and is not to be
 * had here. The wallet is a plain properties file, one line ALIAS=SECRET each.
 */
package stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for a wallet: the secrets of a properties file.
 */
public final class Wallet {

    private Wallet() {
    }

    /**
     * The secret held under an alias, read afresh from the wallet file at every call.
     * @param p_walletPath path of the wallet file
     * @param p_alias
     * @return the secret, or {@code null} if the wallet holds none under that alias
     * @throws IOException if the wallet file cannot be read
     */
    public static char[] getSecret(String p_walletPath, String p_alias) throws IOException {
        Properties secrets= new Properties();
        try (InputStream in= new FileInputStream(p_walletPath)) {
            secrets.load(in);
        }
        String secret= secrets.getProperty(p_alias);
        return secret== null ? null : secret.toCharArray();
    }

}
