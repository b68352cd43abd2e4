/*
 * Finds where the token under the cursor begins and ends, for a multi-token autocomplete field
 * holding a calculator expression. Patterns are built once at class load from the controller's
 * function and suffix names. The start search looks backwards for a bracketed function or a
 * suffix, then for a word or number, and the end search matches forwards from that start.
 */
package unnamed;

import android.widget.MultiAutoCompleteTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* <function> or symbol first, then word or number */
public final class ExpressionTokenizer implements MultiAutoCompleteTextView.Tokenizer {
  private static final String functionTokens;
  private static final String symbolTokens;
  private static final Pattern tokenStartPattern;
  private static final Pattern wordPattern;
  private static final Pattern tokenEndPattern;
  private static final Pattern tokenEndFallbackPattern;
  
  static {
    functionTokens = RegexUtils.toAlternation(InputController.getFunctionNames());
    symbolTokens = RegexUtils.toAlternation(InputController.getSuffixNames());
    tokenStartPattern = Pattern.compile(String.format("((<(%1$s)>)|(%2$s))$", functionTokens, symbolTokens), Pattern.CASE_INSENSITIVE);
    wordPattern = Pattern.compile("(([a-zA-Z\\p{L}]+([0-9]*))|([0-9.]+))$", Pattern.CASE_INSENSITIVE);
    tokenEndPattern = Pattern.compile(String.format("^((%1$s)|(<(%1$s)>)|((%2$s)))", functionTokens, symbolTokens), Pattern.CASE_INSENSITIVE);
    tokenEndFallbackPattern = Pattern.compile("^(([a-zA-Z\\p{L}]+([0-9]*))|([0-9.]+))", Pattern.CASE_INSENSITIVE);
  }
  
  public ExpressionTokenizer() {}
  
  /**
   * Returning empty text means MultiAutoCompleteTextView's replaceText writes nothing over the
   * token when a suggestion is chosen.
   */
  @Override
  final public CharSequence terminateToken(CharSequence charSequence) { return ""; }
  
  @Override
  final public int findTokenStart(CharSequence text, int cursor) {
    // A cursor outside 0..length is returned unchanged.
    if (cursor >= 0 && cursor <= text.length()) {
      CharSequence slice = text.subSequence(0, cursor);
      Matcher matcher = tokenStartPattern.matcher(slice);
      if (matcher.find()) {
        // Example: if sin is a function name, text "2+<sin>" with cursor 7 matches "<sin>" (5
        // chars), giving start 2.
        cursor -= matcher.group(0).length();
      } else {
        // The fallback matches letters with optional trailing digits, or digits and dots. For
        // example, "x12" before cursor 5 in "3*x12" gives start 2 when no function or suffix ends
        // there.
        matcher = wordPattern.matcher(slice);
        if (matcher.find()) {
          cursor -= matcher.group(0).length();
        }
      }
      return cursor;
    } else {
      return cursor;
    }
  }
  
  @Override
  final public int findTokenEnd(CharSequence text, int cursor) {
    // An out-of-range cursor, or no match from the start, gives the text length.
    if (cursor >= 0 && cursor <= text.length()) {
      int start = findTokenStart(text, cursor);
      CharSequence slice = text.subSequence(start, text.length());
      Matcher matcher = tokenEndPattern.matcher(slice);
      if (matcher.find()) {
        return start + matcher.group(0).length();
      } else {
        matcher = tokenEndFallbackPattern.matcher(slice);
        if (matcher.find()) {
          return start + matcher.group(0).length();
        }
      }
    }
    return text.length();
  }
}
