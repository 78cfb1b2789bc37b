/*
 * Stand-in for the cluster credential store (CRSCRED), a service of the cluster software, which
 * is not on these machines. The store is the properties file named by the system property
 * stubs.crscred.file, one line DOMAIN/USER=PASSWORD each, read as a wallet is.
 */
package stubs;

import java.io.IOException;

/**
 * Stand-in for the cluster credential store: the passwords of a properties file.
 */
public final class ClusterCredentialStore {

    /** System property that names the store file */
    public static final String FILE= "stubs.crscred.file";

    private ClusterCredentialStore() {
    }

    /**
     * The password that the store holds for a user of a domain, read afresh at every call.
     * @param p_domain
     * @param p_user
     * @return the password, or {@code null} if the store holds none
     * @throws IOException if no store file is named or it cannot be read
     */
    public static char[] getPassword(String p_domain, String p_user) throws IOException {
        String file= System.getProperty(FILE);
        if (file== null) {
            throw new IOException(FILE + " is not set");
        }
        return Wallet.getSecret(file, p_domain + "/" + p_user);
    }

}
