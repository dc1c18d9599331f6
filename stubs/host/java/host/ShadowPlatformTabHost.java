package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host set-up (the device's part, not the app's): Robolectric's own ShadowTabHost keeps a tab's
 * text indicator as a label only and never puts an indicator view into the TabWidget, so the
 * main screen's tab labels could not be seen or tapped. This shadow and its nested one only pass
 * through, so the platform's own TabHost and TabSpec code runs, as on a device. Named in
 * src/test/resources/robolectric.properties.
 */
@Implements(TabHost.class)
public class ShadowPlatformTabHost extends ShadowViewGroup {

	/**
	 * Empty, unlike Robolectric's ShadowTabSpec, which overrides setIndicator and setContent.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowPlatformTabSpec {
	}
}
