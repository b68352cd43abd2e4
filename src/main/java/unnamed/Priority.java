/*
 * Four priority levels, declared from lowest to immediate.
 */
package unnamed;

public enum Priority {
    LOW, NORMAL, HIGH, IMMEDIATE
}
