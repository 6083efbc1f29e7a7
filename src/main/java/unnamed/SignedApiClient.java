package unnamed;

public class SignedApiClient {
}
