package MiraTra;

/** An ORDER BY item whose sort is planned. */
public class OrderByInfo {
    private final OrderItem item;

    public OrderByInfo(OrderItem item) {
        this.item = item;
    }

    public OrderItem getItem() {
        return this.item;
    }
}
