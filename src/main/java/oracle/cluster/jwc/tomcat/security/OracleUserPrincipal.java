package oracle.cluster.jwc.tomcat.security;

import java.security.Principal;

/**
 * A user authenticated by the Oracle Login Module.
 */
public class OracleUserPrincipal implements Principal {

    /** Username */
    private final String m_name;

    /**
     * Constructor
     * @param p_name the username
     */
    public OracleUserPrincipal(String p_name) {
        m_name= p_name;
    }

    /**
     * The username.
     * @return the username
     */
    @Override
    public String getName() {
        return m_name;
    }

}
