package MiraTra;

/** The operators of a comparison. */
public enum ComparisonOperator { EQUAL, NOT_EQUAL, BIGGER, BIGGER_EQUAL, SMALLER, SMALLER_EQUAL, IS, IS_NOT, LIKE, IN, NOT_IN }
