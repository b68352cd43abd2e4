/*
 * Lists the eight analysis kinds; AnalysisTask switches on these to pick each computation.
 */
package unnamed;

public enum AnalysisKind {
    MIN, MAX, WP, NST, FIRST, SECOND, THIRD, INTER
};
