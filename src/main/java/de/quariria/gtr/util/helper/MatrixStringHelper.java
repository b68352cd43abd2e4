package de.quariria.gtr.util.helper;

/**
 * Writes a grid of cell texts in the editor's matrix syntax, List[List[a,b],List[c,d]], the form
 * InputController.findListBlocks reads back. A null cell is written empty.
 */
public class MatrixStringHelper {

    public static String toString(String[][] cells) {
        StringBuilder sb = new StringBuilder("List[");
        for (int row = 0; row < cells.length; row++) {
            if (row > 0) {
                sb.append(',');
            }
            sb.append("List[");
            for (int col = 0; col < cells[row].length; col++) {
                if (col > 0) {
                    sb.append(',');
                }
                if (cells[row][col] != null) {
                    sb.append(cells[row][col]);
                }
            }
            sb.append(']');
        }
        return sb.append(']').toString();
    }
}
