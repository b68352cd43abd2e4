/*
 * Filters KeyAdapter's full key list by a case-insensitive prefix and hands the matches back to
 * the adapter, sorted. The filtering runs on the Filter's worker thread over a copy of the list,
 * and publishResults then replaces the adapter's filteredKeys and refreshes its views.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class KeyFilter extends Filter {
  final KeyAdapter adapter;

  KeyFilter(KeyAdapter keyAdapter) {
    super();
    this.adapter = keyAdapter;
  }

  @Override
  protected final FilterResults performFiltering(CharSequence charSequence) {
      FilterResults filterResults = new FilterResults();
      // A null or empty query leaves values null and count 0, which clears the suggestions.
      if (charSequence != null && charSequence.toString().length() > 0) {
          String lowerCase = charSequence.toString().toLowerCase();
          List arrayList;
          // Copies the list while holding its lock, so the loop below works on a snapshot that
          // other threads cannot change.
          synchronized (this.adapter.allKeys) {
              arrayList = new ArrayList(this.adapter.allKeys);
          }
          int size = arrayList.size();
          List arrayList2 = new ArrayList();
          for (int i = 0; i < size; i++) {
              String str = (String) arrayList.get(i);
              String toLowerCase = str.toLowerCase();
              // Both sides are lowercased, so the query "si" matches "Sin" and "sinh".
              if (toLowerCase.startsWith(lowerCase) && toLowerCase.length() >= lowerCase.length()) {
                  arrayList2.add(str);
              }
          }
          filterResults.values = arrayList2;
          filterResults.count = arrayList2.size();
      }
      return filterResults;
  }

  @Override
  protected final void publishResults(CharSequence charSequence, FilterResults filterResults) {
      // Stores the result even when it is null, since getCount and getPosition both handle null.
      this.adapter.filteredKeys = (List) filterResults.values;
      if (filterResults.count > 0) {
          // Sorts in natural String order, which is case-sensitive, before the views refresh.
          Collections.sort(this.adapter.filteredKeys);
          this.adapter.notifyDataSetChanged();
          return;
      }
      // With no matches the adapter is marked invalid instead of only changed.
      this.adapter.notifyDataSetInvalidated();
  }
}
