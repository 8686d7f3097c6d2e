package unnamed;

/**
 * Receives a row's action: the item, its position, and the id of the view or menu item used.
 */
public interface ItemListener<T> {
    void onAction(T item, int position, int action);
}
