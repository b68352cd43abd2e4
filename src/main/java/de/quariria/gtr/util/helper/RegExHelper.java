package de.quariria.gtr.util.helper;

import java.util.Stack;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helferklasse für reguläre Ausdrücke mit Callback-Methode als Rückgabe.
 *
 */
public class RegExHelper {

    private final Pattern mPattern;

    public RegExHelper(String regex) { mPattern = Pattern.compile(regex); }

    /**
     * p is a set of Pattern flags, such as Pattern.CASE_INSENSITIVE.
     */
    public RegExHelper(String regex, int p) { mPattern = Pattern.compile(regex, p); }

    /**
     * Compiles the pattern on every call. Keep an instance when the same pattern is applied
     * repeatedly.
     */
    public static String replaceCallback(String text, String sfrom, int patternFlags, Callback callback)
    { return new RegExHelper(sfrom, patternFlags).replaceCallback(text, callback); }

    public static String replaceCallback(String text, String sfrom, Callback callback)
    { return new RegExHelper(sfrom).replaceCallback(text, callback); }

    public String replaceCallback( String text, Callback callback) {
        Matcher matcher = mPattern.matcher(text);
        Stack<Result> stack = new Stack<Result>();
        while (matcher.find()) {
            MatchResult mr = matcher.toMatchResult();
            Result result = new Result();
            // The callback always sees the unmodified input, because replacements are applied only
            // after all matches are found.
            result.mReplace = callback.matches(text,mr);
            // Returning null leaves this match untouched.
            if (result.mReplace == null) continue;
            result.mStart = mr.start();
            result.mEnd = mr.end();
            stack.push(result);
        }
        // Replacing from the last match backwards keeps the stored offsets of earlier matches
        // valid.
        while (!stack.empty()) {
            Result result = stack.pop();
            text = text.substring(0, result.mStart) + result.mReplace + text.substring(result.mEnd);
        }
        return text;
    }

    public interface Callback {

        /**
         * Wird von der Klasse RegExHelper bei einer regulären Übereinstimmung
         * seiner Eingabe mit einem Muster aufgerufen.
         * Jeder Aufruf wird einen MatchResult mit einem anderen Startindex.
         *
         * @param text   Die aktuell bearbeitete Zeichenfolge
         * @param result Ein MachResult des regulären Ausdrusk bei einem Treffer.
         *
         * @return Ersatzzeichenfolge für diesen Treffer.
         *         Wenn null zurückgegeben wird, wird der Text nicht ersetzt.
         */
        String matches( String text, MatchResult result );
    }

    class Result {
        int mStart;
        int mEnd;
        String mReplace;
    }
}
