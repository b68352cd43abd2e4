/*
 * Checks that a mode-C table's start and step come back through JSON text still fractional, by
 * comparing the values the read-back copy generates.
 */
package de.quariria.gtr.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class GeneratedTablePropertiesTest {

    /** Stored properties go through JSON (result of RandomValuesActivity, workspace file). */
    @Test
    public void sequenceKeepsFractionalStartAndStepThroughJson() throws Exception {
        GeneratedTableProperties properties = new GeneratedTableProperties(GeneratedTableProperties.Mode.C, 5);
        properties.setCMode(1.5f, 0.5f);
        properties.regenerate();

        GeneratedTableProperties stored = GeneratedTableProperties.fromJSON(
                new JSONObject(properties.asJSONObject().toString()));

        // Five values from start 1.5 in steps of 0.5, shown as this list.
        assertEquals(Arrays.asList("1", "2", "2", "3", "3"), stored.regenerate());
    }
}
