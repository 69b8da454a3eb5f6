package MiraTra;

/** What a request does. */
public enum OperationType { SELECT, GETDELETED, INSERT, UPDATE, DELETE }
