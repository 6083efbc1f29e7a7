package unnamed;

public class AppCenterApi {
}
