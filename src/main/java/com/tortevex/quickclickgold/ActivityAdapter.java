/*
 * Binds a list of resolved activities to list rows for the activity picker. Each row is inflated
 * from the shared row layout, or reused when the list hands one back, and shows the label built by
 * ActivityListFragment together with the activity's icon.
 */
package com.tortevex.quickclickgold;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ActivityAdapter extends ArrayAdapter {
	final ActivityListFragment owner;
	private List items = null;
	private Context context = null;
	/**
	 * Fetched once from the context, so each row can load its icon without looking the package
	 * manager up again.
	 */
	private PackageManager packageManager;

	public ActivityAdapter(ActivityListFragment owner, Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		this.owner = owner;
		this.context = context;
		this.items = objects;
		this.packageManager = context.getPackageManager();
	} // End ActivityAdapter

	public ResolveInfo getResolveInfo(int position) {
		return (items != null ? (ResolveInfo) items.get(position) : null);
	}

	@Override
	public int getCount() {
		return (items != null ? items.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return getResolveInfo(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the position and not the activity
		// if the list is rebuilt in another order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflation happens only when no recycled row is offered; a recycled row keeps its old
		// text and icon until they are overwritten below.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.row, null);
		}

		ResolveInfo resolveInfo = (ResolveInfo) items.get(position);

		if (resolveInfo != null) {
			TextView text = (TextView) view.findViewById(R.id.text1);
			ImageView image = (ImageView) view.findViewById(R.id.image1);

			// Uses the same label format that is saved when an entry is picked, such as "foo
			// (MainActivity)".
			String displayName = ActivityListFragment.buildDisplayName(resolveInfo);

			text.setText(displayName);
			image.setImageDrawable(resolveInfo.loadIcon(packageManager));
		}
		return view;
	} // End getView
} // End ActivityAdapter
