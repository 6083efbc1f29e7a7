package unnamed;

public class ServerRequester {
}
