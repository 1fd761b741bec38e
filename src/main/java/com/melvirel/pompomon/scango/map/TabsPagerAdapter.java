/*
 * Supplies the pager's pages: a scan map at position 0, the profile page at 1 and settings at 2.
 * Fragments that the base class creates or restores are recorded by position in a SparseArray.
 * Other code can reach the live instance through getCachedFragment, and each record is dropped
 * when its page is destroyed.
 */
package com.melvirel.pompomon.scango.map;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public final class TabsPagerAdapter
  extends FragmentPagerAdapter
{
  SparseArray<Fragment> fragments;
  /**
   * Chooses which map fragment class position 0 gets.
   */
  int mode;
  int pageCount;
  
  public TabsPagerAdapter(FragmentManager fragmentManager, int pageCount, int mode)
  {
    super(fragmentManager);
    this.fragments = new SparseArray();
    this.pageCount = pageCount;
    this.mode = mode;
  }
  
  @Override
  public final void destroyItem(ViewGroup container, int position, Object object)
  {
    // Removing the record keeps getCachedFragment from returning a fragment whose page is gone; it
    // returns null for such positions.
    this.fragments.remove(position);
    super.destroyItem(container, position, object);
  }
  
  @Override
  public final int getCount()
  {
    return this.pageCount;
  }
  
  @Override
  public final Fragment getItem(int position)
  {
    Fragment fragment;
    switch (position)
    {
    case 0:
      // Mode 874 gives GridScanMapFragment at position 0; any other mode gives ScanMapFragment.
      if (this.mode == 874) {
        fragment = new GridScanMapFragment();
      } else {
        fragment = new ScanMapFragment();
      }
      break;
    case 1:
      fragment = new ProfileFragment();
      break;
    case 2:
      fragment = new SettingsFragment();
      break;
    default:
      // Any position past 2 gets null, so a pageCount above 3 leaves the extra pages without a
      // fragment.
      fragment = null;
      break;
    }
    return fragment;
  }
  
  public final Fragment getCachedFragment(int position)
  {
    return this.fragments.get(position);
  }
  
  @Override
  public final Object instantiateItem(ViewGroup container, int position)
  {
    // The base class may return a fragment the FragmentManager already holds instead of calling
    // getItem, so the cache is filled here to capture restored instances as well.
    Fragment fragment = (Fragment)super.instantiateItem(container, position);
    this.fragments.put(position, fragment);
    return fragment;
  }
}
