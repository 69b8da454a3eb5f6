package MiraTra;

/** The kind of a driver error: of the statement or of the SQL. */
public enum ErrorCategory { STMT, SQL }
