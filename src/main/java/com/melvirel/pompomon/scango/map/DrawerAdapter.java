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

/**
 * Drawer list adapter: an item with a non-null label is a disabled section header, and every other
 * item is a scan entry with an icon, a name and a description.
 */
public final class DrawerAdapter
  extends ArrayAdapter<ScanInfo>
{
  Context context;
  List<ScanInfo> items;
  int layoutId;
  
  public DrawerAdapter(Context context, List<ScanInfo> paramList)
  {
    super(context, R.layout.custom_drawer_item, paramList);
    this.context = context;
    this.items = paramList;
    this.layoutId = R.layout.custom_drawer_item;
  }
  
  /**
   * Returns false because header rows can't be clicked; isEnabled decides per row.
   */
  @Override
  public final boolean areAllItemsEnabled()
  {
    return false;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    DrawerItemHolder localViewHolder;
    if (paramView == null)
    {
      // The context must be an Activity, or this cast throws when the first row is inflated.
      LayoutInflater localLayoutInflater = ((Activity)this.context).getLayoutInflater();
      localViewHolder = new DrawerItemHolder();
      paramView = localLayoutInflater.inflate(this.layoutId, paramViewGroup, false);
      localViewHolder.name = ((TextView)paramView.findViewById(R.id.drawer_itemName));
      localViewHolder.icon = ((ImageView)paramView.findViewById(R.id.drawer_icon));
      localViewHolder.title = ((TextView)paramView.findViewById(R.id.drawerTitle));
      localViewHolder.subtitle = ((TextView)paramView.findViewById(R.id.drawer_itemSubtitle));
      localViewHolder.headerLayout = ((LinearLayout)paramView.findViewById(R.id.headerLayout));
      localViewHolder.itemLayout = ((LinearLayout)paramView.findViewById(R.id.itemLayout));
      // Views are looked up once per inflated row and reused through the tag when the row is
      // recycled.
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (DrawerItemHolder)paramView.getTag();
    }
    ScanInfo localDrawerItem = (ScanInfo)this.items.get(paramInt);
    // Items with a label are section headers
    if (localDrawerItem.label != null)
    {
      // 0 is VISIBLE and 4 is INVISIBLE, so the hidden layout still takes up space in the row.
      localViewHolder.headerLayout.setVisibility(0);
      localViewHolder.itemLayout.setVisibility(4);
      localViewHolder.title.setText(localDrawerItem.label);
    }
    else
    {
      localViewHolder.headerLayout.setVisibility(4);
      localViewHolder.itemLayout.setVisibility(0);
      try
      {
        // Icons are read from the app's private files, named after the scan type plus ".png".
        FileInputStream localFileInputStream = this.context.openFileInput(localDrawerItem.scanType + ".png");
        localViewHolder.icon.setImageBitmap(BitmapFactory.decodeStream(localFileInputStream));
        localFileInputStream.close();
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        localFileNotFoundException.printStackTrace();
        // no icon, rather than the one a recycled row showed before
        localViewHolder.icon.setImageBitmap(null);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      localViewHolder.name.setText(localDrawerItem.name);
      localViewHolder.subtitle.setText(localDrawerItem.description);
    }
    return paramView;
  }
  
  @Override
  public final boolean isEnabled(int paramInt)
  {
    return this.items.get(paramInt).label == null;
  }
  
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
