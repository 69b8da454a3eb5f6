package MiraTra;

/** The clause of a statement that a condition belongs to. */
public enum Clause { Where }
