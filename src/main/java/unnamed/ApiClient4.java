package unnamed;

public class ApiClient4 {
}
