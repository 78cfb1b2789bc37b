package oracle.cluster.jwc.tomcat.security;

/**
 * The roles of the JWC users.
 */
public enum JWCRoles {
    /** Role of the administrator */
    JWC_ADMIN,
    /** Role of any other user */
    JWC_USER
}
