package MiraTra;

import java.util.ArrayList;
import java.util.List;

/** The list of values of IN and NOT IN. */
public class ValueListExpression extends Expression {
    private final ItemList<ValueExpression> values;

    public ValueListExpression(ItemList<ValueExpression> values) {
        this.values = values;
    }

    public ItemList<ValueExpression> getValues() {
        return this.values;
    }

    /** A value whose data is the list of the values' data. */
    @Override
    public Value evaluate() {
        List<Object> data = new ArrayList<>();
        for (ValueExpression value : this.values) {
            data.add(value.evaluate().getData());
        }
        return new Value(data, ValueType.STRING);
    }
}
