package MiraTra;

/** The kinds of SqlAction. */
public enum ActionType { MERGE_UPDATE }
