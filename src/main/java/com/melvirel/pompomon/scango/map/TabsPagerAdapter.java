package com.melvirel.pompomon.scango.map;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ae;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pager with pageCount pages. The fragments created for them are kept by position in a
 * SparseArray.
 */
public final class TabsPagerAdapter
  extends ae
{
  SparseArray<Fragment> fragments;
  int mode;
  int pageCount;
  
  public TabsPagerAdapter(FragmentManager paramFragmentManager, int paramInt1, int paramInt2)
  {
    super(paramFragmentManager);
    this.fragments = new SparseArray();
    this.pageCount = paramInt1;
    this.mode = paramInt2;
  }
  
  @Override
  public final void a(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    // The cached fragment is dropped before delegating, so getCachedFragment returns null for this
    // position afterwards.
    this.fragments.remove(paramInt);
    super.a(paramViewGroup, paramInt, paramObject);
  }
  
  @Override
  public final int c()
  {
    return this.pageCount;
  }
  
  @Override
  public final Fragment a(int paramInt)
  {
    Fragment localObject;
    switch (paramInt)
    {
    case 0:
      // Mode 874 gives ScanMapFragment2 at position 0; any other mode gives ScanMapFragment.
      if (this.mode == 874) {
        localObject = new ScanMapFragment2();
      } else {
        localObject = new ScanMapFragment();
      }
      break;
    case 1:
      localObject = new ProfileFragment();
      break;
    case 2:
      localObject = new SettingsFragment();
      break;
    // Positions beyond 2 produce no fragment.
    default:
      localObject = null;
      break;
    }
    return localObject;
  }
  
  public final Fragment getCachedFragment(int paramInt)
  {
    return (Fragment)this.fragments.get(paramInt);
  }
  
  @Override
  public final Object a(ViewGroup paramViewGroup, int paramInt)
  {
    Fragment fragment = (Fragment)super.a(paramViewGroup, paramInt);
    // Stores whatever the superclass returns for the position, so the cache follows that instance.
    this.fragments.put(paramInt, fragment);
    return fragment;
  }
}
