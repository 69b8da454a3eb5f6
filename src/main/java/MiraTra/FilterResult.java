package MiraTra;

import java.util.ArrayList;
import java.util.List;

/** What the filter planned: the conditions to evaluate locally, where the sort runs, the support level and selectivity. */
public class FilterResult {
    private final List<Object> localConditions = new ArrayList<>();
    private boolean sortedRemotely;
    private SupportLevel supportLevel = SupportLevel.Full;
    private Selectivity selectivity;

    /** The conditions to evaluate on the rows that the server gives. */
    public List<Object> getLocalConditions() {
        return this.localConditions;
    }

    /** Whether the server sorts the rows. */
    public boolean isSortedRemotely() {
        return this.sortedRemotely;
    }

    public void setSortedRemotely(boolean sortedRemotely) {
        this.sortedRemotely = sortedRemotely;
    }

    public SupportLevel getSupportLevel() {
        return this.supportLevel;
    }

    public void setSupportLevel(SupportLevel supportLevel) {
        this.supportLevel = supportLevel;
    }

    /** The best selectivity of the conditions sent to the server, null when none. */
    public Selectivity getSelectivity() {
        return this.selectivity;
    }

    public void setSelectivity(Selectivity selectivity) {
        this.selectivity = selectivity;
    }
}
