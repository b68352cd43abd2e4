package unnamed;

import de.quariria.gtr.math.function.Function;

import java.util.Comparator;

/**
 * Enables sorting of function list.
 * Tangent lines are sorted to the end of the list.
 */
final class TangentOrderComparator implements Comparator {

	final FunctionManager workspace;
	
	TangentOrderComparator(FunctionManager workspace) {
		this.workspace = workspace;
	}
	
	/**
	 * Non-tangent functions sort before tangent lines; within a group the result is 0, so a stable
	 * sort keeps the existing order.
	 */
	@Override
	public final int compare(
		Object obj1,
		Object obj2
	) {
		Function f1 = (Function) obj1;
		Function f2 = (Function) obj2;
		boolean f1tangent = f1.isTangentLine();
		boolean f2tangent = f2.isTangentLine();
		if(f1tangent && !f2tangent) {
			return 1;
		}
		if(!f1tangent && f2tangent) {
			return -1;
		}
		return 0;
	}
}
