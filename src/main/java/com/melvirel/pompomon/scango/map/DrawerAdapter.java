/*
 * Adapter that turns a list of ScanInfo entries into navigation drawer rows. Every row inflates
 * one layout that holds both a header part and an item part. getView shows one part and hides the
 * other depending on whether the entry has a label. Item icons are read from PNG files in the
 * app's private storage, named after the entry's scan type. isEnabled and areAllItemsEnabled
 * together keep header rows from being clickable.
 */
package com.melvirel.pompomon.scango.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvirel.pompomon.scango.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public final class DrawerAdapter
  extends ArrayAdapter<ScanInfo>
{
  /**
   * Must be an Activity, because getView casts it to get a layout inflater.
   */
  Context context;
  /**
   * The same list handed to ArrayAdapter, so changes other code makes to it appear after
   * notifyDataSetChanged.
   */
  List<ScanInfo> items;
  int layoutId;
  
  public DrawerAdapter(Context context, List<ScanInfo> items)
  {
    super(context, R.layout.custom_drawer_item, items);
    this.context = context;
    this.items = items;
    this.layoutId = R.layout.custom_drawer_item;
  }
  
  @Override
  public final boolean areAllItemsEnabled()
  {
    // Returning false makes the list view ask isEnabled for each position instead of treating
    // every row as clickable.
    return false;
  }
  
  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    DrawerItemHolder holder;
    // A new row is inflated only when no recycled view is given. Its child views are looked up
    // once and cached in a holder stored as the view's tag.
    if (convertView == null)
    {
      LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();
      holder = new DrawerItemHolder();
      convertView = inflater.inflate(this.layoutId, parent, false);
      holder.name = ((TextView)convertView.findViewById(R.id.drawer_itemName));
      holder.icon = ((ImageView)convertView.findViewById(R.id.drawer_icon));
      holder.title = ((TextView)convertView.findViewById(R.id.drawerTitle));
      holder.subtitle = ((TextView)convertView.findViewById(R.id.drawer_itemSubtitle));
      holder.headerLayout = ((LinearLayout)convertView.findViewById(R.id.headerLayout));
      holder.itemLayout = ((LinearLayout)convertView.findViewById(R.id.itemLayout));
      convertView.setTag(holder);
    }
    else
    {
      holder = (DrawerItemHolder)convertView.getTag();
    }
    ScanInfo item = this.items.get(position);
    // Items with a label are section headers
    if (item.label != null)
    {
      // INVISIBLE, not GONE, so the hidden layout still takes up space in the row.
      holder.headerLayout.setVisibility(View.VISIBLE);
      holder.itemLayout.setVisibility(View.INVISIBLE);
      holder.title.setText(item.label);
    }
    else
    {
      holder.headerLayout.setVisibility(View.INVISIBLE);
      holder.itemLayout.setVisibility(View.VISIBLE);
      try
      {
        // The file name is the scan type followed by .png, opened with openFileInput from the
        // app's private files directory.
        FileInputStream iconStream = this.context.openFileInput(item.scanType + ".png");
        holder.icon.setImageBitmap(BitmapFactory.decodeStream(iconStream));
        iconStream.close();
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
        // no icon, rather than the one a recycled row showed before
        holder.icon.setImageBitmap(null);
      }
      catch (IOException e)
      {
        // If close throws, the bitmap has already been set, so the row keeps its icon.
        e.printStackTrace();
      }
      holder.name.setText(item.name);
      holder.subtitle.setText(item.description);
    }
    return convertView;
  }
  
  @Override
  public final boolean isEnabled(int position)
  {
    // Rows with a label report as disabled, so taps on headers are ignored.
    return this.items.get(position).label == null;
  }
  
  /**
   * Caches a row's child views so that reused rows skip findViewById.
   */
  private static final class DrawerItemHolder
  {
    LinearLayout headerLayout;
    ImageView icon;
    LinearLayout itemLayout;
    TextView name;
    TextView subtitle;
    TextView title;
  }
}
