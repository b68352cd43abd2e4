/*
 * Parses a keyboard key's label into per-code labels, popup labels and a colour number, rewriting
 * key.label in place.
 */
package unnamed;

import android.inputmethodservice.Keyboard;
import android.text.TextUtils;

import de.quariria.gtr.view.template.keyboard.CustomKeyboardView;

public final class KeyLabelSpec {
  public int mColor;
  public CharSequence[] labels, popupLabels;
  final CustomKeyboardView keyboard;
  
  public KeyLabelSpec(CustomKeyboardView keyboard, Keyboard.Key key) {
    this.keyboard = keyboard;
    
    int size = key.codes.length;
    labels = new CharSequence[size];
    popupLabels = new CharSequence[size];
    
    // Labels take the form "text@number". The part after @ becomes mColor (default 1) and must
    // parse as an int, or construction throws NumberFormatException.
    String[] modesAndColors = key.label != null ? key.label.toString().split("@") : CustomKeyboardView.getEmptyStrings();
    mColor = modesAndColors.length > 1 ? Integer.parseInt(modesAndColors[1]) : 1;
    
    if (key.label != null) {
      if (modesAndColors.length > 1) {
        // The literal text null clears the label.
        key.label = modesAndColors[0].equals("null") ? null : modesAndColors[0];
      } else {
        key.label = key.label.equals("null") ? null : key.label;
      }
    }
    
    if (size == 1) {
      labels[0] = key.label;
      popupLabels[0] = key.popupCharacters;
    } else {
      // With several codes, the label and popup text are split on commas into at most size parts.
      // A slot is set only when there are at least two parts and its part is non-empty. Example:
      // three codes and label "a,,c@2" give colour 2 and labels a, null, c.
      String[] key_labels = key.label != null ? key.label.toString().split(",", size) : CustomKeyboardView.getEmptyStrings();
      String[] popup_labels = key.popupCharacters != null ? key.popupCharacters.toString().split(",", size) : CustomKeyboardView.getEmptyStrings();
      for (int i = 0; i < size; i++) {
        labels[i] = key_labels.length > 1 && i < key_labels.length && !TextUtils.isEmpty(key_labels[i]) ? key_labels[i] : null;
        popupLabels[i] = popup_labels.length > 1 && i < popup_labels.length && !TextUtils.isEmpty(popup_labels[i]) ? popup_labels[i] : null;
      }
    }
  }
}
