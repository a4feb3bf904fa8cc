/*
 * Finds the three views that MainActivity declares with @BindView and assigns them to its fields.
 * If a required view is missing or has the wrong type, it fails with an error that names the
 * field. unbind clears those fields and may be called only once; a second call throws
 * IllegalStateException.
 */
package com.ralretro.driver.module.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralretro.driver.R;
import com.ralretro.driver.base.ui.view.BaseWebView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Uses the activity's window decor view as the search root, so the content view must already be
   * set.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.baseWebView = Utils.findRequiredViewAsType(source, R.id.base_web_view, "field 'baseWebView'", BaseWebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.layoutEmpty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layoutEmpty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseWebView = null;
    target.progressBar = null;
    target.layoutEmpty = null;
  }
}
