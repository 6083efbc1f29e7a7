package unnamed;

public class ApiClient3 {
}
