package unnamed;

public class ServiceApi {
}
