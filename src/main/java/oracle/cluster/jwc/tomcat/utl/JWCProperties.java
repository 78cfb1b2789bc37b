package oracle.cluster.jwc.tomcat.utl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The JWC properties, read once from the classpath resource "jwc.properties".
 * Where there is no such resource, no property is set.
 */
public class JWCProperties {

    /** Name of the classpath resource that holds the properties */
    private static final String RESOURCE= "jwc.properties";

    /** The one instance */
    private static JWCProperties s_instance= null;

    /** Properties loaded */
    private final Properties m_properties= new Properties();

    /**
     * Constructor: loads the resource, if there is one.
     * @throws IOException if the resource cannot be read
     */
    private JWCProperties() throws IOException {
        try (InputStream in= JWCProperties.class.getClassLoader().getResourceAsStream(RESOURCE)) {
            if (in!= null) {
                m_properties.load(in);
            }
        }
    }

    /**
     * The one instance of the JWC properties, loaded on the first call.
     * @return the JWC properties
     * @throws IOException if the resource cannot be read
     */
    public static synchronized JWCProperties getInstance() throws IOException {
        if (s_instance== null) {
            s_instance= new JWCProperties();
        }
        return s_instance;
    }

    /**
     * The value of a property.
     * @param p_name
     * @return the value, or {@code null} if it is not set
     */
    public String getProperty(String p_name) {
        return m_properties.getProperty(p_name);
    }

}
