package MiraTra;

/** The kinds of value that expressions give. */
public enum ValueType { NULL, STRING, NUMBER, BOOLEAN, DATE }
