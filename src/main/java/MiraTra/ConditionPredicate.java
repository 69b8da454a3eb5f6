package MiraTra;

/** A condition or value whose result may be known before the statement runs. */
public interface ConditionPredicate {
    /** Whether the value is known now. */
    boolean isDirty();

    /** The value, the null value when it is not known. */
    SqlValue getSource();
}
