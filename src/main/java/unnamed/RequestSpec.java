package unnamed;

public class RequestSpec {
}
