package unnamed;

public class ApiConstants {
}
