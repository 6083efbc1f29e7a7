package unnamed;

public class ApiVersion {
}
