package de.quariria.gtr.math.solver;

import java.util.ArrayList;
import java.util.List;

/**
 * Algorithmus von Ramer-Douglas-Peucker
 */
public class RamerDouglasPeucker {

    /**
     * @param pointList List der Punkte entsprechend dem Graphen
     * @param epsilon   Genauigkeit des Algorithmus
     * @return vereinfachte Punktliste
     */
    public static List<de.quariria.gtr.math.function.DoublePointForFunction> ramerDouglasPeucker(List<de.quariria.gtr.math.function.DoublePointForFunction> pointList, double epsilon) {

        // With fewer than three points there is no interior point to drop, so the same list
        // instance is returned.
        if (pointList.size() < 3) {
            return pointList;
        }

        // ersten und letzten Punkt der Liste nehmen.
        final de.quariria.gtr.math.function.DoublePointForFunction firstPoint = pointList.get(0);
        final de.quariria.gtr.math.function.DoublePointForFunction lastPoint = pointList.get(pointList.size() - 1);

        // Punkt mit größter Enfternung von der Geraden finden
        double dmax = 0;
        // Stays -1 only when every interior point lies on the line; then dmax is 0 and, for
        // epsilon of 0 or more, the split branch is not taken.
        int index = -1;

        // Abstand jedes Punktes vom zur Gerade zwischen Anfangs- und Endpunkt berechnen
        for (int i = 1; i < pointList.size() - 1; i++) {
            final double distance = getDistance(pointList.get(i), firstPoint, lastPoint);
            // Strict comparison keeps the first of several points with equal maximum distance.
            if (distance > dmax) {
                index = i;
                dmax = distance;
            }
        }

        // Ist der maximale Abstand kleiner als der vorher gewählte Schwellwert wird jeder Punkt
        // ungleich dem End- und Anfangspunkt gelöscht.

        if (dmax > epsilon) {
            // Unterliste mit allen Punkten bis einschließlich Punkt 'index' erstellen
            ArrayList<de.quariria.gtr.math.function.DoublePointForFunction> upperPointList = new ArrayList<>(pointList.subList(0, index + 1));
            // Unterliste mit allen Punkten ab Punkt 'index' erstellen
            ArrayList<de.quariria.gtr.math.function.DoublePointForFunction> lowerPointList = new ArrayList<>(pointList.subList(index, pointList.size()));

            // rekusive Berechnung für beide Unterlisten
            List<de.quariria.gtr.math.function.DoublePointForFunction> rdpUpper = ramerDouglasPeucker(upperPointList, epsilon);
            ArrayList<de.quariria.gtr.math.function.DoublePointForFunction> rdpLower = new ArrayList<>(ramerDouglasPeucker(lowerPointList, epsilon));

            // im Anschluss werden die Unterlisten wieder zusammen gesetzt.
            // Der mittlere Punkt kommt in beiden Unterlisten vor,
            // daher wird er zunächst aus rdpUpper entfernt, bevor
            // beide Listen zusammengesetzt werden
            ArrayList<de.quariria.gtr.math.function.DoublePointForFunction> rollUpList = new ArrayList<>(rdpUpper.subList(0, rdpUpper.size() - 1));
            // The split point ends rdpUpper and starts rdpLower, so dropping it from the first
            // list keeps it exactly once; for example [p0, p3] and [p3, p6] give [p0, p3, p6].
            rollUpList.addAll(rdpLower);
            pointList = rollUpList;
        } else {
            // am Ende hat man wieder eine Liste mit Anfangs und Endpunkt
            pointList = new ArrayList<>();
            // Start and end point always survive, so every result keeps the original endpoints.
            pointList.add(firstPoint);
            pointList.add(lastPoint);
        }

        return pointList;
    }

    /**
     * Berechnet den Abstand des Punktes <tt>point</tt> zu der zwischen
     * den beiden Endpunkten aufgespannten Geraden <tt>begin</tt> und <tt>end</tt>.
     *
     * @param point Der Punkt
     * @param begin Anfangspunkt der Geraden
     * @param end   Endpunkt der Geraden
     * @return Der Abstand
     */
    private static double getDistance(de.quariria.gtr.math.function.DoublePointForFunction point, de.quariria.gtr.math.function.DoublePointForFunction begin, de.quariria.gtr.math.function.DoublePointForFunction end) {
        double resultDistance;

        // A vertical line has no finite slope, so the horizontal offset is the distance here and
        // the division below is avoided.
        if (begin.getX() == end.getX()) {
            // Endpunkt und Anfangspunkt besitzen den gleichen x-Wert:
            // abstand entspricht der Differenz der x-Werte von Punkt und Gerade
            resultDistance = Math.abs(point.getX() - begin.getX());
        } else {
            // allgemeine Abstandsberechnung Punkt-Gerade

            final double m = (end.getY() - begin.getY()) / (end.getX() - begin.getX()); // Anstieg der Geraden
            final double a = begin.getY() - m * begin.getX(); // Verschiebung der Geraden auf der y-Achse nach oben
            final double b = m * point.getX() - point.getY();
            final double e = Math.sqrt(Math.pow(m, 2) + 1);

            // Distance to y = m*x + a is |m*x - y + a| / sqrt(m^2 + 1). Example: line through
            // (0,0) and (2,2) gives m 1, a 0; point (0,2) gives |0 - 2| / sqrt(2), about 1.414.
            resultDistance = Math.abs(a + b) / e;
        }

        return resultDistance;
    }
}
