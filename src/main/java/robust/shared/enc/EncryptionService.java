package robust.shared.enc;

/**
 * Decodes nothing: the hidden values stay hidden, and decrypt returns its argument unchanged. A run
 * that needs one of them sets the field to a local value instead.
 */
public class EncryptionService {
    public String decrypt(String value) {
        return value;
    }
}
