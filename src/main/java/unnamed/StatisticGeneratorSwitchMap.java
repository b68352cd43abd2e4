/*
 * Maps each StatisticDataSet.Generator ordinal to a case number: NONE 1, MANUALLY 2, AUTOMATIC 3.
 * Switches therefore still work if the enum is reordered. Constants not listed stay 0.
 */
package unnamed;

import de.quariria.gtr.model.StatisticDataSet;

// Switch table over the StatisticDataSet.Generator values
public final class StatisticGeneratorSwitchMap {
	public static final int[] $SwitchMap$de$quariria$gtr$model$StatisticDataSet$Generator = new int[StatisticDataSet.Generator.values().length];

	static {
		// If a constant is missing at run time, the NoSuchFieldError is swallowed so that the
		// other entries still load.
		try {
			$SwitchMap$de$quariria$gtr$model$StatisticDataSet$Generator[StatisticDataSet.Generator.NONE.ordinal()] = 1;
		}
		catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$model$StatisticDataSet$Generator[StatisticDataSet.Generator.MANUALLY.ordinal()] = 2;
		}
		catch (final NoSuchFieldError e) {
		}
		try {
			$SwitchMap$de$quariria$gtr$model$StatisticDataSet$Generator[StatisticDataSet.Generator.AUTOMATIC.ordinal()] = 3;
		}
		catch (final NoSuchFieldError e) {
		}
	}
}
