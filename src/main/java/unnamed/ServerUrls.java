package unnamed;

/**
 * Address of the enterprise administration interfaces (the signed app-service template); set from
 * the server setting (server_config.properties).
 */
public class ServerUrls {
    public static String enterpriseServer = "";
}
