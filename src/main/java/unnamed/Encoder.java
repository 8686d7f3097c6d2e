/*
 * Abstract message encoder with one shared static instance slot.
 */
package unnamed;

import java.io.IOException;

public abstract class Encoder {
  public static Encoder instance;

  public abstract void encode(Message message) throws IOException;
}
