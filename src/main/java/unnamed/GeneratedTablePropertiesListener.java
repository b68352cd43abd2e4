/*
 * Callback that receives table properties sent out by BaseGeneratorActivity.dispatchProperties.
 */
package unnamed;

import de.quariria.gtr.model.GeneratedTableProperties;

public interface GeneratedTablePropertiesListener {

	public void onPropertiesReceived(GeneratedTableProperties params);

}
