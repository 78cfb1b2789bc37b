package oracle.cluster.jwc.tomcat.security;

import java.security.Principal;

/**
 * A role granted by the Oracle Login Module.
 */
public class OracleRolePrincipal implements Principal {

    /** Role name */
    private final String m_name;

    /**
     * Constructor
     * @param p_name the role name
     */
    public OracleRolePrincipal(String p_name) {
        m_name= p_name;
    }

    /**
     * The role name.
     * @return the role name
     */
    @Override
    public String getName() {
        return m_name;
    }

}
