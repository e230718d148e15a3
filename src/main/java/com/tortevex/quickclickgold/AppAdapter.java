/*
 * Binds installed application entries to list rows for the application picker, showing each app's
 * label and icon from the package manager. Rows are inflated from the shared row layout only when
 * the list does not hand back one to reuse.
 */
package com.tortevex.quickclickgold;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppAdapter extends ArrayAdapter {
	final AppListFragment owner;
	private List items = null;
	private Context context = null;
	private PackageManager packageManager;

	public AppAdapter(AppListFragment owner, Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		this.owner = owner;
		this.context = context;
		this.items = objects;
		this.packageManager = context.getPackageManager();
	} // End AppAdapter

	/**
	 * Returns null when there is no list; a position outside the list still throws from get.
	 */
	public ApplicationInfo getAppAt(int position) {
		return (items != null ? (ApplicationInfo) items.get(position) : null);
	}

	@Override
	public int getCount() {
		return (items != null ? items.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return getAppAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.row, null);
		}

		ApplicationInfo applicationInfo = (ApplicationInfo) items.get(position);

		if (applicationInfo != null) {
			TextView text = (TextView) view.findViewById(R.id.text1);
			ImageView image = (ImageView) view.findViewById(R.id.image1);

			// Label and icon are loaded on every bind, not cached, so rows scrolling back into
			// view load them again.
			text.setText(applicationInfo.loadLabel(packageManager));
			image.setImageDrawable(applicationInfo.loadIcon(packageManager));
		}
		return view;
	} // End getView
} // End AppAdapter
