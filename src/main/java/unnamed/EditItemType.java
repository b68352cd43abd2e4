/*
 * Eight constants naming the kinds of edit item; their order fixes each ordinal.
 */
package unnamed;

public enum EditItemType {
    FUNCTION,
    PIECEWISE_FUNCTION,
    PARAMETER,
    VALUE_LIST,
    POINT_LIST,
    DERIVATIVE,
    SINGLE_VALUE,
    TABLE_VALUE
}
