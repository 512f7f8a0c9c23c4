package unnamed;

/**
 * Stand-in for the tunnel service, whose server can't be had here: it keeps the status that
 * connect and disconnect set (0 disconnected, 2 connected) and carries no traffic.
 */
public class TunnelManager {
    private static TunnelManager instance;

    public int status = 0;

    public static TunnelManager getInstance() {
        if (instance == null) {
            instance = new TunnelManager();
        }
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public void connect() {
        status = 2;
    }

    public void disconnect() {
        status = 0;
    }
}
