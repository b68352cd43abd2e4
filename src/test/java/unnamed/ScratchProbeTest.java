package unnamed;

import static de.quariria.gtr.model.CalculatorRows.enter;

import android.app.Application;
import de.quariria.gtr.math.function.*;
import de.quariria.gtr.model.CalculatorRows;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchProbeTest {
    @Test
    public void probe() throws Exception {
        CalculatorRows.createEngine();
        System.out.println("DEF " + enter("f(x)=x^3-3x"));
        System.out.println("DEF " + enter("g(x)=x"));
        FunctionManager fm = AppMath.instance.functionManager;
        Function f = fm.getFunctions().get(0), g = fm.getFunctions().get(1);
        System.out.println("NAME " + f.getName() + " " + f.toExpressionRep() + " v2=" + f.getValue(2));
        for (AnalysisKind k : AnalysisKind.values()) System.out.println("KIND " + k);
        System.out.println("ROOTS " + f.getRoots(-10, 10));
        System.out.println("ANALYSE " + f.analyseFunction(-10, 10, Function.AnalysisFlag.EXTREMA_MAXIMA));
        System.out.println("INTER " + f.getIntersection(g, -10, 10));
        System.out.println("D1 " + f.getDerivativeNthOrder("2", 1));
        Function t = f.getTangentLine(1, false);
        System.out.println("TAN " + (t == null ? null : t.toExpressionRep() + " body " + t.getBody()));
    }
}
