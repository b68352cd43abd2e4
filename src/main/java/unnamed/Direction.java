/*
 * Four directions whose ordinals index the direction table in KeySwitchMaps.
 */
package unnamed;

enum Direction {
  UP, DOWN, LEFT, RIGHT;
}
