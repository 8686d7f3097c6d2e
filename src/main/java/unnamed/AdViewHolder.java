/*
 * An empty interface that a holder class can take as its type.
 */
package unnamed;

public interface AdViewHolder {
}
