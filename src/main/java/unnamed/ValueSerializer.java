package unnamed;

public interface ValueSerializer {
}
