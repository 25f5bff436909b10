/*
 * Stand-in for ActionBarSherlock 4.4.0's android.support.v4.app.Watson, which reads the field
 * FragmentActivity.mFragments.mAdded and so fails with NoSuchFieldError against support-v4 28.
 * Same public shape; it walks getSupportFragmentManager().getFragments() instead. The build keeps
 * ABS's own Watson*.class out of the class path.
 */
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

import android.view.View;
import android.view.Window;

import com.actionbarsherlock.ActionBarSherlock.OnCreatePanelMenuListener;
import com.actionbarsherlock.ActionBarSherlock.OnMenuItemSelectedListener;
import com.actionbarsherlock.ActionBarSherlock.OnPreparePanelListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/** FragmentActivity that passes the Sherlock options menu on to its visible fragments. */
public abstract class Watson extends FragmentActivity implements OnCreatePanelMenuListener, OnPreparePanelListener, OnMenuItemSelectedListener {

	/** Fragment interface for the Sherlock options menu creation callback. */
	public interface OnCreateOptionsMenuListener {
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater);
	}

	/** Fragment interface for the Sherlock options menu preparation callback. */
	public interface OnPrepareOptionsMenuListener {
		public void onPrepareOptionsMenu(Menu menu);
	}

	/** Fragment interface for the Sherlock options menu item selection callback. */
	public interface OnOptionsItemSelectedListener {
		public boolean onOptionsItemSelected(MenuItem item);
	}

	/** Fragments whose menu was created last time; told to destroy it once they drop out. */
	private ArrayList<Fragment> mCreatedMenus;

	/** A fragment takes part in the menu when it is shown, has a menu and the menu is visible. */
	private static boolean hasVisibleMenu(Fragment f) {
		return f != null && !f.mHidden && f.mHasMenu && f.mMenuVisible;
	}

	private List<Fragment> addedFragments() {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		return fragments != null ? fragments : new ArrayList<Fragment>();
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		if (featureId == Window.FEATURE_OPTIONS_PANEL) {
			boolean result = onCreateOptionsMenu(menu);
			MenuInflater inflater = getSupportMenuInflater();
			boolean show = false;
			ArrayList<Fragment> newMenus = null;
			for (Fragment f : addedFragments()) {
				if (hasVisibleMenu(f) && f instanceof OnCreateOptionsMenuListener) {
					show = true;
					((OnCreateOptionsMenuListener) f).onCreateOptionsMenu(menu, inflater);
					if (newMenus == null) {
						newMenus = new ArrayList<Fragment>();
					}
					newMenus.add(f);
				}
			}
			if (mCreatedMenus != null) {
				for (Fragment f : mCreatedMenus) {
					if (newMenus == null || !newMenus.contains(f)) {
						f.onDestroyOptionsMenu();
					}
				}
			}
			mCreatedMenus = newMenus;
			return result | show;
		}
		return false;
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		if (featureId == Window.FEATURE_OPTIONS_PANEL) {
			boolean result = onPrepareOptionsMenu(menu);
			boolean show = false;
			for (Fragment f : addedFragments()) {
				if (hasVisibleMenu(f) && f instanceof OnPrepareOptionsMenuListener) {
					show = true;
					((OnPrepareOptionsMenuListener) f).onPrepareOptionsMenu(menu);
				}
			}
			return (result | show) & menu.hasVisibleItems();
		}
		return false;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (featureId == Window.FEATURE_OPTIONS_PANEL) {
			if (onOptionsItemSelected(item)) {
				return true;
			}
			for (Fragment f : addedFragments()) {
				if (hasVisibleMenu(f) && f instanceof OnOptionsItemSelectedListener) {
					if (((OnOptionsItemSelectedListener) f).onOptionsItemSelected(item)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public abstract boolean onCreateOptionsMenu(Menu menu);

	public abstract boolean onPrepareOptionsMenu(Menu menu);

	public abstract boolean onOptionsItemSelected(MenuItem item);

	public abstract MenuInflater getSupportMenuInflater();
}
