package unnamed;

import android.support.v4.app.Fragment;

/**
 * Base of the main screen's sections (calculator, graph). The action bar sends each section the
 * angle mode, its toggle flags and the clear request.
 */
public abstract class BaseFragment extends Fragment implements AngleModeListener {
}
