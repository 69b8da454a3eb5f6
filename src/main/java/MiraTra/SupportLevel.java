package MiraTra;

/** How well the server applies the conditions sent to it: Partial means its answer must be checked again locally. */
public enum SupportLevel { Full, Partial }
