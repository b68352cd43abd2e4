// Stand-in for the old org.matheclipse API (own code written from its callers); the algebra is handed to Symja 3.0.0.
package org.matheclipse.core.eval;

import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.matheclipse.core.convert.Symja3;
import org.matheclipse.core.eval.interfaces.IFunctionEvaluator;
import org.matheclipse.core.eval.interfaces.ISymbolEvaluator;
import org.matheclipse.core.expression.Symbol;

/**
 * Java packages searched for evaluator classes by a symbol's name: the registered packages in the order of
 * fPackageNamespaceMap, then the built-ins (org.matheclipse.core.reflection.system, then Symja 3.0.0).
 */
public class Namespace {
	static final String SYSTEM_PACKAGE = "org.matheclipse.core.reflection.system";

	private Map<String, Namespace> fPackageNamespaceMap = new LinkedHashMap<>();
	private int version;
	private int keyVersion = -1;
	private Map<String, Namespace> keyMap;
	private Object key;

	public synchronized void add(String packageName) {
		Map<String, Namespace> m = new LinkedHashMap<>(fPackageNamespaceMap);
		m.put(packageName, this);
		fPackageNamespaceMap = m;
		version++;
	}

	/** An object that changes whenever the packages change (symbols then look their evaluator up again). */
	public synchronized Object lookupKey() {
		if (key == null || keyVersion != version || keyMap != fPackageNamespaceMap) {
			key = new Object();
			keyVersion = version;
			keyMap = fPackageNamespaceMap;
		}
		return key;
	}

	/** A new evaluator (set up for the symbol) for the symbol's name, or null. */
	public Object createEvaluator(Symbol symbol) {
		String name = symbol.getSymbolName();
		if (isJavaName(name)) {
			Map<String, Namespace> packages;
			synchronized (this) {
				packages = fPackageNamespaceMap;
			}
			for (String pkg : packages.keySet()) {
				Object ev = instantiate(pkg + "." + name, symbol);
				if (ev != null) return ev;
			}
			Object ev = instantiate(SYSTEM_PACKAGE + "." + name, symbol);
			if (ev != null) return ev;
		}
		if (Symja3.isBuiltin(name)) {
			Builtin b = new Builtin();
			b.setUp(symbol);
			return b;
		}
		return null;
	}

	private static boolean isJavaName(String s) {
		if (s.isEmpty() || !Character.isJavaIdentifierStart(s.charAt(0))) return false;
		for (int i = 1; i < s.length(); i++) if (!Character.isJavaIdentifierPart(s.charAt(i))) return false;
		return true;
	}

	private static Object instantiate(String className, Symbol symbol) {
		Class<?> c = load(className);
		if (c == null || Modifier.isAbstract(c.getModifiers()) || !Modifier.isPublic(c.getModifiers())) return null;
		try {
			if (IFunctionEvaluator.class.isAssignableFrom(c)) {
				IFunctionEvaluator f = (IFunctionEvaluator) c.getConstructor().newInstance();
				f.setUp(symbol);
				return f;
			}
			if (ISymbolEvaluator.class.isAssignableFrom(c)) {
				ISymbolEvaluator s = (ISymbolEvaluator) c.getConstructor().newInstance();
				s.setUp(symbol);
				return s;
			}
		} catch (NoSuchMethodException e) {
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create evaluator " + className, e);
		}
		return null;
	}

	private static Class<?> load(String className) {
		ClassLoader[] loaders = { Thread.currentThread().getContextClassLoader(), Namespace.class.getClassLoader() };
		for (ClassLoader l : loaders) {
			if (l == null) continue;
			try {
				return Class.forName(className, true, l);
			} catch (ClassNotFoundException | LinkageError e) {
				// next loader
			}
		}
		return null;
	}
}
