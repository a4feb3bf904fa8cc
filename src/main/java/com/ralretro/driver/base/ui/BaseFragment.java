/*
 * Empty Fragment subclass that adds no behaviour to the androidx Fragment.
 */
package com.ralretro.driver.base.ui;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
