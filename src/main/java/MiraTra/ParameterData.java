package MiraTra;

import java.util.ArrayList;
import java.util.List;

/** The values bound to a statement's parameters, in their order. */
public class ParameterData {
    private final List<ParameterValue> values = new ArrayList<>();

    public ParameterData(ParameterValue... values) {
        this.values.addAll(List.of(values));
    }

    public int size() {
        return this.values.size();
    }

    public ParameterValue get(int index) {
        return this.values.get(index);
    }
}
